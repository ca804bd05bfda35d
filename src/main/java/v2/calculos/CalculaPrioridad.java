package v2.calculos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import v2.cargas.ConstantesCalculaPrioridad;

/*
 * Servicio	Prioridad	Severidad	Resultado
 * 			Alta		Alta		Alta
 * 			Alta		Media		Media
 * 			Alta		Baja		Baja
 * 			Media		Alta		Alta
 * 			Media		Media		Media
 * 			Media		Baja		Baja
 * 			Baja		Alta		Media
 * 			Baja		Media		Baja
 * 			Baja		Baja		Baja
 */public class CalculaPrioridad {

	 
	
	/**
	 * These constants are read from calcula_parametros_constantes_nuevo.config when the class is
	 * first loaded. The AT values are the XML attribute names checked on each child of the root,
	 * so changing a key in that file changes which attributes match.
	 */
	public final static String	ATCODIGO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATCODIGO");
	public final static String	ATVERSION = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATVERSION");
	public final static String	ATCRITICIDAD = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATCRITICIDAD");
	public final static String	ATHORARIO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATHORARIO");
	
	/**
	 * VALTA, VMEDIA and VBAJA are the level values compared case-insensitively with criticidad and
	 * severidad. The result returned is one of these constants, not the caller's spelling.
	 */
	public final static String	VALTA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "VALTA");
	public final static String	VMEDIA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "VMEDIA");
	public final static String	VBAJA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "VBAJA");
	
	/**
	 * Cached state. Each field stays null until a constructor or the matching lookup fills it, and
	 * the devuelve getters only return what is cached.
	 */
	String fichero = null;
	Element raiz = null;
	String prioridad = null;
	String criticidad = null;
	String horario = null;
	String servicio = null;
	String version = null;
	String severidad = null;
	
	/**
	 * Loads the services file only. raiz stays null when the path is null, empty or missing, and
	 * every lookup then returns null. A file that cannot be read or parsed throws.
	 */
	public CalculaPrioridad(String fichero_servicios) throws FileNotFoundException, IOException, JDOMException
	{
			
		if (fichero_servicios != null && fichero_servicios.length()>0) {
			
			fichero = fichero_servicios;
			
			File servicios = new File(fichero);
			
			if (servicios != null && servicios.exists())
			{
				Document doc = this.abrirDocumentoXML(fichero);
				
				if (doc != null) {
					// se obtiene el elemento raíz
					raiz = doc.getRootElement();
				}
				
			}
		
		}
		
	}
	
	/**
	 * Same loading rules, then caches criticidad and horario for servicio and version. raiz must
	 * be assigned before the lookups, because they return null while it is null.
	 */
	public CalculaPrioridad(String fichero_servicios, String servicio, String version) throws FileNotFoundException, IOException, JDOMException
	{
			
		if (fichero_servicios != null && fichero_servicios.length()>0) {
			
			fichero = fichero_servicios;
			
			File servicios = new File(fichero);
			
			if (servicios != null && servicios.exists())
			{
				Document doc = this.abrirDocumentoXML(fichero);
				
				if (doc != null) {
					this.servicio = servicio;
					this.version = version;
					// se obtiene el elemento raíz
					raiz = doc.getRootElement();
					criticidad = this.obtieneCriticidadServicio(this.servicio, this.version);
					horario = this.obtieneHorarioServicio(this.servicio, this.version);
				}
				
			}
		
		}
		
	}
	
	/**
	 * As above, and also caches prioridad. severidad must not be null when a service matches,
	 * since it is dereferenced in the level comparisons.
	 */
	public CalculaPrioridad(String fichero_servicios, String servicio, String version, String severidad) throws FileNotFoundException, IOException, JDOMException
	{
			
		if (fichero_servicios != null && fichero_servicios.length()>0) {
			
			fichero = fichero_servicios;
			
			File servicios = new File(fichero);
			
			if (servicios != null && servicios.exists())
			{
				Document doc = this.abrirDocumentoXML(fichero);
				
				if (doc != null) {
					this.servicio = servicio;
					this.version = version;
					this.severidad = severidad;
					// se obtiene el elemento raíz
					raiz = doc.getRootElement();
					criticidad = this.obtieneCriticidadServicio(this.servicio, this.version);
					horario = this.obtieneHorarioServicio(this.servicio, this.version);
					prioridad = this.calculaPrioridadTicket(this.servicio,this.version,this.severidad);
				}
				
			}
		
		}
		
	}

	/**
	 * An error while opening, parsing or closing the file reaches the caller.
	 */
	private Document abrirDocumentoXML(String nombreFichero) throws FileNotFoundException, IOException, JDOMException
	{	
		// Both features are turned off so that entity declarations in the services file cannot
		// make the parser read other files or URLs.
		SAXBuilder builder = new SAXBuilder();
		// no se resuelven entidades externas
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		FileInputStream fi = null;
		Document xml = null;
		
		try{
			fi = new FileInputStream (nombreFichero);
			xml = builder.build (fi);
		}finally{
			// The stream is closed whether or not parsing succeeded. fi is null only when opening
			// the file failed.
			if (fi != null) {
				fi.close();
			}
		}
		return xml;
	}
	
	private Element obtieneNodo(final Element raiz, final String servicio, final String version)
	{
		Element nodo = null;
		Element resultado = null;
		Element aux = null;
		List<?> nodos = null;
		Iterator<?> iter_nodo =  null;
		Collection<Element> lista = null;
		
		if (raiz != null) {
			lista = new ArrayList<Element>();
			
			// Se prepara el elemento resultado con el nombre de la raíz
			resultado = new Element(raiz.getName());
			
			// Obtengo hijos del elemento RAIZ
			nodos = raiz.getChildren();
			
			// Por cada hijo compruebo si sus atributos corresponden al servicio y versión
			iter_nodo =  nodos.iterator();
			while (iter_nodo.hasNext())
			{
				
				nodo = (Element)iter_nodo.next();
				
				if (nodo != null && nodo instanceof Element
						&& nodo.getAttributes().size() > 0
						&& nodo.getAttributeValue(ATCODIGO) != null && nodo.getAttributeValue(ATCODIGO).length()>0
						&& nodo.getAttributeValue(ATCODIGO).equalsIgnoreCase(servicio)
						&& nodo.getAttributeValue(ATVERSION) != null && nodo.getAttributeValue(ATVERSION).length()>0
						&& nodo.getAttributeValue(ATVERSION).equalsIgnoreCase(version)
						&& nodo.getAttributeValue(ATCRITICIDAD) != null && nodo.getAttributeValue(ATCRITICIDAD).length()>0)
				{
					// si el nodo coincide se añade una copia a la lista de nodos
					aux = new Element(nodo.getName());
					aux.setAttributes(this.obtieneAtributos(nodo));
					
					lista.add(aux);
					
				}  // si el nodo corresponde al servicio y versión que buscamos
				
			} // while
			
		} // si la raíz no es nula
		
		resultado.addContent(lista);
			
		return resultado;
	
	}
	
	private ArrayList<Attribute> obtieneAtributos(Element nodo)
	{
		ArrayList<Attribute> atributos =  null;
		List<?> lista = null;
		Iterator<?> iter = null;
		Attribute atributo = null;
	
		if (nodo.getAttributes() != null && nodo.getAttributes().size() > 0) 
		{	
	
			atributos = new ArrayList<Attribute>();
			// obtengo los atributos del primer nivel
			lista = nodo.getAttributes();
				   
			if (lista.size()>0) {
				// Por cada atributo con nombre y valor se añade una copia
				iter =  lista.iterator();
				while (iter.hasNext())
				{
					atributo = (Attribute)iter.next();
		
					if (atributo != null
						&& atributo instanceof Attribute 
						&& atributo.getName().length()>0
						&& atributo.getValue().length()>0)   
					{	
						
						atributos.add(new Attribute(atributo.getName(), atributo.getValue()));
							
					} // si tiene nombre
		
				}
			}
			
		}
		
		return atributos;
	}

	/**
	 * Finds the child of raiz whose codigo and version equal servicio and version, ignoring case,
	 * and whose criticidad is non-empty. It then combines criticidad with severidad as in the
	 * table at the top of the class. Returns null when raiz is null, nothing matches, or a value
	 * is outside the three levels.
	 */
	public String calculaPrioridadTicket(String servicio, String version, String severidad) throws FileNotFoundException, IOException, JDOMException
	{	
		String prioridad = null;
		String criticidad = null;
		Element nodo = null;
		List<?> servicios = null;
		Iterator<?> iter_servicio = null;
		
		if (raiz != null) 
		{	
			// Obtengo hijos del elemento RAIZ
			servicios = raiz.getChildren();
			   
			// Por cada servicio encontrado compruebo si es el buscado
			iter_servicio =  servicios.iterator();
			// The loop does not stop at the first match, so when several children match, the last
			// one in document order decides the result.
			while (iter_servicio.hasNext())
			{
				nodo = (Element)iter_servicio.next();
				
				if (nodo != null && nodo instanceof Element
						&& nodo.getAttributes().size() > 0
						&& nodo.getAttributeValue(ATCODIGO) != null && nodo.getAttributeValue(ATCODIGO).length()>0
						&& nodo.getAttributeValue(ATCODIGO).equalsIgnoreCase(servicio)
						&& nodo.getAttributeValue(ATVERSION) != null && nodo.getAttributeValue(ATVERSION).length()>0
						&& nodo.getAttributeValue(ATVERSION).equalsIgnoreCase(version)
						&& nodo.getAttributeValue(ATCRITICIDAD) != null && nodo.getAttributeValue(ATCRITICIDAD).length()>0)
				{
					// si el servicio coincide se accede a la criticidad de ese servicio
					criticidad = nodo.getAttributeValue(ATCRITICIDAD);
					
					// In effect the result equals severidad, except that a Baja criticidad lowers
					// it one level, with Baja as the floor. Baja criticidad with Alta severidad
					// gives Media, and with Media it gives Baja. Alta and Media criticidad never
					// raise the severidad.
					if (criticidad.equalsIgnoreCase(VALTA) && severidad.equalsIgnoreCase(VALTA))
					{
						prioridad = VALTA;
					}
					else if (criticidad.equalsIgnoreCase(VALTA) && severidad.equalsIgnoreCase(VMEDIA))
					{
						prioridad = VMEDIA;
					}
					else if (criticidad.equalsIgnoreCase(VALTA) && severidad.equalsIgnoreCase(VBAJA))
					{
						prioridad = VBAJA;
					}
					else if (criticidad.equalsIgnoreCase(VMEDIA) && severidad.equalsIgnoreCase(VALTA))
					{
						prioridad = VALTA;
					}
					else if (criticidad.equalsIgnoreCase(VMEDIA) && severidad.equalsIgnoreCase(VMEDIA))
					{
						prioridad = VMEDIA;
					}
					else if (criticidad.equalsIgnoreCase(VMEDIA) && severidad.equalsIgnoreCase(VBAJA))
					{
						prioridad = VBAJA;
					}
					else if (criticidad.equalsIgnoreCase(VBAJA) && severidad.equalsIgnoreCase(VALTA))
					{
						prioridad = VMEDIA;
					}
					else if (criticidad.equalsIgnoreCase(VBAJA) && severidad.equalsIgnoreCase(VMEDIA))
					{
						prioridad = VBAJA;
					}
					else if (criticidad.equalsIgnoreCase(VBAJA) && severidad.equalsIgnoreCase(VBAJA))
					{
						prioridad = VBAJA;
					}
					
				} 
				
			}
			
			// The cached prioridad is overwritten, with null when no service matched, but only
			// while raiz is loaded.
			this.prioridad = prioridad;
			
		} // si la raíz no es nula
		
		
		return prioridad;
		
		}
	
	/**
	 * Uses the servicio and version stored by a constructor. Without them, as after the
	 * single-argument constructor, it returns null and leaves the cached prioridad untouched.
	 */
	public String calculaPrioridadTicket(String severidad) throws FileNotFoundException, IOException, JDOMException
	{
		String prioridad = null;
		
		if (this.servicio != null && this.servicio.length()>0
				&& this.version != null && this.version.length()>0
				&& this.servicio != null && this.servicio.length()>0) {
		
			prioridad = this.calculaPrioridadTicket(this.servicio, this.version, severidad);
		
			this.prioridad = prioridad;
		
		}
		
		return prioridad;
		
		}

	/**
	 * Same matching as calculaPrioridadTicket. The last matching child wins, and the cache is
	 * reset to null when nothing matches.
	 */
	public String obtieneCriticidadServicio(String servicio, String version) throws FileNotFoundException, IOException, JDOMException
	{	
		String criticidad = null;
		Element nodo = null;
		List<?> servicios = null;
		Iterator<?> iter_servicio = null;
		
		if (raiz != null) 
		{	
			// Obtengo hijos del elemento RAIZ
			servicios = raiz.getChildren();
			   
			// Por cada servicio encontrado compruebo si es el buscado
			iter_servicio =  servicios.iterator();
			while (iter_servicio.hasNext())
			{
				nodo = (Element)iter_servicio.next();
				
				if (nodo != null && nodo instanceof Element
						&& nodo.getAttributes().size() > 0
						&& nodo.getAttributeValue(ATCODIGO) != null && nodo.getAttributeValue(ATCODIGO).length()>0
						&& nodo.getAttributeValue(ATCODIGO).equalsIgnoreCase(servicio)
						&& nodo.getAttributeValue(ATVERSION) != null && nodo.getAttributeValue(ATVERSION).length()>0
						&& nodo.getAttributeValue(ATVERSION).equalsIgnoreCase(version)
						&& nodo.getAttributeValue(ATCRITICIDAD) != null && nodo.getAttributeValue(ATCRITICIDAD).length()>0)
				{
					// si el servicio coincide se accede a la criticidad de ese servicio
					criticidad = nodo.getAttributeValue(ATCRITICIDAD);
				} 
				
			}
			
			this.criticidad = criticidad;
			
		} // si la raíz no es nula
		
		
		return criticidad;
		
		}

	/**
	 * Unlike the other lookups, a child qualifies here by having a non-empty horario attribute,
	 * whether or not it has a criticidad. A service can therefore have a horario but no
	 * criticidad.
	 */
	public String obtieneHorarioServicio(String servicio, String version) throws FileNotFoundException, IOException, JDOMException
	{	
		String horario = null;
		Element nodo = null;
		List<?> servicios = null;
		Iterator<?> iter_servicio = null;
		
		if (raiz != null) 
		{	
			// Obtengo hijos del elemento RAIZ
			servicios = raiz.getChildren();
			   
			// Por cada servicio encontrado compruebo si es el buscado
			iter_servicio =  servicios.iterator();
			while (iter_servicio.hasNext())
			{
				nodo = (Element)iter_servicio.next();
				
				if (nodo != null && nodo instanceof Element
						&& nodo.getAttributes().size() > 0
						&& nodo.getAttributeValue(ATCODIGO) != null && nodo.getAttributeValue(ATCODIGO).length()>0
						&& nodo.getAttributeValue(ATCODIGO).equalsIgnoreCase(servicio)
						&& nodo.getAttributeValue(ATVERSION) != null && nodo.getAttributeValue(ATVERSION).length()>0
						&& nodo.getAttributeValue(ATVERSION).equalsIgnoreCase(version)
						&& nodo.getAttributeValue(ATHORARIO) != null && nodo.getAttributeValue(ATHORARIO).length()>0)
				{
					// si el servicio coincide se accede al horario de ese servicio
					horario = nodo.getAttributeValue(ATHORARIO);
				} 
				
			}
			
			this.horario = horario;
			
		} // si la raíz no es nula
		
		
		return horario;
		
		}

	/**
	 * The getters return only cached values and never read the file again.
	 */
	public String devuelveCriticidad()
	{
		return this.criticidad;
	}	
	
	public String devuelveHorario()
	{
		return this.horario;
	}	
	 
	public String devuelvePrioridad()
	{
		return this.prioridad;
	}	

	public String devuelveServicio()
	{
		return this.servicio;
	}	
	 
	public String devuelveVersion()
	{
		return this.version;
	}

	public String devuelveSeveridad()
	{
		return this.severidad;
	}
	
}

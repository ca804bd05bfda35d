/*
 * Decides whether a ticket triggers an SMS by matching its criticality, severity and type against
 * rules in an XML file. A constructor parses the file with JDOM and keeps the NENVIOS child of the
 * root as raiz. enviarSMS then scans the children of raiz for one whose criticality, severity and
 * type attributes match ignoring case and whose send attribute equals VALOR_SI. The four-argument
 * constructor also stores the inputs and computes the answer at once, so the no-argument enviarSMS
 * and devuelveEnviarSMS can reuse them.
 */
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

public class CalculaEnvioSMS {

	/**
	 * Element and attribute names, plus the value that means yes, are read once at class load from
	 * calcula_parametros_constantes_nuevo.config through ConstantesCalculaPrioridad.
	 */
	public static final String NENVIOS = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"NENVIOS");
	public static final String ATCRITICIDAD = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"ATCRITICIDAD");
	public static final String ATSEVERIDAD = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"ATSEVERIDAD");
	public static final String ATTIPOTICKET = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"ATTIPOTICKET");
	public static final String ATENVIAR = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"ATENVIAR");	
	public static final String VALOR_SI = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config",
																							"VALOR_SI");
	String fichero = null; // nombre del fichero con la configuración de los envios
	/**
	 * Set only by the constructors; enviarSMS and obtieneNodo treat its children as the rules.
	 */
	Element raiz = null;
	String criticidad = null;
	String severidad = null;
	String tipoticket = null;
	/**
	 * Last computed answer. enviarSMS overwrites it on every call made while raiz is set, so
	 * devuelveEnviarSMS reflects the latest query, not necessarily the constructor's inputs.
	 */
	boolean enviarsms;
	
	/**
	 * raiz stays null when the name is empty, the file is missing or there is no NENVIOS child;
	 * every later query then returns false. A file that cannot be read or parsed throws.
	 */
	public CalculaEnvioSMS(String fichero_envios) throws FileNotFoundException, IOException, JDOMException{
		
		if(fichero_envios != null && fichero_envios.length() > 0){
			this.fichero = fichero_envios;
			File envios = new File(fichero);
			if(envios != null && envios.exists()){
				Document doc = abrirDocumentoXML(this.fichero);
				if(doc != null && doc.getRootElement() != null && doc.getRootElement().getName() != null){
					// getChild returns the first child with that name, so only the first NENVIOS
					// block is used when there are several.
					if(doc.getRootElement().getChildren().size()>0 && doc.getRootElement().getChild(NENVIOS) != null){
						this.raiz = doc.getRootElement().getChild(NENVIOS);
						this.enviarsms = false;
					}
				}
			}
		}
	}
	
	/**
	 * Same lookup as the one-argument constructor, but it also stores the three inputs and
	 * evaluates them at once. When raiz is not found the inputs stay null, so the no-argument
	 * enviarSMS then returns false.
	 */
	public CalculaEnvioSMS(String fichero_envios, String criticidad, String severidad, String tipo_ticket) throws FileNotFoundException, IOException, JDOMException{
		
		if(fichero_envios != null && fichero_envios.length() > 0){
			this.fichero = fichero_envios;
			File envios = new File(fichero);
			if(envios != null && envios.exists()){
				Document doc = abrirDocumentoXML(this.fichero);
				if(doc != null && doc.getRootElement() != null && doc.getRootElement().getName() != null){
					if(doc.getRootElement().getChildren().size()>0 && doc.getRootElement().getChild(NENVIOS) != null){
						this.criticidad = criticidad;
						this.severidad = severidad;
						this.tipoticket = tipo_ticket;
						this.raiz = doc.getRootElement().getChild(NENVIOS);
						this.enviarsms = this.enviarSMS(this.criticidad, this.severidad, this.tipoticket);
					}
				}
			}
		}
	}
	
	public boolean devuelveEnviarSMS(){
		return this.enviarsms;
	}
	
	public String devuelveCriticidad(){
		return this.criticidad;
	}
	
	public String devuelveSeveridad(){
		return this.severidad;
	}
	
	public String devuelveTipoTicket(){
		return this.tipoticket;
	}
	
	private Document abrirDocumentoXML(String nombreFichero) throws FileNotFoundException, IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		FileInputStream fi = null;
		Document xml = null;

		try {
			// No se resuelven entidades externas del XML
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fi = new FileInputStream(nombreFichero);
			xml = builder.build(fi);
		} finally {
			if (fi != null) {
				fi.close();
			}
		}

		return xml;
	}
	
	/**
	 * Builds a detached copy holding only the rules that fully match and have send set to
	 * VALOR_SI. The copy is a new element named like raiz, with one attribute-only copy for each
	 * match; children of the original rules are dropped.
	 */
	private Element obtieneNodo(Element raiz, String criticidad, String severidad, String tipo_ticket){
		
		Element nodo = null;
		Element resultado = null;
		Element aux = null;
		List<?> nodos = null;
		Iterator<?> iter_nodo = null;
		Collection<Element> lista = null;
		
		if(raiz != null){
			lista = new ArrayList<Element>();
			resultado = new Element(raiz.getName());
			nodos = raiz.getChildren();
			iter_nodo = nodos.iterator();
			while(iter_nodo.hasNext()){
				nodo = (Element)iter_nodo.next();
				if(nodo != null && nodo instanceof Element && nodo.getAttributes().size()>0){
					
					// All four attributes must be present, non-empty and equal ignoring case. A
					// missing attribute rejects the rule rather than acting as a wildcard.
					if(nodo.getAttributeValue(ATCRITICIDAD) != null && nodo.getAttributeValue(ATCRITICIDAD).length()>0 && nodo.getAttributeValue(ATCRITICIDAD).equalsIgnoreCase(criticidad) &&
						nodo.getAttributeValue(ATSEVERIDAD) != null && nodo.getAttributeValue(ATSEVERIDAD).length()>0 && nodo.getAttributeValue(ATSEVERIDAD).equalsIgnoreCase(severidad) &&
						nodo.getAttributeValue(ATTIPOTICKET) != null && nodo.getAttributeValue(ATTIPOTICKET).length()>0 && nodo.getAttributeValue(ATTIPOTICKET).equalsIgnoreCase(tipo_ticket) &&
						nodo.getAttributeValue(ATENVIAR) != null && nodo.getAttributeValue(ATENVIAR).length()>0 && nodo.getAttributeValue(ATENVIAR).equalsIgnoreCase(VALOR_SI)
					){
						
						aux = new Element(nodo.getName());
						aux.setAttributes(this.obtieneAtributos(nodo));
						lista.add(aux);
						
					}
				}
			}
		}
		
		resultado.addContent(lista);
		return resultado;
	}
	
	/**
	 * Copies each name and value into a new Attribute so it can be attached to a new element.
	 * Attributes with an empty name or value are skipped, and an element without attributes yields
	 * null.
	 */
	private ArrayList<Attribute> obtieneAtributos(Element nodo){
		
		ArrayList<Attribute> atributos = null;
		List<?> lista = null;
		Iterator<?> iter = null;
		Attribute atributo = null;
		
		if(nodo.getAttributes() != null && nodo.getAttributes().size()>0){
			
			atributos = new ArrayList<Attribute>();
			lista = nodo.getAttributes();
			
			if(lista.size()>0){
				iter = lista.iterator();
				while(iter.hasNext()){
					atributo = (Attribute)iter.next();
					if(atributo != null && atributo instanceof Attribute && atributo.getName().length()>0 && atributo.getValue().length()>0){
						atributos.add(new Attribute(atributo.getName(),atributo.getValue()));
					}
				}
			}
		}
		
		return atributos;	
	}
	
	/**
	 * Scans every rule without stopping at the first match, so the answer is true if any rule
	 * matches. For example, a rule with attributes Alta, Alta, Incidencia and send VALOR_SI makes
	 * a call with those three values return true; changing severity to Baja returns false unless
	 * another rule covers it.
	 */
	public boolean enviarSMS(String criticidad, String severidad, String tipo_ticket){
		
		boolean enviar = false;
		Element nodo = null;
		List<?> envios = null;
		Iterator<?> iter_envio = null;
		
		if(this.raiz != null){
			
			envios = this.raiz.getChildren();
			iter_envio = envios.iterator();
			
			while(iter_envio.hasNext()){
				
				nodo = (Element)iter_envio.next();
				
				if(nodo != null && nodo instanceof Element && nodo.getAttributes().size()>0 && 
					nodo.getAttributeValue(ATCRITICIDAD) != null && nodo.getAttributeValue(ATCRITICIDAD).length()>0 && nodo.getAttributeValue(ATCRITICIDAD).equalsIgnoreCase(criticidad) &&
					nodo.getAttributeValue(ATSEVERIDAD) != null && nodo.getAttributeValue(ATSEVERIDAD).length()>0 && nodo.getAttributeValue(ATSEVERIDAD).equalsIgnoreCase(severidad) &&
					nodo.getAttributeValue(ATTIPOTICKET) != null && nodo.getAttributeValue(ATTIPOTICKET).length()>0 && nodo.getAttributeValue(ATTIPOTICKET).equalsIgnoreCase(tipo_ticket) &&
					nodo.getAttributeValue(ATENVIAR) != null && nodo.getAttributeValue(ATENVIAR).length()>0 && nodo.getAttributeValue(ATENVIAR).equalsIgnoreCase(VALOR_SI)
				){
					enviar = true;
				}
			}
			
			// The cached answer changes only while raiz exists. With no rules the method returns
			// false and leaves enviarsms as it was.
			this.enviarsms = enviar;
		}
		
		return enviar;
	}
	
	/**
	 * Re-evaluates the inputs stored by the four-argument constructor. If any of them is null or
	 * empty it returns false without changing enviarsms.
	 */
	public boolean enviarSMS(){
		
		boolean enviar = false;
		
		if(criticidad != null && criticidad.length() > 0 && severidad != null && severidad.length() > 0 && tipoticket != null && tipoticket.length()>0){
			enviar = this.enviarSMS(criticidad, severidad, tipoticket);
			this.enviarsms = enviar;
		}
		
		return enviar;
	}
	
	public boolean enviaSMS(){
		return true;
	}

}

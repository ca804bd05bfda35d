/*
 * Parses the notifications XML and collects, for one transition and an optional argument, the
 * recipients, subject, body, header and extra lines. Element and attribute names are not fixed in
 * code but read once at class load from calcula_parametros_constantes_nuevo.config through
 * ConstantesCalculaPrioridad, and are matched ignoring case. Callers construct with the path,
 * transition and argument, call leeDatos, then read the results through the getters; leeDatos
 * resets the lists and starts a recursive walk in montaNotificacion that fills the shared fields.
 */
package v2.calculos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import v2.cargas.ConstantesCalculaPrioridad;

public class MontaNotificaciones {

	/**
	 * A null property makes its equalsIgnoreCase comparison always false, so that element name is
	 * never matched.
	 */
	public final static String NNOTIFICACIONES = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NNOTIFICACIONES");
	public final static String NTRANSICION = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NTRANSICION");
	public final static String NCORREO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NCORREO");
	public final static String NDESTINATARIO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NDESTINATARIO");
	public final static String NASUNTO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NASUNTO");
	public final static String NCUERPO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NCUERPO");
	public final static String NLINEA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","NLINEA");
	
	/**
	 * ATNOMBRE selects the transition, ATARGUMENTO filters recipients, and ATCABECERA on the body
	 * element supplies the header.
	 */
	public final static String ATCABECERA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","ATCABECERA");
	public final static String ATNOMBRE = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","ATNOMBRE");
	public final static String ATARGUMENTO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config","ATARGUMENTO");

	String fichero = null;

	Element raiz = null;

	/**
	 * Subject, header and body are not reset by leeDatos, so a repeated read keeps old values
	 * unless the file provides new ones.
	 */
	String asunto = null;
	String cabecera = null;
	String cuerpo = null;
	String transicion = null;
	String argumento = null;

	/**
	 * Null until leeDatos parses a document; each count is updated to the list size after every
	 * add.
	 */
	List<String> destinatarios = null;
	int ndestinatarios = 0;

	List<String> lineas = null;
	int nlineas = 0;
	
	public MontaNotificaciones(String fichero_notificaciones,String transicion,String argumento) {
		this.fichero = fichero_notificaciones;
		this.transicion = transicion;
		this.argumento = argumento;
	}
	 public MontaNotificaciones(String fichero_notificaciones,String transicion) {
			this(fichero_notificaciones,transicion,null);
	 }
	/**
	 * Does nothing when the path is empty or the file is missing, leaving the lists null; read and
	 * parse errors propagate to the caller.
	 */
	public void leeDatos() throws FileNotFoundException, IOException, JDOMException {
		if (this.fichero != null && this.fichero.length() > 0) {
			File notificaciones = new File(this.fichero);
			if (notificaciones.exists()) {
				Document doc = abrirDocumentoXML(this.fichero);
		        if (doc!=null) {
		        	this.raiz = doc.getRootElement();
		        	// Fresh lists make each call start from empty instead of appending to an
		        	// earlier read.
		        	this.destinatarios = new ArrayList<String>();
		        	this.ndestinatarios = 0;
		        	this.lineas = new ArrayList<String>();
		        	this.nlineas = 0;
		        	montaNotificacion(this.raiz,this.transicion,this.argumento);
		        }
			}
		}
	}

	/**
	 * A file that cannot be read or parsed throws to leeDatos, which then collects nothing.
	 */
	private Document abrirDocumentoXML(String nombreFichero) throws FileNotFoundException,IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		// No resolver entidades externas al leer el XML
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		FileInputStream fi = null;
		Document xml = null;

		try {
			fi = new FileInputStream(nombreFichero);
			xml = builder.build(fi);
	    } finally {
	    	// Closing in finally releases the stream whether build returned or threw.
	    	if (fi != null)
	    		fi.close();
	    }
		return xml;
	}
	/**
	 * Walks the direct children of raiz. Containers and the matching transition are descended
	 * into. Other elements are checked against the recipient, subject, line and body names.
	 * Anything else, including a transition with another name, is skipped along with its subtree.
	 * Example: with transicion "alta", a transition named "ALTA" is entered and one named "baja"
	 * is not.
	 */
	private void montaNotificacion(Element raiz,String transicion,String argumento) {
		 Element nodo = null;
		 List<?> notificaciones = null;
		 Iterator <?> iter_noti = null;

		 if (raiz != null && raiz.getChildren().size()>0) {
			notificaciones = raiz.getChildren();
			iter_noti = notificaciones.iterator();
			while (iter_noti.hasNext()) {
				nodo = (Element)iter_noti.next();
				// Se desciende en los nodos contenedores y en la transicion pedida
				if (nodo!= null && nodo instanceof Element && (nodo.getName().equalsIgnoreCase(NNOTIFICACIONES) || nodo.getName().equalsIgnoreCase(NCORREO) || (nodo.getName().equalsIgnoreCase(NTRANSICION) && nodo.getAttributes().size()>0 && nodo.getAttributeValue(ATNOMBRE) !=null && nodo.getAttributeValue(ATNOMBRE).length()>0 && nodo.getAttributeValue(ATNOMBRE).equalsIgnoreCase(transicion)))) {
					montaNotificacion(nodo,transicion,argumento);
				}
				// Destinatario sin argumento o con el argumento pedido
				else if (nodo!= null && nodo instanceof Element && nodo.getName().equalsIgnoreCase(NDESTINATARIO) && nodo.getValue()!=null && nodo.getValue().length()>0 && ((nodo.getAttributeValue(ATARGUMENTO) !=null && nodo.getAttributeValue(ATARGUMENTO).length()>0 && nodo.getAttributeValue(ATARGUMENTO).equalsIgnoreCase(argumento)) || nodo.getAttributeValue(ATARGUMENTO) ==null || (nodo.getAttributeValue(ATARGUMENTO) !=null && nodo.getAttributeValue(ATARGUMENTO).length()==0))) {
					// With argumento null, equalsIgnoreCase(null) is false, so only untagged or
					// empty-tagged recipients are kept. With "X", a recipient tagged "x" is kept
					// and one tagged "y" is dropped.
					this.destinatarios.add(nodo.getValue());
					this.ndestinatarios = destinatarios.size();
				}
				else if (nodo!= null && nodo instanceof Element && nodo.getName().equalsIgnoreCase(NASUNTO) && nodo.getValue()!=null && nodo.getValue().length()>0) {
					// Each later subject overwrites the earlier one, so the last non-empty subject
					// in document order wins.
					this.asunto = nodo.getValue();
				}
				else if (nodo!= null && nodo instanceof Element && nodo.getName().equalsIgnoreCase(NLINEA) && nodo.getValue()!=null && nodo.getValue().length()>0) {
					// Lines keep document order; empty elements are skipped by the condition
					// above.
					this.lineas.add(nodo.getValue());
					this.nlineas = lineas.size();
				}
				else if (nodo!= null && nodo instanceof Element && nodo.getName().equalsIgnoreCase(NCUERPO) && nodo.getValue()!=null && nodo.getValue().length()>0) {
					this.cuerpo = nodo.getValue();
					if (nodo.getAttributeValue(ATCABECERA)!=null && nodo.getAttributeValue(ATCABECERA).length()>0) {
						// The header is replaced only when the body carries a non-empty header
						// attribute; otherwise any earlier header stays.
						this.cabecera = nodo.getAttributeValue(ATCABECERA);
					}
				}
			}
		 }
	}


	public String devolverTransicion() {
		return this.transicion;
	}
	public String devolverArgumento() {
		return this.argumento;
	}
	public List<String> devolverListaDistribucion() {
		return this.destinatarios;
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside the list, and NullPointerException
	 * before a successful leeDatos.
	 */
	public String valorDestinatario(int indice) {
		return this.destinatarios.get(indice);
	}
	public int numeroDestinatarios() {
		return this.ndestinatarios;
	}
	public String devolverAsunto() {
		return this.asunto;
	}
	public String devolverCuerpo() {
		return this.cuerpo;
	}
	public String devolverCabecera() {
		return this.cabecera;
	}
	public List<String> devolverListaLineas() {
		return this.lineas;
	}
	public String valorLinea(int indice) {
		return this.lineas.get(indice);
	}
	public int numeroLineas() {
		return this.nlineas;
	}
}

/*
 * Looks up the notification settings for one transition in the file whose path
 * ConstantesCalculaPrioridad returns for the FICHERO_NOTIFICACIONES key. The work is delegated to
 * MontaNotificaciones. The constructors locate and parse that file once and keep the parsed
 * MontaNotificaciones, which every instance getter then delegates to. The static obtener methods
 * instead build, read and discard a fresh MontaNotificaciones on each call, so fetching subject,
 * body and header that way parses the file three times. Read and parse failures are logged and
 * swallowed, so results come back null instead of an exception reaching the caller.
 */
package v2.calculos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import v2.cargas.ConstantesCalculaPrioridad;

public class MontaCorreoNotificacion {

	private static Log log = LogFactory.getLog(MontaCorreoNotificacion.class);

	/**
	 * Stays null when the path is empty, the file does not exist or reading throws; the delegating
	 * getters below then throw NullPointerException.
	 */
	MontaNotificaciones notificacion = null;
	/**
	 * Path resolved in the constructor, kept in a field so the catch blocks can name it in the log
	 * message.
	 */
	String fichero = null;

	/**
	 * Reads the file for transicion with a null argument, so only recipients without an argument
	 * attribute, or with an empty one, are collected. The object is constructed even when reading
	 * fails, with notificacion left null.
	 */
	public MontaCorreoNotificacion(String transicion) {
		File file = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				// A missing file ends quietly here with notificacion null and no log entry; only
				// read and parse failures reach the catch blocks.
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					// leeDatos has to run before any getter is used, since the parsed lists are
					// only created inside it.
					notificacion.leeDatos();
				}
			}

		} catch (FileNotFoundException fe) {
			// FileNotFoundException is a subclass of IOException, so its handler has to come
			// before the IOException one; both log the same message.
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			// JDOMException is raised for malformed XML, so this handler reports the file as not
			// being valid XML rather than as missing.
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
	}
	/**
	 * Same as the one-argument constructor but passes argumento, so recipients whose argument
	 * attribute equals it ignoring case are collected together with the untagged ones.
	 */
	public MontaCorreoNotificacion(String transicion,String argumento) {
		File file = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion,argumento);
					notificacion.leeDatos();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
	}
	/**
	 * This and every getter below delegate to notificacion and need the constructor to have found
	 * and parsed the file; otherwise they throw NullPointerException.
	 */
	public String devolverTransicion() {
		return this.notificacion.devolverTransicion();
	}
	public String devolverArgumento() {
		return this.notificacion.devolverArgumento();
	}
	public List<String> devolverListaDistribucion() {
		return this.notificacion.devolverListaDistribucion();
	}
	/**
	 * indice is zero-based into the recipient list; values outside 0 to numeroDestinatarios()
	 * minus one throw IndexOutOfBoundsException.
	 */
	public String valorDestinatario(int indice) {
		return this.notificacion.valorDestinatario(indice);
	}
	public int numeroDestinatarios() {
		return this.notificacion.numeroDestinatarios();
	}
	public String devolverAsunto() {
		return this.notificacion.devolverAsunto();
	}
	public String devolverCuerpo() {
		return this.notificacion.devolverCuerpo();
	}
	/**
	 * The header comes from an attribute of the body element, so it can be null even when the body
	 * is set.
	 */
	public String devolverCabecera() {
		return this.notificacion.devolverCabecera();
	}
	public List<String> devolverListaLineas() {
		return this.notificacion.devolverListaLineas();
	}
	public String valorLinea(int indice) {
		return this.notificacion.valorLinea(indice);
	}
	public int numeroLineas() {
		return this.notificacion.numeroLineas();
	}
	/**
	 * One-shot lookup that parses the file, keeps only its recipient list and drops the parser.
	 * Returns null when the path is empty, the file is missing or reading fails; an empty list
	 * instead means the file parsed but no recipient matched.
	 */
	public static List<String> obtenerListaDistribucion(String transicion) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		List<String> destinatarios = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					notificacion.leeDatos();
					destinatarios = notificacion.devolverListaDistribucion();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return destinatarios;
	}
	/**
	 * Argument-aware variant: recipients tagged with argumento, ignoring case, are returned
	 * besides the untagged ones. The subject, body, header and line lookups have no such form; the
	 * argument only filters recipients, so they would not change with it.
	 */
	public static List<String> obtenerListaDistribucion(String transicion,String argumento) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		List<String> destinatarios = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion,argumento);
					notificacion.leeDatos();
					destinatarios = notificacion.devolverListaDistribucion();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return destinatarios;
	}
	/**
	 * Returns the last non-empty subject reached for the transition, or null when there is none or
	 * the file could not be read.
	 */
	public static String obtenerAsunto(String transicion) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		String asunto = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					notificacion.leeDatos();
					asunto = notificacion.devolverAsunto();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return asunto;
	}
	/**
	 * Returns the last non-empty body reached for the transition, or null when there is none or
	 * reading failed.
	 */
	public static String obtenerCuerpo(String transicion) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		String cuerpo = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					notificacion.leeDatos();
					cuerpo = notificacion.devolverCuerpo();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return cuerpo;
	}
	/**
	 * Returns the header attribute of the body element, or null if no body carried one or the file
	 * could not be read.
	 */
	public static String obtenerCabecera(String transicion) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		String cabecera = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					notificacion.leeDatos();
					cabecera = notificacion.devolverCabecera();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return cabecera;
	}
	/**
	 * Returns the non-empty lines in document order; null on read failure, an empty list when the
	 * transition has none.
	 */
	public static List<String> obtenerListaLineas(String transicion) {
		File file = null;
		String fichero = null;
		MontaNotificaciones notificacion = null;
		List<String> lineas = null;
		try {
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_NOTIFICACIONES");
			if (fichero != null && fichero.length() > 0) {
				file = new File(fichero);
				if (file != null && file.exists()) {
					notificacion = new MontaNotificaciones(fichero,transicion);
					notificacion.leeDatos();
					lineas = notificacion.devolverListaLineas();
				}
			}

		} catch (FileNotFoundException fe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ fe.toString());
			fe.printStackTrace();
		} catch (IOException ioe) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+ ioe.toString());
			ioe.printStackTrace();
		} catch (JDOMException je) {
			log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+ je.toString());
			je.printStackTrace();
		}
		return lineas;
	}
	
	

}

/*
 * Wraps CalculaPrioridad so callers can get a service's criticality, schedule and ticket priority
 * without handling its checked exceptions. Every path starts from the services file path read
 * under the FICHERO_SERVICIOS key of ConstantesCalculaPrioridad. Instances parse that file once in
 * the constructor and keep the resulting CalculaPrioridad in calculo; instance methods delegate to
 * it, and the no-argument getters return whatever calculo last cached. The static methods instead
 * parse the file anew on every call and keep nothing. Every failure is logged and turned into a
 * null result.
 */
package v2.calculos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import v2.cargas.ConstantesCalculaPrioridad;

public class CalculaPrioridadTicket {
	
		private static Log log = LogFactory.getLog(CalculaPrioridadTicket.class);
	
		/**
		 * Stays null when the configured file is unset or missing, or when construction fails. The
		 * instance methods then return null.
		 */
		CalculaPrioridad calculo = null;
		/**
		 * Holds the configured path so the catch blocks can name it in their log messages.
		 */
		String fichero	= null;
		
		/**
		 * Loads the file without choosing a service, so obtienePrioridad(), obtieneCriticidad()
		 * and obtieneHorario() return null until one of the argument-taking lookups has run and
		 * left its result cached in calculo.
		 */
		public CalculaPrioridadTicket() 
		{		
					
			File archivo = null;
			
			// A malformed file reaches the JDOMException block below, and every result stays null.
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
				
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					// If the file is missing here, calculo stays null and nothing is logged; the
					// instance then returns null everywhere.
					if (archivo!= null && archivo.exists()) {
					
						calculo = new CalculaPrioridad(fichero);

					}
				}
				
			} catch (FileNotFoundException e) {
				
				// When the CalculaPrioridad constructor throws, calculo is never assigned, so the
				// instance behaves as if no file were configured.
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
		}
		
		/**
		 * Parses the file and looks up criticality and schedule for this service and version once,
		 * so obtieneCriticidad() and obtieneHorario() can be read without a severity;
		 * obtienePrioridad() stays null until a priority is computed.
		 */
		public CalculaPrioridadTicket(final String servicio, final String version) 
		{		
					
			File archivo = null;
			
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
					
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					if (archivo!= null && archivo.exists()) {
					
						// The criticality match needs a child of the root whose code, version and
						// criticality attributes are all non-empty, the schedule match needs code,
						// version and schedule instead, and codes and versions compare ignoring
						// case; when several children match, the last one wins.
						calculo = new CalculaPrioridad(fichero, servicio, version);
				
					}
				}
	
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
		}
		
		public CalculaPrioridadTicket(final String servicio, final String version, final String severidad) 
		{		
					
			File archivo = null;
			
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
					
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					if (archivo!= null && archivo.exists()) {
					
						// Also computes and caches the priority from the service's criticality and
						// this severity, so obtienePrioridad() can answer without arguments.
						calculo = new CalculaPrioridad(fichero, servicio, version, severidad);
					
					}
				}
	
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
		}
		
		/**
		 * Recomputes from the tree already loaded and overwrites the priority cached in calculo,
		 * so a later obtienePrioridad() returns this result, or null when no node matches.
		 * Example: a matching node with criticality VBAJA and severity VALTA gives VMEDIA, while
		 * VALTA with VALTA gives VALTA.
		 */
		public String obtienePrioridad(final String servicio, final String version, final String severidad)
		{
			String prioridad = null;
			
			try {
				
				// With no loaded calculo the result is null and nothing is logged.
				if (calculo != null)
					prioridad = calculo.calculaPrioridadTicket(servicio,version,severidad);
			
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return prioridad;
		}
		
		public String obtienePrioridad()
		{
			String prioridad = null;
			
			if (calculo != null)
				prioridad = calculo.devuelvePrioridad();
			
			return prioridad;
		}
		
		/**
		 * Like the argument-taking obtienePrioridad, this replaces the criticality cached in
		 * calculo, including with null when nothing matches.
		 */
		public String obtieneCriticidad(final String servicio, final String version)
		{
			String criticidad = null;
			
			try {
				
				if (calculo != null)
					criticidad = calculo.obtieneCriticidadServicio(servicio,version);
			
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return criticidad;
		}
		
		public String obtieneCriticidad()
		{
			String criticidad = null;
			
			if (calculo != null)
				criticidad = calculo.devuelveCriticidad();
			
			return criticidad;
		}
		
		/**
		 * Matches on the schedule attribute, so a node lacking a criticality attribute can still
		 * supply a schedule here.
		 */
		public String obtieneHorario(final String servicio, final String version)
		{
			String horario = null;
			
			try {
				
				if (calculo != null)
					horario = calculo.obtieneHorarioServicio(servicio,version);
			
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return horario;
		}
		
		public String obtieneHorario()
		{
			String horario = null;
			
			if (calculo != null)
				horario = calculo.devuelveHorario();
			
			return horario;
		}
		
		/**
		 * Reads and parses the file on every call with no caching.
		 * calculaPrioridadTicket(severidad) only computes when the servicio and version stored
		 * during construction are non-empty, which needs a parsed document, so an empty service or
		 * version gives null.
		 */
		public static String calculaPrioridad(final String servicio, final String version, final String severidad)
		{
			String prioridad = null;
			String fichero	= null;
			File archivo = null;
			CalculaPrioridad calculo = null;
			
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
					
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					if (archivo!= null && archivo.exists()) {
					
						calculo = new CalculaPrioridad(fichero, servicio, version);

						prioridad = calculo.calculaPrioridadTicket(severidad);
				
					}
				}
				
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return prioridad;
		}
		
		/**
		 * Parses the file and returns the criticality the three-argument CalculaPrioridad
		 * constructor looked up, or null when the file is missing, unreadable or has no match.
		 */
		public static String devuelveCriticidad(final String servicio, final String version)
		{
			String criticidad = null;
			String fichero	= null;
			File archivo = null;
			CalculaPrioridad calculo = null;
			
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
				
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					if (archivo!= null && archivo.exists()) {
					
						calculo = new CalculaPrioridad(fichero, servicio, version);

						criticidad = calculo.devuelveCriticidad();
				
					}
				}
				
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return criticidad;
		}
		
		/**
		 * Takes the same route as devuelveCriticidad, returning the schedule found during
		 * construction instead.
		 */
		public static String devuelveHorario(final String servicio, final String version)
		{
			String horario = null;
			String fichero	= null;
			File archivo = null;
			CalculaPrioridad calculo = null;
			
			try {
				
				// se obtiene la ruta del fichero de servicios configurado
				fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_SERVICIOS");
				
				if (fichero != null && fichero.length() > 0) {
					
					archivo = new File(fichero);
					
					if (archivo!= null && archivo.exists()) {
				
						calculo = new CalculaPrioridad(fichero, servicio, version);

						horario = calculo.devuelveHorario();
				
					}
				}
				
			} catch (FileNotFoundException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (IOException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no se encuentra o es incorrecto. "+e.toString());
				
				e.printStackTrace();
			} catch (JDOMException e) {
				
				log.error("NAOSLOG: El fichero de entrada '"+fichero+"' no es un fichero XML v\ufffdlido. "+e.toString());
				
				e.printStackTrace();
			}
			
			return horario;
		}
}

package v2.calculos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import v2.cargas.ConstantesCalculaPrioridad;

/**
 * Wraps CalculaEnvioSMS with the file named by FICHERO_CALCULOPARAM. Load errors are only logged,
 * leaving calculo null, and every query then returns false.
 */
public class CalculaEnvioSMSTicket {
	
	private static final Log log = LogFactory.getLog(CalculaEnvioSMSTicket.class);
	
	CalculaEnvioSMS calculo = null;
	String fichero = null;
		
	
	// Constructor vacío: se usa el fichero de configuración por defecto
	public CalculaEnvioSMSTicket(){
	
		try{
			
			this.fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
			if(this.fichero != null && this.fichero.length() > 0){
				File archivo = new File(this.fichero);
				// If the file does not exist, calculo stays null and nothing is logged.
				if(archivo != null && archivo.exists())
					this.calculo = new CalculaEnvioSMS(this.fichero);
			}
			
		}catch (FileNotFoundException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no se encuentra o es incorrecto. " + e.toString());
		} catch (IOException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no se encuentra o es incorrecto. " + e.toString());
		} catch (JDOMException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no es un fichero XML v\u00e1lido. " + e.toString());
		}finally{
		}
	}
	
	// Se usa este constructor si se conocen los datos para calcular el envío del SMS
	public CalculaEnvioSMSTicket(String criticidad, String severidad, String tipo_ticket) {
		
		try{
			
			this.fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
			if(this.fichero != null && this.fichero.length() > 0){
				File archivo = new File(this.fichero);
				
				// The result is computed here, at construction, from these three values.
				if(archivo != null && archivo.exists())
					this.calculo = new CalculaEnvioSMS(this.fichero, criticidad, severidad,tipo_ticket);
			}
		
		}catch (FileNotFoundException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no se encuentra o es incorrecto. " + e.toString());
		} catch (IOException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no se encuentra o es incorrecto. " + e.toString());
		} catch (JDOMException e) {
			log.error("NAOSLOG: El fichero de entrada '" + this.fichero
					+ "' no es un fichero XML v\u00e1lido. " + e.toString());
		}
	}
	
	// Otra posibilidad es usar el objeto con el fichero pero el envío del SMS se indica con los datos
	public boolean enviarSMS(String criticidad, String severidad, String tipo_ticket) {
		
		boolean enviar = false;
		
		// False when no configuration was loaded.
		if(this.calculo != null)
			enviar = this.calculo.enviarSMS(criticidad,severidad, tipo_ticket);
		
		return enviar;
		
	}
	
	// Otra posibilidad es usar el objeto con el calculo de enviar el SMS previo 
	public boolean enviarSMS() {
		
		boolean enviar = false;
		
		// False when the object was built without ticket data or without a configuration.
		if(this.calculo != null)
			enviar = this.calculo.enviarSMS();
		
		return enviar;
		
	}
	
	// Otra posibilidad es usar la función estática con los datos y usando la configuración por defecto
	public static boolean calculaEnviarSMS (String criticidad, String severidad, String tipo_ticket){
		// Builds a fresh calculator on every call, so the file is read and parsed each time.
		boolean enviar = false;
		
		String fichero = null; // nombre del fichero con la configuración de los envios
		File archivo = null;
		CalculaEnvioSMS calculo = null;

		try{
			
			fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
			if(fichero != null && fichero.length() > 0){
				archivo = new File(fichero);
				
				if(archivo != null && archivo.exists()){
					// Errors are logged and printed, and the method then returns false.
					calculo = new CalculaEnvioSMS(fichero);
					enviar = calculo.enviarSMS(criticidad,severidad, tipo_ticket);
				}
			}
			
		}catch (FileNotFoundException e) {
			log.error(
					"NAOSLOG: El fichero de entrada '" + fichero
							+ "' no se encuentra o es incorrecto. "
							+ e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			log.error(
					"NAOSLOG: El fichero de entrada '" + fichero
							+ "' no se encuentra o es incorrecto. "
							+ e.toString());
			e.printStackTrace();
		} catch (JDOMException e) {
			log.error(
					"NAOSLOG: El fichero de entrada '" + fichero
							+ "' no es un fichero XML v\u00e1lido. "
							+ e.toString());
			e.printStackTrace();
		}finally{
		}
		
		return enviar;
	}
	

}

/*
 * Console demo that writes a date to a file with EscribeFichero, reads it back and parses it. It
 * then loads requests with LeerFichero and computes priority, criticality and schedule for two
 * services with CalculaPrioridadTicket. The first service uses the per-call methods with every
 * input. The second builds the calculator with service, version and severity and calls the
 * no-argument getters.
 */
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.EscribeFichero;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

public class PpalPrioridad {

	public static void main(String[] args) throws FileNotFoundException, ParseException {
		
		
		EscribeFichero r = new EscribeFichero();
		r.EscribeFechaFichero();
		String lee ="";
		lee =r.LeerFecha();
		System.out.println("LEE "+lee);
		
		Date fecha = new Date();
	    // The pattern follows Date.toString() output with English day and month names. parse
	    // throws ParseException, which main declares, when the stored text does not match.
	    SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
	    fecha=fechaHoraFinal.parse(lee);
	    System.out.println("Fecha"+fecha.toString());
	    ArrayList<Peticion> lista= new ArrayList<Peticion>();
	    
	
		
		LeerFichero l = new LeerFichero();
		try 
		{
			// If the read fails the error is printed and the program ends.
			lista = l.devolverLineasPeticiones("PuestoTrab");
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}
		
		// Takes the internal priority of the first request read, and an empty list throws
		// IndexOutOfBoundsException here.
		String PrioridadInterna = lista.get(0).getPrioridadInterna();
		
		ArrayList<Peticion> lista2 = new ArrayList<Peticion>();
		// This second read sits outside the try, so a FileNotFoundException here propagates out of
		// main through its throws clause.
		lista2 = l.devolverTodasPeticiones();
		
		for(Peticion peticion : lista2)
			System.out.println("TODAS" + peticion.getNombre());
		
		System.out.print("Interna:" + PrioridadInterna);
		
		String servicio = "EICA-PORT-004 Portal Web Andaluc\u00eda desde el cielo";
		String version = "JIREICAV02";
		String severidad = "Baja";

		CalculaPrioridadTicket calculo = new CalculaPrioridadTicket();
		System.out.println("Servicio: '"+servicio+"', Severidad: "+severidad+" y Version: "+version+"\n--------------------------------------------------------------------------------------------------------------");
		System.out.println("Prioridad: "+calculo.obtienePrioridad(servicio, version, severidad));
		System.out.println("Criticidad: "+calculo.obtieneCriticidad(servicio, version));
		System.out.println("Horario: "+calculo.obtieneHorario(servicio, version));
		
		servicio = "CATS-ALOJ-008 Portal Observatorio de Precios ADCA";
		version = "JIRCATEV02";
		severidad = "Media";
		
		calculo = new CalculaPrioridadTicket(servicio, version, severidad);

		System.out.println("\n\nServicio: '"+servicio+"', Severidad: "+severidad+" y Version: "+version+"\n--------------------------------------------------------------------------------------------------------------");
		System.out.println("Prioridad: "+calculo.obtienePrioridad());
		System.out.println("Criticidad: "+calculo.obtieneCriticidad());
		System.out.println("Horario: "+calculo.obtieneHorario());		
	}


}

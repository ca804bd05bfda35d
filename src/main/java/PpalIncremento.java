/*
 * Console demo that loads every request through LeerFichero and prints each one's classification.
 * It then derives priority, criticality and schedule for two services with CalculaPrioridadTicket,
 * and passes type, priority and schedule to CalculaHorasIncrementoTicket to get the time
 * increment. Each calculator is used in two ways: with arguments on every call, or built with the
 * inputs and then queried without arguments. A last call uses the static calculaIncremento with a
 * fixed priority and an empty schedule.
 */
import java.io.FileNotFoundException;
import java.util.ArrayList;

import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

public class PpalIncremento {

	public static void main(String[] args) {

		ArrayList<Peticion> lista=null;
		LeerFichero l = new LeerFichero();
		// A missing file ends main right after the stack trace, so the loop below never sees a
		// null list.
		try 
		{
			lista = l.devolverTodasPeticiones();
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}
		for(Peticion peticion : lista)
			System.out.println(peticion.getClasificacion());
		// get(0) and get(1) throw IndexOutOfBoundsException unless the file yields at least two
		// requests.
		System.out.println("LISTA:" + lista.get(0).getNombre());
		System.out.println("LISTA:" + lista.get(1).getNombre());
		System.out.println("LISTA:" + lista.get(1).getNombre());
		
		CalculaPrioridadTicket calculop = new CalculaPrioridadTicket();

		String servicio = "EICA-PORT-004 Portal Web Andaluc\u00eda desde el cielo";
		String version = "JIREICAV02";
		String severidad = "Baja";
		String tipo = "Incidencia";
		
		String prioridad = calculop.obtienePrioridad(servicio, version, severidad);
		String horario = calculop.obtieneHorario(servicio, version);

		System.out.println("Servicio: '"+servicio+"', Severidad: "+severidad+" y Version: "+version+"\n--------------------------------------------------------------------------------------------------------------");
		System.out.println("Prioridad: "+prioridad);
		System.out.println("Criticidad: "+calculop.obtieneCriticidad(servicio, version));
		System.out.println("Horario: "+horario);
		
		ArrayList<Integer> resultados = new ArrayList<Integer>();
		
		CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket();
		
		System.out.println("Horas (incremento): "+calculoi.obtieneIncremento(tipo, prioridad, horario));
		
		// The result is read as a list of at least three values, and get(2) throws if fewer come
		// back.
		resultados = calculoi.obtieneIncremento(tipo, prioridad, horario);
		System.out.println("tiempo1: "+resultados.get(0));
		System.out.println("tiempo2: "+resultados.get(1));
		System.out.println("tiempo3: "+resultados.get(2));
		
		servicio = "CATS-ALOJ-008 Portal Observatorio de Precios ADCA";
		version = "JIRCATEV02";
		severidad = "Media";
		
		calculop = new CalculaPrioridadTicket(servicio, version, severidad);
		
		prioridad = calculop.obtienePrioridad();
		horario = calculop.obtieneHorario();

		System.out.println("\n\nServicio: '"+servicio+"', Severidad: "+severidad+" y Version: "+version+"\n--------------------------------------------------------------------------------------------------------------");
		System.out.println("Prioridad: "+prioridad);
		System.out.println("Criticidad: "+calculop.obtieneCriticidad());
		System.out.println("Horario: "+horario);
		
		calculoi = new CalculaHorasIncrementoTicket(tipo, prioridad, horario);

		System.out.println("Horas (incremento): "+calculoi.obtieneIncremento());		
		
		prioridad = "Alta";
		// The empty schedule shows what increment calculaIncremento gives when no schedule is set.
		horario = "";
		
		System.out.println("\n\nIncremento horario\n---------------------------------------------");
		System.out.println("Prioridad: "+prioridad);
		System.out.println("Horario: "+horario);
		System.out.println("Incremento de horas: "+CalculaHorasIncrementoTicket.calculaIncremento(tipo, prioridad, horario)+" horas");
	}


}

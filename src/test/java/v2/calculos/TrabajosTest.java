package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import v2.dao.Peticion;

/**
 * Un caso por trabajo de los programas, con la configuracion y los datos distribuidos en target/.
 */
class TrabajosTest {

	@Test
	void prioridadDeUnTicket() {
		String servicio = "EICA-PORT-004 Portal Web Andaluc\u00eda desde el cielo";
		CalculaPrioridadTicket calculo = new CalculaPrioridadTicket();

		assertEquals("Baja", calculo.obtienePrioridad(servicio, "JIREICAV02", "Baja"));
		assertEquals("Alta", calculo.obtieneCriticidad(servicio, "JIREICAV02"));
		assertEquals("8x5", calculo.obtieneHorario(servicio, "JIREICAV02"));
	}

	@Test
	void incrementoDeHoras() {
		assertEquals(Arrays.asList(8, 4, 24), new CalculaHorasIncrementoTicket().obtieneIncremento("Incidencia", "Baja", "8x5"));
	}

	@Test
	void envioDeSMS() {
		assertTrue(new CalculaEnvioSMSTicket().enviarSMS("Alta", "Alta", "Incidencia"));
		assertFalse(new CalculaEnvioSMSTicket("Alta", "Baja", "Incidencia").enviarSMS());
	}

	@Test
	void correoDeNotificacion() {
		MontaCorreoNotificacion correo = new MontaCorreoNotificacion("prueba2");

		assertEquals(Arrays.asList("prueba2@example.org"), correo.devolverListaDistribucion());
		assertEquals("Segundo correo de prueba", correo.devolverAsunto());
		assertEquals("Hola: ", correo.devolverCabecera());
		assertEquals("este es el segundo correo de prueba.", correo.devolverCuerpo());
		assertEquals(2, correo.numeroLineas());
		assertEquals("Segunda linea", correo.valorLinea(1));
	}

	@Test
	void catalogoDePeticiones() throws Exception {
		LeerFichero lector = new LeerFichero();

		List<Peticion> sub = lector.devolverLineasPeticiones("Subclasificacion");
		assertEquals(1, sub.size());
		assertEquals("Instalacion de software", sub.get(0).getNombre());
		assertEquals("Software", sub.get(0).getClasificacion());
		assertEquals("2", sub.get(0).getPrioridadInterna());

		// Agrupadas por etiqueta (ProyectosTI, ..., GestionApli, PuestoTrab, Subclasificacion),
		// no en el orden del fichero
		List<String> nombres = new ArrayList<String>();
		for (Peticion peticion : lector.devolverTodasPeticiones())
			nombres.add(peticion.getNombre());
		assertEquals(Arrays.asList("Nuevo proyecto TI", "Despliegue de aplicacion", "Alta de puesto de trabajo",
				"Instalacion de software"), nombres);
	}

	@Test
	void fechaEscritaYLeida() throws Exception {
		EscribeFichero fichero = new EscribeFichero();
		long antes = new Date().getTime() - 1000;

		fichero.EscribeFechaFichero();
		Date fecha = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(fichero.LeerFecha());

		assertTrue(fecha.getTime() >= antes && fecha.getTime() <= new Date().getTime());
	}
}

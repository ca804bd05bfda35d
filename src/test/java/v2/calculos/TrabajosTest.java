/*
 * Runs each program's job against the configuration and data distributed under target/, which are
 * found through LeerFichero.devuelveRutaActual(). That configuration file is shared state.
 * conClave rewrites one key in it for the length of a case and writes the original bytes back
 * afterwards, so a change from one test does not reach the others. Each calculator is checked in
 * its instance, stored-argument and static forms.
 */
package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import v2.dao.Peticion;

/**
 * Un caso por trabajo de los programas, con la configuracion y los datos distribuidos en target/.
 */
class TrabajosTest {

	/**
	 * Ejecuta el caso con la clave de la configuracion distribuida cambiada al valor, o quitada si
	 * es null, y deja la configuracion como estaba.
	 */
	static void conClave(String clave, String valor, Executable caso) throws Throwable {
		Path config = Paths.get(LeerFichero.devuelveRutaActual() + "calcula_parametros_constantes_nuevo.config");
		byte[] original = Files.readAllBytes(config);
		// In multiline mode, ^ and $ anchor to each line. For example, clave FICHERO_SERVICIOS
		// with valor null turns the line FICHERO_SERVICIOS=... into a blank line, so the key is
		// absent. The key goes into the regex unescaped.
		String cambiada = new String(original, StandardCharsets.ISO_8859_1).replaceAll("(?m)^" + clave + "=.*$",
				valor == null ? "" : clave + "=" + valor);
		try {
			// ISO-8859-1 is the encoding Properties.load uses for a byte stream, so non-ASCII
			// bytes survive the round trip.
			Files.write(config, cambiada.getBytes(StandardCharsets.ISO_8859_1));
			caso.execute();
		} finally {
			// The original bytes are restored even when the case fails.
			Files.write(config, original);
		}
	}

	@Test
	void prioridadDeUnTicket() throws Throwable {
		// The í is written as a Unicode escape so that the source stays ASCII.
		String servicio = "EICA-PORT-004 Portal Web Andaluc\u00eda desde el cielo";
		CalculaPrioridadTicket calculo = new CalculaPrioridadTicket();

		assertEquals("Baja", calculo.obtienePrioridad(servicio, "JIREICAV02", "Baja"));
		assertEquals("Alta", calculo.obtieneCriticidad(servicio, "JIREICAV02"));
		assertEquals("8x5", calculo.obtieneHorario(servicio, "JIREICAV02"));

		// Sin fichero de servicios configurado cada forma devuelve null
		conClave("FICHERO_SERVICIOS", null, () -> {
			assertNull(new CalculaPrioridadTicket().obtieneCriticidad(servicio, "JIREICAV02"));
			assertNull(new CalculaPrioridadTicket(servicio, "JIREICAV02").obtieneHorario());
			assertNull(new CalculaPrioridadTicket(servicio, "JIREICAV02", "Baja").obtienePrioridad());
			assertNull(CalculaPrioridadTicket.calculaPrioridad(servicio, "JIREICAV02", "Baja"));
			assertNull(CalculaPrioridadTicket.devuelveCriticidad(servicio, "JIREICAV02"));
			assertNull(CalculaPrioridadTicket.devuelveHorario(servicio, "JIREICAV02"));
		});
	}

	@Test
	void incrementoDeHoras() throws Throwable {
		assertEquals(Arrays.asList(8, 4, 24), new CalculaHorasIncrementoTicket().obtieneIncremento("Incidencia", "Baja", "8x5"));

		// Without the parameters file, each form of the increment calculation returns null.
		conClave("FICHERO_CALCULOPARAM", null, () -> {
			assertNull(new CalculaHorasIncrementoTicket().obtieneIncremento("Incidencia", "Baja", "8x5"));
			assertNull(new CalculaHorasIncrementoTicket("Incidencia", "Baja", "8x5").obtieneIncremento());
			assertNull(CalculaHorasIncrementoTicket.calculaIncremento("Incidencia", "Baja", "8x5"));
		});
	}

	@Test
	void envioDeSMS() throws Throwable {
		assertTrue(new CalculaEnvioSMSTicket().enviarSMS("Alta", "Alta", "Incidencia"));
		assertFalse(new CalculaEnvioSMSTicket("Alta", "Baja", "Incidencia").enviarSMS());

		// Without the parameters file, the answer is false rather than an exception.
		conClave("FICHERO_CALCULOPARAM", null, () -> {
			assertFalse(new CalculaEnvioSMSTicket("Alta", "Alta", "Incidencia").enviarSMS());
			assertFalse(CalculaEnvioSMSTicket.calculaEnviarSMS("Alta", "Alta", "Incidencia"));
		});

		// Un fichero mal formado se registra en el log de la propia clase
		final List<LogRecord> registros = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord registro) {
				registros.add(registro);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// Logger.getLogger returns the same instance for the same name, so this handler receives
		// what the class logs.
		Logger logger = Logger.getLogger(CalculaEnvioSMSTicket.class.getName());
		logger.addHandler(handler);
		try {
			// The value is relative to the distribution folder, so it points to
			// target/test-classes/mal_formado.xml.
			conClave("FICHERO_CALCULOPARAM", "test-classes/mal_formado.xml",
					() -> assertFalse(CalculaEnvioSMSTicket.calculaEnviarSMS("Alta", "Alta", "Incidencia")));
		} finally {
			// The handler is removed in finally so that later logging does not add to this list.
			logger.removeHandler(handler);
		}
		// The malformed file must produce exactly one record.
		assertEquals(1, registros.size());
	}

	@Test
	void correoDeNotificacion() {
		MontaCorreoNotificacion correo = new MontaCorreoNotificacion("prueba2");

		assertEquals(Arrays.asList("prueba2@example.org"), correo.devolverListaDistribucion());
		assertEquals("Segundo correo de prueba", correo.devolverAsunto());
		assertEquals("Hola: ", correo.devolverCabecera());
		assertEquals("este es el segundo correo de prueba.", correo.devolverCuerpo());
		// valorLinea counts from zero: of the two lines, index 1 is the second.
		assertEquals(2, correo.numeroLineas());
		assertEquals("Segunda linea", correo.valorLinea(1));
	}

	@Test
	void catalogoDePeticiones() throws Throwable {
		LeerFichero lector = new LeerFichero();

		// Only the Subclasificacion entries are returned, one in the test catalogue.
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

		// Un fichero que no esta o no es XML llega al llamador, y los programas terminan sin usar
		// una lista que no se ha leido
		conClave("FICHERO_PETICIONES", "no_existe.xml", () -> {
			// A missing catalogue reaches the caller as FileNotFoundException.
			assertThrows(FileNotFoundException.class, () -> lector.devolverLineasPeticiones("PuestoTrab"));
			// The programs are in the default package, so plain class names are used; main with no
			// arguments must return without throwing.
			for (String programa : new String[] { "PpalPrioridad", "PpalIncremento" })
				Class.forName(programa).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		});
		// The test expects the same FileNotFoundException for a malformed file as for a missing
		// one.
		conClave("FICHERO_PETICIONES", "test-classes/mal_formado.xml",
				() -> assertThrows(FileNotFoundException.class, () -> lector.devolverTodasPeticiones()));
	}

	@Test
	void fechaEscritaYLeida() throws Exception {
		EscribeFichero fichero = new EscribeFichero();
		// One second of slack is needed because Date.toString drops milliseconds. For example, a
		// date written at 10:00:00.900 reads back as 10:00:00.000.
		long antes = new Date().getTime() - 1000;

		fichero.EscribeFechaFichero();
		// The pattern and English locale match the output of Date.toString, including the day and
		// month names.
		Date fecha = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(fichero.LeerFecha());

		assertTrue(fecha.getTime() >= antes && fecha.getTime() <= new Date().getTime());
	}
}

/*
 * Checks the rule calculators against the test rules XML: priority from criticality and severity,
 * hour increments by schedule, the SMS decision, and distribution lists. It also checks that
 * malformed XML raises JDOMException, and covers the configuration and path helpers. Each test
 * builds its calculator directly from a file path, so no state is shared between tests.
 */
package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.jdom.JDOMException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import v2.cargas.ConstantesCalculaPrioridad;

/**
 * Las reglas sobre las que descansan los trabajos, con el fichero de reglas de las pruebas.
 */
class ReglasTest {

	static final String REGLAS = "src/test/resources/reglas.xml";
	static final String MAL_FORMADO = "src/test/resources/mal_formado.xml";

	@Test
	void prioridadSegunCriticidadYSeveridad() throws Exception {
		// Row i of the table goes with servicios[i] and column j with severidades[j]; for example,
		// S-BAJA with Media must give Baja.
		CalculaPrioridad calculo = new CalculaPrioridad(REGLAS);
		String[] servicios = { "S-ALTA", "S-MEDIA", "S-BAJA" };
		String[] severidades = { "Alta", "Media", "Baja" };
		// Tabla del comentario de CalculaPrioridad: fila criticidad, columna severidad
		String[][] tabla = { { "Alta", "Media", "Baja" }, { "Alta", "Media", "Baja" }, { "Media", "Baja", "Baja" } };

		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(tabla[i][j], calculo.calculaPrioridadTicket(servicios[i], "V1", severidades[j]), servicios[i] + "/" + severidades[j]);
		// A service that no rule names gives null, not a default priority.
		assertNull(calculo.calculaPrioridadTicket("S-OTRO", "V1", "Alta"));
	}

	@Test
	void incrementoSegunHorario() throws Exception {
		CalculaHorasIncremento calculo = new CalculaHorasIncremento(REGLAS);

		// Sin horario vale para cualquiera; el orden es incremento, respuesta, resolucion
		assertEquals(Arrays.asList(1, 2, 3), calculo.obtieneHorasIncremento("Incidencia", "Alta", "8x5"));
		assertEquals(Arrays.asList(4, 5, 6), calculo.obtieneHorasIncremento("Incidencia", "Media", "24x7"));
		// Media with 8x5 matches no rule and gives an empty list, while the form with stored
		// arguments below gives null.
		assertEquals(Collections.emptyList(), calculo.obtieneHorasIncremento("Incidencia", "Media", "8x5"));

		// An empty schedule on the constructor that stores the arguments gives null rather than an
		// empty list.
		assertNull(new CalculaHorasIncremento(REGLAS, "Incidencia", "Alta", "").obtieneHorasIncremento());
	}

	@Test
	void envioSegunReglas() throws Exception {
		CalculaEnvioSMS calculo = new CalculaEnvioSMS(REGLAS);

		// The lowercase and uppercase arguments still match, so the comparison ignores case.
		assertTrue(calculo.enviarSMS("alta", "ALTA", "incidencia"));
		assertFalse(calculo.enviarSMS("Media", "Media", "Incidencia"));
		// A missing rules file gives false from the constructor and the call, while a malformed
		// one throws.
		assertFalse(new CalculaEnvioSMS("src/test/resources/no_existe.xml").enviarSMS("Alta", "Alta", "Incidencia"));
	}

	@Test
	void destinatariosSegunArgumento() throws Exception {
		MontaNotificaciones notificacion = new MontaNotificaciones(REGLAS, "t", "a");
		notificacion.leeDatos();
		// With the arguments t and a, the expected list holds the shared address first and then
		// the address for a.
		assertEquals(Arrays.asList("todos@example.org", "a@example.org"), notificacion.devolverListaDistribucion());

		notificacion = new MontaNotificaciones(REGLAS, "otra");
		notificacion.leeDatos();
		// An argument that no entry names gives an empty list, not null.
		assertEquals(Collections.emptyList(), notificacion.devolverListaDistribucion());
	}

	@Test
	void ficheroMalFormado() {
		assertThrows(JDOMException.class, () -> new CalculaPrioridad(MAL_FORMADO));
		assertThrows(JDOMException.class, () -> new CalculaHorasIncremento(MAL_FORMADO));
		assertThrows(JDOMException.class, () -> new CalculaEnvioSMS(MAL_FORMADO));
		// Here the lambda covers both construction and leeDatos, so the parse error may come from
		// either one.
		assertThrows(JDOMException.class, () -> new MontaNotificaciones(MAL_FORMADO, "t").leeDatos());
	}

	@Test
	void configuracionYRutas(@TempDir Path temporal) throws Exception {
		assertNull(ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "NO_EXISTE"));
		// putBarsInPath adds a trailing slash only when it is missing, as the next line shows.
		assertEquals("/opt/app/", LeerFichero.putBarsInPath("/opt/app"));
		assertEquals("/opt/app/", LeerFichero.putBarsInPath("/opt/app/"));

		// Instalada en una carpeta cuyo nombre se escapa en la URL de las clases
		Path carpeta = temporal.resolve("carpeta 100%");
		Path clase = carpeta.resolve("classes/v2/calculos/LeerFichero.class");
		Files.createDirectories(clase.getParent());
		// The class is copied into a classes folder under the new folder so that its location
		// resolves there.
		Files.copy(LeerFichero.class.getResourceAsStream("LeerFichero.class"), clase);
		// With a null parent, delegation skips the test classpath, so the class is loaded from the
		// copy.
		URLClassLoader cargador = new URLClassLoader(new URL[] { carpeta.resolve("classes").toUri().toURL() }, null);
		// Reflection is needed because a class from another loader is a different type from the
		// LeerFichero compiled here.
		Object ruta = cargador.loadClass("v2.calculos.LeerFichero").getMethod("devuelveRutaActual").invoke(null);
		cargador.close();
		// The expected result is the folder that contains classes, plus a separator.
		assertEquals(carpeta.toString() + File.separator, ruta);
	}
}

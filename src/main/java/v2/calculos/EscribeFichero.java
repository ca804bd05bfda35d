package v2.calculos;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import v2.cargas.ConstantesCalculaPrioridad;

/**
 * Escribe la fecha actual en el fichero configurado bajo FICHERO_FECHA y la lee de nuevo.
 */
public class EscribeFichero {

	/**
	 * Escribe la fecha actual, en el formato de Date.toString(), sustituyendo el contenido del
	 * fichero.
	 */
	public void EscribeFechaFichero() {

		final String fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_FECHA");
		FileWriter fw = null;

		try {
			fw = new FileWriter(fichero);
			fw.write(new Date().toString());
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Cerramos el Fichero
			try {
				if (null != fw)
					fw.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Devuelve la fecha escrita en el fichero, o null si no se ha podido leer.
	 */
	public String LeerFecha() throws FileNotFoundException {

		final String fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_FECHA");
		String fecha = null;
		FileReader fr = null;
		BufferedReader br = null;

		try {
			fr = new FileReader(fichero);
			br = new BufferedReader(fr);
			fecha = br.readLine();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Cerramos el Fichero
			try {
				if (null != fr)
					fr.close();
				if (null != br)
					br.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return fecha;
	}
}

package v2.cargas;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import v2.calculos.LeerFichero;

/**
 * Lee los valores de configuracion de los ficheros de propiedades que estan en la carpeta que
 * contiene la carpeta de clases o el jar (LeerFichero.devuelveRutaActual()).
 */
public class ConstantesCalculaPrioridad {

	/**
	 * Devuelve el valor de la clave en el fichero de propiedades indicado, o null si la clave no
	 * esta. Un error de lectura se imprime y tambien devuelve null.
	 */
	public static String obtienePropiedad(String fichero, String clave) {
		Properties propiedades = new Properties();
		FileInputStream fi = null;

		try {
			fi = new FileInputStream(LeerFichero.devuelveRutaActual() + fichero);
			propiedades.load(fi);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null)
					fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return propiedades.getProperty(clave);
	}

	/**
	 * Devuelve la ruta del fichero de datos configurado bajo la clave, relativa a la misma carpeta,
	 * o null si la clave no esta.
	 */
	public static String obtieneFichero(String clave) {
		String fichero = obtienePropiedad("calcula_parametros_constantes_nuevo.config", clave);

		if (fichero == null)
			return null;

		return LeerFichero.devuelveRutaActual() + fichero;
	}
}

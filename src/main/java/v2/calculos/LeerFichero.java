/*
 * Loads request records from the XML file whose path ConstantesCalculaPrioridad.obtieneFichero
 * returns for the key FICHERO_PETICIONES, and finds the folder that holds the running code. Both
 * instance methods read the whole file into one string and parse it with a DOM parser that has
 * external entities turned off. Each matching element's attributes then fill a new Peticion, which
 * is appended to a list. devolverLineasPeticiones selects one tag given by the caller, while
 * devolverTodasPeticiones walks ten fixed tags in a fixed order. Any failure while reading or
 * parsing reaches the caller as a FileNotFoundException naming the file.
 */
package v2.calculos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import v2.cargas.ConstantesCalculaPrioridad;
import v2.dao.Peticion;

/**
 * The class keeps no fields, so each call re-reads the file from disk and instances carry no state
 * from one call to the next.
 */
public class LeerFichero {

	/**
	 * Returns the absolute path of the directory that contains the jar or classes folder this
	 * class was loaded from, ending in a slash; for example, a class loaded from /opt/app/calc.jar
	 * gives /opt/app/.
	 */
	public static String devuelveRutaActual() {
		File ruta = null;

		// The location is a URL, so its path is decoded as a URI to undo every percent escape. Taking
		// the parent gives the folder that holds the jar or classes directory.
		ruta = new File(URI.create(LeerFichero.class.getProtectionDomain().getCodeSource().getLocation().toString()).getPath());
		ruta = ruta.getParentFile();

		// getAbsolutePath uses the platform separator, so on Windows the result has backslashes
		// with one forward slash appended by putBarsInPath.
		return putBarsInPath(ruta.getAbsolutePath());
	}

	/**
	 * Appends one '/' only when the last character is not already '/', so a second call changes
	 * nothing: "/opt/app" becomes "/opt/app/", and "/opt/app/" comes back unchanged. A path ending
	 * in a backslash still gets a slash added. An empty string makes substring(-1, 0) throw
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public static String putBarsInPath(String path) {
		// Both sides are one-character strings, so compareToIgnoreCase returns 0 only when the
		// last character is exactly '/'.
		if (path.substring(path.length() - 1, path.length()).compareToIgnoreCase("/") != 0)
			path += '/';

		return path;
	}

	/**
	 * Devuelve las peticiones del fichero de peticiones cuya etiqueta
	 * coincide con la indicada
	 * 
	 * @param peticion nombre de la etiqueta a buscar
	 * @return listado de peticiones leidas
	 * @throws FileNotFoundException
	 */
	public ArrayList<Peticion> devolverLineasPeticiones(final String peticion) throws FileNotFoundException {

		// The list starts empty and grows by one Peticion per matched element, in document order.
		final ArrayList<Peticion> listPeticiones = new ArrayList<Peticion>();
		final String fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_PETICIONES");
		// Gets the nombre and then the clasificacion of each matched element, so it holds two
		// entries per element; it lives only for this call.
		final ArrayList<String> listaKeys = new ArrayList<String>();
		FileReader fr = null;
		BufferedReader br = null;
		StringReader reader = null;

		try {
			// Lugar del archivo donde se guarda la información
			fr = new FileReader(fichero);

			br = new BufferedReader(fr);

			// cadena grows with every line read; the reader's content arrives as one string before
			// any parsing begins.
			String entrada, cadena = "";

			// Lines are joined with no separator, so line breaks vanish: a value split across two
			// lines is glued together, e.g. "ab" and "cd" become "abcd".
			while ((entrada = br.readLine()) != null) {
				cadena = cadena + entrada;
			}

			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// No se resuelven entidades externas
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With expansion off, an entity reference stays in the tree as its own node instead of
			// being replaced by its text.
			dbf.setExpandEntityReferences(false);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			final InputSource archivo = new InputSource();

			// documento xml
			reader = new StringReader(cadena);
			archivo.setCharacterStream(reader);

			// A syntax error raises SAXException and a read error raises IOException; both go to
			// the catch below.
			final Document documento = db.parse(archivo);
			// normalize merges adjacent text nodes and drops empty ones; the attribute values read
			// below are not affected by it.
			documento.getDocumentElement().normalize();

			// lista de nodos
			final NodeList nodeLista = documento.getElementsByTagName(peticion);
			Node primerNodo;
			Element primerElemento;

			// getElementsByTagName matches by exact, case-sensitive name anywhere in the tree,
			// nested matches included, in document order. A name that does not occur gives length
			// 0 and an empty result.
			for (int s = 0; s < nodeLista.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					// Each matched name is printed to standard output as it is read.
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));
					listaKeys.add(primerElemento.getAttribute("clasificacion"));

					// getAttribute returns an empty string, never null, for an attribute the
					// element lacks, so every setter here gets a non-null value.
					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setClasificacion(primerElemento.getAttribute("clasificacion"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));
					peticionAcargar.setCodigoPeticion(primerElemento.getAttribute("codigoPeticion"));

					listPeticiones.add(peticionAcargar);
				}
			}
		} catch (final Exception e) {
			// Every exception, configuration and syntax errors included, is rethrown as
			// FileNotFoundException with the file name and the original exception's text in the
			// message; the original is not attached as a cause.
			throw new FileNotFoundException("El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
		} finally {
			// Cerramos el Fichero
			try {
				// This runs on both success and failure; each reader is closed only if it was
				// created, so if the FileReader constructor fails, all three are still null.
				if (null != fr)
					fr.close();
				if (null != br)
					br.close();
				if (null != reader)
					reader.close();
			} catch (final IOException e) {
				// A failure while closing is printed and swallowed, so it never replaces the
				// returned list or the exception from the try block.
				e.printStackTrace();
			}
		}

		// Empty when no element has the requested tag name.
		return listPeticiones;
	}

	/**
	 * Builds one list from ten fixed tag names in this order: ProyectosTI,
	 * PlanificacionTecnologica, MantenimientoCPD, GestionComun, GestionSist, GestionBBDD,
	 * GestionApli, GestionServiciosResp, PuestoTrab, then Subclasificacion. Within each tag,
	 * entries follow document order. For example, a file with one Subclasificacion before two
	 * ProyectosTI still returns the two ProyectosTI entries first. Reading, parsing and error
	 * handling work as in devolverLineasPeticiones.
	 */
	public ArrayList<Peticion> devolverTodasPeticiones() throws FileNotFoundException {

		final ArrayList<Peticion> listPeticiones = new ArrayList<Peticion>();
		final String fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_PETICIONES");
		// Gets only the nombre of each element here, one entry per element across all ten tags.
		final ArrayList<String> listaKeys = new ArrayList<String>();
		FileReader fr = null;
		BufferedReader br = null;
		StringReader reader = null;

		try {
			// Lugar del archivo donde se guarda la información
			fr = new FileReader(fichero);

			br = new BufferedReader(fr);

			String entrada, cadena = "";

			while ((entrada = br.readLine()) != null) {
				cadena = cadena + entrada;
			}

			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// No se resuelven entidades externas
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			final InputSource archivo = new InputSource();

			// documento xml
			reader = new StringReader(cadena);
			archivo.setCharacterStream(reader);

			final Document documento = db.parse(archivo);
			documento.getDocumentElement().normalize();

			// lista de nodos
			final NodeList nodeLista = documento.getElementsByTagName("ProyectosTI");
			// All ten lists are taken before any loop runs. An element is picked up once under its
			// own tag whatever its parent is, and an element with none of these names is skipped.
			final NodeList nodeLista2 = documento.getElementsByTagName("PlanificacionTecnologica");
			final NodeList nodeLista3 = documento.getElementsByTagName("MantenimientoCPD");
			final NodeList nodeLista4 = documento.getElementsByTagName("GestionComun");
			final NodeList nodeLista5 = documento.getElementsByTagName("GestionSist");
			final NodeList nodeLista6 = documento.getElementsByTagName("GestionBBDD");
			final NodeList nodeLista7 = documento.getElementsByTagName("GestionApli");
			final NodeList nodeLista8 = documento.getElementsByTagName("GestionServiciosResp");
			final NodeList nodeLista9 = documento.getElementsByTagName("PuestoTrab");
			final NodeList nodeLista10 = documento.getElementsByTagName("Subclasificacion");

			Node primerNodo;
			Element primerElemento;

			for (int s = 0; s < nodeLista.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					// The first nine tags fill only nombre, tipoPeticion, prioridad and
					// prioridadInterna; clasificacion and codigoPeticion keep whatever a new
					// Peticion holds.
					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			// Same mapping as the ProyectosTI loop; these entries come after all ProyectosTI
			// entries.
			for (int s = 0; s < nodeLista2.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista2.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}

			// Same mapping again; MantenimientoCPD entries follow the PlanificacionTecnologica
			// ones.
			for (int s = 0; s < nodeLista3.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista3.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			// Each loop from here on adds its tag's entries after those of the previous tag, so
			// the final order depends on the order of these loops.
			for (int s = 0; s < nodeLista4.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista4.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			for (int s = 0; s < nodeLista5.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista5.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			for (int s = 0; s < nodeLista6.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista6.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			for (int s = 0; s < nodeLista7.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista7.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			for (int s = 0; s < nodeLista8.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista8.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}
			// PuestoTrab is the last tag mapped with only the four common attributes.
			for (int s = 0; s < nodeLista9.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista9.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}

			// Subclasificacion is the only tag in this method that also reads clasificacion and
			// codigoPeticion, the same six fields devolverLineasPeticiones fills.
			for (int s = 0; s < nodeLista10.getLength(); s++) {
				// Guardamos el nodo
				primerNodo = nodeLista10.item(s);

				if (primerNodo.getNodeType() == Node.ELEMENT_NODE) {
					// Elemento Actual
					primerElemento = (Element) primerNodo;
					System.out.println("Nombre : " + primerElemento.getAttribute("nombre"));
					final Peticion peticionAcargar = new Peticion();
					// Guardamos las keys
					listaKeys.add(primerElemento.getAttribute("nombre"));

					peticionAcargar.setNombre(primerElemento.getAttribute("nombre"));
					peticionAcargar.setClasificacion(primerElemento.getAttribute("clasificacion"));
					peticionAcargar.setCodigoPeticion(primerElemento.getAttribute("codigoPeticion"));
					peticionAcargar.setTipoPeticion(primerElemento.getAttribute("tipoPeticion"));
					peticionAcargar.setPrioridad(primerElemento.getAttribute("prioridad"));
					peticionAcargar.setPrioridadInterna(primerElemento.getAttribute("prioridadInterna"));

					listPeticiones.add(peticionAcargar);
				}
			}

		} catch (final Exception e) {
			// Wraps every failure the same way as devolverLineasPeticiones, so callers see one
			// exception type whether the file is missing or malformed.
			throw new FileNotFoundException("El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
		} finally {
			// Cerramos el Fichero
			try {
				if (null != fr)
					fr.close();
				if (null != br)
					br.close();
				if (null != reader)
					reader.close();
			} catch (final IOException e) {
				// A failure while closing is only printed, as in devolverLineasPeticiones.
				e.printStackTrace();
			}
		}
		// Duplicate nombre values, in the same tag or in different ones, produce separate entries;
		// nothing is merged or removed.
		return listPeticiones;
	}
}

package v2.calculos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import v2.cargas.ConstantesCalculaPrioridad;

/**
 * Esta clase obtiene las horas de incremento asociadas a una prioridad.
 */
public class CalculaHorasIncremento {
 private static Log log = LogFactory.getLog(CalculaHorasIncremento.class);
 // Variables de configuracion
 public static final String NINCREMENTOS = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "NINCREMENTOS");
 /**
  * The attribute and element names are read from calcula_parametros_constantes_nuevo.config once,
  * when the class loads, and then shared by every instance.
  */
 public static final String ATTIPO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATTIPO");
 public static final String ATPRIORIDAD = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATPRIORIDAD");
 public static final String ATHORARIO = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATHORARIO");
 public static final String ATVALOR = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "ATVALOR");
 public static final String TRESPUESTA = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "TRESPUESTA");
 public static final String TRESOLUCION = ConstantesCalculaPrioridad.obtienePropiedad("calcula_parametros_constantes_nuevo.config", "TRESOLUCION");
 // Atributos

 String fichero = null; // Fichero que contiene los incrementos de las prioridades
 /**
  * This is the NINCREMENTOS child of the document root. It stays null if the file is missing,
  * has an empty root or has no such child, and then every lookup returns an empty list.
  */
 Element raiz = null;
 String prioridad = null; // Valor de la prioridad del ticket
 String horario = null; // Horario de la prioridad del ticket
 String tipo = null; // Incidencia/Peticion
 int incremento;
 int trespuesta;
 int tresolucion;
 ArrayList<Integer> resultado = null;

 /**
  * CONSTRUCTOR 1. Constructor con 1 parametro de entrada. No carga ningun
  * incremento. Se le debe indicar posteriormente el dato
  * String fichero_incrementos - Ruta donde se encuentra el fichero de
  * configuracion que indica los incrementos para las prioridades. (Ruta
  * absoluta).
  */
 public CalculaHorasIncremento(String fichero_incrementos)
   throws FileNotFoundException, IOException, JDOMException {
  if (fichero_incrementos != null && fichero_incrementos.length() > 0) {
   fichero = fichero_incrementos;
   File incrementos = new File(fichero);
   if (incrementos != null && incrementos.exists()) {
    // A file that cannot be read or parsed makes abrirDocumentoXML, and so this constructor, throw.
    Document doc = abrirDocumentoXML(fichero);
    if (doc != null && doc.getRootElement() != null
      && doc.getRootElement().getName() != null
      && doc.getRootElement().getChildren().size() > 0) {
     // getChild returns only the first NINCREMENTOS element, so any later ones are ignored.
     if (doc.getRootElement().getChild(NINCREMENTOS) != null) {
      raiz = doc.getRootElement().getChild(NINCREMENTOS);
      incremento = 0;
     }
    }
   }
  }
 }

 /**
  * CONSTRUCTOR 2 Constructor con 4 parametros de entrada. Calcula y guarda el
  * incremento de horas asociado a una prioridad.
  * 
  * @param fichero_incrementos
  *            - Ruta donde se encuentra el fichero de configuracion que indica
  *            los incrementos para las prioridades. (Ruta absoluta).
  * @param prioridad
  *            - Valor de la prioridad resultado del calculo.
  * @param horario
  *            - Valor del horario.
  */
 public CalculaHorasIncremento(String fichero_incrementos, String tipo, String prioridad,
   String horario) throws FileNotFoundException, IOException, JDOMException {
  if (fichero_incrementos != null && fichero_incrementos.length() > 0) {
   fichero = fichero_incrementos;
   File incrementos = new File(fichero);
   if (incrementos != null && incrementos.exists()) {
    Document doc = abrirDocumentoXML(fichero);

    if (doc != null && doc.getRootElement() != null
      && doc.getRootElement().getName() != null
      && doc.getRootElement().getChildren().size() > 0) {
     if (doc.getRootElement().getChild(NINCREMENTOS) != null) {
      // The arguments are stored only when the file gives a usable root. Otherwise the devuelve
      // getters return null.
      this.tipo = tipo;
      this.prioridad = prioridad;
      this.horario = horario;
      raiz = doc.getRootElement().getChild(NINCREMENTOS);
      // Running the lookup here also fills incremento, trespuesta and tresolucion, so the getters
      // have values right after construction.
      resultado = obtieneHorasIncremento(this.tipo, this.prioridad, this.horario);
     }
    }
   }
  }
 }

 /**
  * Devuelve el incremento obtenido.
  * 
  * @return
  */
 public int devuelveIncremento() {
  // This is 0 until a lookup runs on a loaded root. After a lookup it holds the value of the last
  // matching node, or 0 if nothing matched.
  return incremento;
 }

 /**
  * Devuelve el tipo utilizado.
  * 
  * @return
  */
 public String devuelveTipo() {
  return tipo;
 }

 /**
  * Devuelve la prioridad utilizada.
  * 
  * @return
  */
 public String devuelvePrioridad() {
  return prioridad;
 }

 /**
  * Devuelve el horario utilizado.
  * 
  * @return
  */
 public String devuelveHorario() {
  return horario;
 }

 /**
  * Este metodo abre y carga un fichero XML.
  * 
  * @param nombreFichero
  *            - Ruta donde se encuentra el fchero XML.
  * @return xml - Documento XML.
  */
 private Document abrirDocumentoXML(String nombreFichero)
   throws FileNotFoundException, IOException, JDOMException {
  SAXBuilder builder = new SAXBuilder();
  // No se resuelven entidades externas
  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  // The external DTD is not loaded either, so parsing needs no file other than this one.
  builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  FileInputStream fi = null;
  Document xml = null;
  
  try {
   // Se carga el fichero de entrada
   fi = new FileInputStream(nombreFichero);
   xml = builder.build(fi);
  } finally {
   // The stream is closed even when parsing fails. An IOException from close still reaches the
   // caller.
   if (fi != null) {
    fi.close();
   }
  }
  return xml;
 }

 /**
  * Devuelve un nodo específico con todos sus atributos.
  * 
  * @param raiz
  *            - nodo RAIZ del documento XML.
  * @param prioridad
  *            - Valor de la prioridad resultado del calculo.
  * @param horario
  *            - Valor del horario.
  * @return resultado - Elemento con los nodos encontrados y sus atributos.
  */
 private Element obtieneNodo(Element raiz, String prioridad, String horario) {
  // This builds a detached element named like raiz that holds copies of the children whose
  // prioridad matches ignoring case and that have a non-empty valor. An absent or empty horario on
  // a node matches any horario.
  Element nodo = null;
  Element resultado = null;
  Element aux = null;
  List<?> nodos = null;
  Iterator<?> iter_nodo = null;
  Collection<Element> lista = null;

  if (raiz != null) {
   lista = new ArrayList<Element>();
   resultado = new Element(raiz.getName());

   nodos = raiz.getChildren();
   iter_nodo = nodos.iterator();
   while (iter_nodo.hasNext()) {
    nodo = (Element) iter_nodo.next();
    if (nodo != null && nodo instanceof Element) {
     if (nodo.getAttributes().size() > 0) {
      // Si la prioridad es la misma
      if (nodo.getAttributeValue(ATPRIORIDAD) != null
        && nodo.getAttributeValue(ATPRIORIDAD).length() > 0
        && nodo.getAttributeValue(ATPRIORIDAD).equalsIgnoreCase(
          prioridad)) {
       // Si tiene incremento
       if (nodo.getAttributeValue(ATVALOR) != null
         && nodo.getAttributeValue(ATVALOR).length() > 0) {
        // Si el horario es el mismo
        if (nodo.getAttributeValue(ATHORARIO) == null
          || (nodo.getAttributeValue(ATHORARIO) != null
            && nodo.getAttributeValue(ATHORARIO).length() == 0)
          || (nodo.getAttributeValue(ATHORARIO) != null
            && nodo.getAttributeValue(ATHORARIO).length() > 0 && nodo
            .getAttributeValue(ATHORARIO)
            .equalsIgnoreCase(horario))) {
         // A new element is built because the original node already belongs to raiz and cannot be
         // added to a second parent.
         aux = new Element(nodo.getName());
         aux.setAttributes(obtieneAtributos(nodo));
         // Lo guardo en la lista de resultado
         lista.add(aux);
        }
       }
      }
     }
    }
   }
  }

  resultado.addContent(lista);
  return resultado;
 }

 /**
  * Devuelve todos los atributos de un nodo.
  * 
  * @param nodo
  *            - Nodo.
  * @return atributos - Lista de atributos del nodo.
  */
 private ArrayList<Attribute> obtieneAtributos(Element nodo) {
  // This returns null when the node has no attributes. Attributes with an empty name or an empty
  // value are left out.
  ArrayList<Attribute> atributos = null;
  List<?> lista = null;
  Iterator<?> iter = null;
  Attribute atributo = null;

  if (nodo.getAttributes() != null && (nodo.getAttributes().size() > 0)) {
   atributos = new ArrayList<Attribute>();
   lista = nodo.getAttributes();
   if (lista.size() > 0) {
    iter = lista.iterator();
    while (iter.hasNext()) {
     atributo = (Attribute) iter.next();
     if (atributo != null && atributo instanceof Attribute) {
      if (atributo.getName().length() > 0
        && atributo.getValue().length() > 0) {
       // New Attribute objects are made because each original is still attached to nodo.
       atributos.add(new Attribute(atributo.getName(),
         atributo.getValue()));
      }
     }
    }
   }
  }
  return atributos;
 }

 /**
  * Devuelve el incremento de horas asociadas a una prioridad. Este metodo
  * calcula los valores y los guarda en el objeto.
  * 
  * @param tipo
  *            - Tipo de ticket (incidencia/peticion)
  * @param prioridad
  *            - Valor de la prioridad.
  * @param horario
  *            - Valor del horario.
  * @return lista - Lista con los incrementos.
  */

 public ArrayList<Integer> obtieneHorasIncremento(String tipo, String prioridad, String horario) {
  log.error("CalculaHorasTicket : Tipo,prioridad,horario" + tipo + " " + prioridad + " " + horario);
  ArrayList<Integer> lista = new ArrayList<Integer>();
  int incremento = 0;
  int trespuesta = 0;
  int tresolucion = 0;
  Element nodo = null;
  List<?> incrementos = null;
  Iterator<?> iter_incremento = null;

  // With no root the list is empty and the stored fields keep their earlier values.
  if (raiz != null) {
   incrementos = raiz.getChildren();
   iter_incremento = incrementos.iterator();
   while (iter_incremento.hasNext()) {
    nodo = (Element) iter_incremento.next();
    if (nodo != null && nodo instanceof Element) {
     // A node matches only if tipo and prioridad are non-empty and equal to the arguments ignoring
     // case, and valor, respuesta and resolucion are all non-empty. A null tipo or prioridad
     // argument never matches.
     if (nodo.getAttributes().size() > 0) {
      // Si el tipo ticket es el mismo
      if ((nodo.getAttributeValue(ATTIPO) != null && nodo
        .getAttributeValue(ATTIPO).length() > 0)
        && nodo.getAttributeValue(ATTIPO).equalsIgnoreCase(tipo)) {
       // Si la prioridad es la misma
       if (nodo.getAttributeValue(ATPRIORIDAD) != null
         && nodo.getAttributeValue(ATPRIORIDAD).length() > 0
         && nodo
           .getAttributeValue(ATPRIORIDAD)
           .equalsIgnoreCase(prioridad)) {
        // Si tiene incremento
        if (nodo.getAttributeValue(ATVALOR) != null
          && nodo.getAttributeValue(ATVALOR).length() > 0) {
         if (nodo.getAttributeValue(TRESPUESTA) != null
           && nodo.getAttributeValue(TRESPUESTA).length() > 0) {
          if (nodo.getAttributeValue(TRESOLUCION) != null
            && nodo.getAttributeValue(TRESOLUCION).length() > 0) {
           // Si el horario es el mismo
           if (nodo.getAttributeValue(ATHORARIO) == null
             || (nodo.getAttributeValue(ATHORARIO) != null
               && nodo.getAttributeValue(ATHORARIO)
                 .length() == 0)
             || (nodo.getAttributeValue(ATHORARIO) != null
               && nodo.getAttributeValue(ATHORARIO)
                 .length() > 0 && nodo
               .getAttributeValue(ATHORARIO)
               .equalsIgnoreCase(horario))) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, and it is not
            // caught here.
            incremento = Integer.parseInt(nodo.getAttributeValue(ATVALOR));
            trespuesta = Integer.parseInt(nodo.getAttributeValue(TRESPUESTA));
            tresolucion = Integer.parseInt(nodo.getAttributeValue(TRESOLUCION));
            // Los asigno
            lista.add(incremento);
            // Each match appends three values in a fixed order. For example, valor="4",
            // respuesta="2" and resolucion="8" gives [4, 2, 8]. Two matching nodes give six
            // entries, with the first match at positions 0 to 2.
            lista.add(trespuesta);
            lista.add(tresolucion);
           }
          }
         }
        }
       }
      }
     }
    }
   }
   // Los guardo en la misma llamada
   this.incremento = incremento;
   this.trespuesta = trespuesta;
   this.tresolucion = tresolucion;
  }
  return lista;
 }

 /**
  * Devuelve el incremento de horas asociadas a una prioridad. Este metodo
  * obtiene y guarda los valores de incremento. Los devuelve en un Vecotr. En la
  * posicion 0 guarda el incremento. En la posicion 1 el tiempo de respuesta y
  * en la posicion 2 el de resolucion.
  * 
  * @return resultado - Vector con el valor del incremento en la posicion 0,
  *         tiempo de respuesta 1 y tiempo de resolucion en la 2.
  */
 public ArrayList<Integer> obtieneHorasIncremento() {
  ArrayList<Integer> resultado = null;
  // prioridad and horario must both be non-empty, but tipo is not checked. When the check fails,
  // null is returned and this.resultado keeps its earlier value.
  if ((prioridad != null && prioridad.length() > 0) && (horario != null && horario.length() > 0)) {
   resultado = obtieneHorasIncremento(this.tipo, this.prioridad, this.horario);
   this.resultado = resultado;
  }
  return resultado;
 }

}

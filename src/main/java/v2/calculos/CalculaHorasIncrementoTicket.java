package v2.calculos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import v2.cargas.ConstantesCalculaPrioridad;

/**
 * This wraps CalculaHorasIncremento and takes the XML path from the FICHERO_CALCULOPARAM setting.
 */
public class CalculaHorasIncrementoTicket {

 private static Log log = LogFactory.getLog(CalculaHorasIncrementoTicket.class);
 CalculaHorasIncremento calculo = null;
 String fichero = null;

 /**
  * CONSTRUCTOR 1 - Constructor sin parametros de entrada. Si se utiliza se le
  * deberan pasar los dtos necesarios al metodo indicado.
  */
 public CalculaHorasIncrementoTicket() {
  // Exceptions are only logged. calculo stays null if the path is empty, the file does not exist
  // or loading fails.
  try {
   fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
   if (fichero != null && fichero.length() > 0) {
    File archivo = new File(fichero);
    if (archivo != null && archivo.exists()) {
     this.calculo = new CalculaHorasIncremento(fichero);
    }
   }
  } catch (FileNotFoundException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
  } catch (IOException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
  } catch (JDOMException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no es un fichero XML v\ufffdlido. " + e.toString());
  }
 }

 /**
  * Constructor 2 - Constructor con 3 parametros de entrada. Calcula y guarda el
  * incremento de horas asociado a una prioridad.
  * 
  * @param tipo
  *            - Tipo de ticket (Incidencia / Peticion)
  * @param prioridad
  *            - Valor de la prioridad resultado del calculo.
  * @param horario
  *            - Valor del horario.
  */
 public CalculaHorasIncrementoTicket(String tipo, String prioridad, String horario) {
  try {
   fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
   if (fichero != null && fichero.length() > 0) {
    File archivo = new File(fichero);
    if (archivo != null && archivo.exists()) {
     // The lookup runs at construction with the given values, and obtieneIncremento() later repeats
     // it.
     this.calculo = new CalculaHorasIncremento(fichero, tipo, prioridad, horario);
    }
   }
  } catch (FileNotFoundException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
   e.printStackTrace();
  } catch (IOException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
   e.printStackTrace();
  } catch (JDOMException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no es un fichero XML v\ufffdlido. " + e.toString());
   e.printStackTrace();
  }
 }

 /**
  * Devuelve el incremento de horas asociadas a una prioridad. Este metodo
  * calcula y guarda los valores. Los devuelve en un Vector. En la posicion 0
  * guarda el incremento. En la posicion 1 el tiempo de respuesta y en la
  * posicion 2 el de resolucion.
  * 
  * @param tipo
  *            - Tipo de ticket (incidencia/peticion).
  * @param prioridad
  *            - Valor de la prioridad.
  * @param horario
  *            - Valor del horario.
  * @return resultado - Vector con el valor del incremento en la posicion 0,
  *         tiempo de respuesta 1 y tiempo de resolucion en la 2.
  */
 public ArrayList<Integer> obtieneIncremento(String tipo, String prioridad, String horario) {
  ArrayList<Integer> resultado = null;
  // This reuses the root that is already parsed, and it overwrites the values that calculo has
  // stored. The result is null when no configuration was loaded.
  if (this.calculo != null)
   resultado = this.calculo.obtieneHorasIncremento(tipo, prioridad, horario);
  return resultado;
 }

 /**
  * Devuelve el incremento de horas asociadas a una prioridad. Este metodo solo
  * obtiene y guarda los valores de incremento. Los devuelve en un Vecotr. En la
  * posicion 0 guarda el incremento. En la posicion 1 el tiempo de respuesta y
  * en la posicion 2 el de resolucion.
  * 
  * @return resultado - Vector con el valor del incremento en la posicion 0,
  *         tiempo de respuesta 1 y tiempo de resolucion en la 2.
  */
 public ArrayList<Integer> obtieneIncremento() {
  ArrayList<Integer> resultado = null;
  // This uses the tipo, prioridad and horario given to the constructor. The result is null if
  // prioridad or horario was empty, or when no configuration was loaded.
  if (this.calculo != null)
   resultado = this.calculo.obtieneHorasIncremento();
  return resultado;
 }

 /**
  * The file is parsed again on every call. The result is null when the file is missing or loading
  * throws, and an empty list when no node matches.
  */
 public static ArrayList<Integer> calculaIncremento(String tipo, String prioridad, String horario) {
  ArrayList<Integer> resultado = null;
  String fichero = null;
  File archivo = null;
  CalculaHorasIncremento calculo = null;
  try {
   fichero = ConstantesCalculaPrioridad.obtieneFichero("FICHERO_CALCULOPARAM");
   if (fichero != null && fichero.length() > 0) {
    archivo = new File(fichero);
    if (archivo != null && archivo.exists()) {
     calculo = new CalculaHorasIncremento(fichero);
     resultado = calculo.obtieneHorasIncremento(tipo, prioridad, horario);
    }
   }
  } catch (FileNotFoundException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
   e.printStackTrace();
  } catch (IOException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no se encuentra o es incorrecto. " + e.toString());
   e.printStackTrace();
  } catch (JDOMException e) {
   log.error("NAOSLOG: El fichero de entrada '" + fichero + "' no es un fichero XML v\ufffdlido. " + e.toString());
   e.printStackTrace();
  }

  return resultado;
 }

}

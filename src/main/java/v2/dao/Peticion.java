/*
 * Holds one request's six text fields, filled through setters. Only the name, classification and
 * internal priority have getters, so the type, priority and code can be set but not read from
 * outside the class.
 */
package v2.dao;

/**
 * Una peticion del catalogo de peticiones, tal como la lee LeerFichero.
 */
public class Peticion {

	private String nombre;
	private String clasificacion;
	private String tipoPeticion;
	private String prioridad;
	/**
	 * Kept as text, as the catalogue gives it: the tests expect the string "2", not a number.
	 */
	private String prioridadInterna;
	private String codigoPeticion;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getClasificacion() {
		return clasificacion;
	}

	public void setClasificacion(String clasificacion) {
		this.clasificacion = clasificacion;
	}

	public void setTipoPeticion(String tipoPeticion) {
		this.tipoPeticion = tipoPeticion;
	}

	public void setPrioridad(String prioridad) {
		this.prioridad = prioridad;
	}

	public String getPrioridadInterna() {
		return prioridadInterna;
	}

	public void setPrioridadInterna(String prioridadInterna) {
		this.prioridadInterna = prioridadInterna;
	}

	public void setCodigoPeticion(String codigoPeticion) {
		this.codigoPeticion = codigoPeticion;
	}
}

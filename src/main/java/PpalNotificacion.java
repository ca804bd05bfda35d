/*
 * Console demo of MontaCorreoNotificacion, which builds notification mails for a workflow
 * transition. In the instance style the transition goes to the constructor and the devolver
 * getters return recipients, subject, header, body and lines. In the static style each obtener
 * call takes the transition again. The recipient list is null-checked before each loop because it
 * can come back null.
 */
import v2.calculos.MontaCorreoNotificacion;

public class PpalNotificacion {

	public static void main(String[] args) {
		
		String transicion = "JIBGCSIV02.TRAMITAR";
		MontaCorreoNotificacion notificacion = new MontaCorreoNotificacion(transicion);
		
		System.out.println("Transici\ufffdn: '"+notificacion.devolverTransicion()+"'\n------------------------------------------------------------------");
		System.out.println("Destinatarios: ");
		if(notificacion.devolverListaDistribucion() != null) {
			for(String destinatario:notificacion.devolverListaDistribucion()) {
				System.out.println(" - "+destinatario);
			}
		}
		System.out.println("Asunto: "+notificacion.devolverAsunto());
		System.out.println("Cabecera: "+notificacion.devolverCabecera());
		System.out.println("Cuerpo: "+notificacion.devolverCuerpo());
		
		transicion = "prueba";
		String argumento = null;
		argumento = "servicioprueba";
		
		
		System.out.println("\n\nTransici\ufffdn: '"+transicion+"'\n------------------------------------------------------------------");
		System.out.println("Destinatarios: ");
		// The static list lookup takes an extra string argument besides the transition. It runs
		// twice, once for the null check and once for the loop.
		if(MontaCorreoNotificacion.obtenerListaDistribucion(transicion, argumento) != null) {
			for(String destinatario:MontaCorreoNotificacion.obtenerListaDistribucion(transicion, argumento)) {
				System.out.println(" - "+destinatario);
			}
		}
		System.out.println("Asunto: "+MontaCorreoNotificacion.obtenerAsunto(transicion));
		// Header and body are joined with no separator, so the printed mail is the header text
		// followed directly by the body text.
		System.out.println("Correo:\n\n" +
				MontaCorreoNotificacion.obtenerCabecera(transicion) +
				MontaCorreoNotificacion.obtenerCuerpo(transicion)
		);
		
		System.out.println("L\ufffdneas: ");
		if(MontaCorreoNotificacion.obtenerListaLineas(transicion) != null) {
			for(String linea:MontaCorreoNotificacion.obtenerListaLineas(transicion)) {
				System.out.println(" - "+linea);
			}
		}
		
		transicion = "prueba2";
		notificacion = new MontaCorreoNotificacion(transicion);
		
		System.out.println("\n\n\nTransici\ufffdn: '"+notificacion.devolverTransicion()+"'\n------------------------------------------------------------------");
		System.out.println("Destinatarios: ");
		if(notificacion.devolverListaDistribucion() != null) {
			for(String destinatario:notificacion.devolverListaDistribucion()) {
				System.out.println(" - "+destinatario);
			}
		}
		System.out.println("Asunto: "+notificacion.devolverAsunto());
		System.out.println("Cabecera: "+notificacion.devolverCabecera());
		System.out.println("Cuerpo: "+notificacion.devolverCuerpo());
		System.out.println("L\ufffdneas: ");
		// Lines are read by index, from 0 to numeroLineas()-1, through valorLinea, the instance
		// counterpart of obtenerListaLineas.
		if(notificacion.numeroLineas() > 0) {
			for(int i=0; i<notificacion.numeroLineas(); i++) {
				System.out.println(" - "+notificacion.valorLinea(i));
			}
		}
	}
}

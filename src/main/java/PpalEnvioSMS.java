/*
 * Console demo that asks CalculaEnvioSMSTicket whether a ticket triggers an SMS. It first passes
 * criticality, severity and type on each call, then builds the calculator with those values and
 * calls the no-argument enviarSMS.
 */
import v2.calculos.CalculaEnvioSMSTicket;

public class PpalEnvioSMS {

	public static void main(String[] args) {
		
		String criticidad = "Alta";
		String severidad = "Alta";
		String tipo_ticket = "Incidencia";
		
		CalculaEnvioSMSTicket calculo = new CalculaEnvioSMSTicket();
		
		boolean enviar = calculo.enviarSMS(criticidad, severidad, tipo_ticket);
		System.out.println("Enviar SMS\n---------------------------------------------");
		System.out.println("Criticidad: "+criticidad+"\nSeveridad: "+severidad+"\nTipo ticket: "+tipo_ticket);
		if(enviar) System.out.println("EnviarSMS: S\ufffd");
		else System.out.println("EnviarSMS: No");
		
		
		// Only severity changes, so the second result shows how that one attribute alone affects
		// the decision.
		severidad = "Baja";
		
		calculo = new CalculaEnvioSMSTicket(criticidad, severidad, tipo_ticket);
		System.out.println("\nCriticidad: "+criticidad+"\nSeveridad: "+severidad+"\nTipo ticket: "+tipo_ticket);
		if(calculo.enviarSMS()) System.out.println("EnviarSMS: S\ufffd");
		else System.out.println("EnviarSMS: No");
		
	}

}

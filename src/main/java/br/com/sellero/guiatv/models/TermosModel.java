/*
 * Wraps a single terms text string.
 */
package br.com.sellero.guiatv.models;

public class TermosModel {
	
	private String termos;
	
	// Construtores
	public TermosModel() {}
	
	// Getters & Setters
	public String getTermos() {
		return termos;
	}

	public void setTermos(String termos) {
		this.termos = termos;
	}

	/**
	 * Performs no JSON parsing: it stores the given string as-is, null included.
	 */
	public static TermosModel fromJSONTermos(String termos){
		
		TermosModel termo = new TermosModel();
		termo.setTermos(termos);
		
		return termo;
	}
}

/*
 * Carries the result of a thermometer vote, an average and a message, both parsed as text from a
 * JSON object.
 */
package br.com.sellero.guiatv.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TermometroVotoModel {
	
	private String media;
	private String mensagem;
	
	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	// Getters & Setters
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * "Media" and "Mensagem" are both required; if either is missing the method returns null
	 * rather than a half-filled model.
	 */
	public static TermometroVotoModel fromJSONTermometroVoto(JSONObject jObject){
				
		TermometroVotoModel termometro = new TermometroVotoModel();
		
		try {
			
			termometro.setMedia(jObject.getString("Media"));
			termometro.setMensagem(jObject.getString("Mensagem"));
		
		} catch (JSONException e) {
			termometro = null;
		}
		
		return termometro;
		
	}
	
	
}

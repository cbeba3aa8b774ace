/*
 * Holds a quote text and its author's Twitter handle, filled from JSON by fromJSONFrases.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Phrase implements Serializable{

	private static final long serialVersionUID = 1L;
	private String descricao;
	private String twitterAutor;
	
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getTwitterAutor() {
		return twitterAutor;
	}
	public void setTwitterAutor(String twitterAutor) {
		this.twitterAutor = twitterAutor;
	}
	
	
	/**
	 * Returns null when either Descricao or TwitterAutor is missing, never a half-filled Phrase.
	 */
	public static Phrase fromJSONFrases(JSONObject object) {
		
		Phrase phrase = new Phrase();
		
		try {
			phrase.setDescricao(object.getString("Descricao"));
			phrase.setTwitterAutor(object.getString("TwitterAutor"));
		} catch (JSONException e) {
			return null;
		}
		
		return phrase;
	}

	
}

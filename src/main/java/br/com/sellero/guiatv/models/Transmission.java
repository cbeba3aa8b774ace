/*
 * Describes one transmission by id, name and optional text. It is parsed by fromJSONTransmissao or
 * built with the two-argument constructor, and is Serializable so it can travel in Intent extras.
 * getIconeRid returns the same drawable for every instance.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import br.com.sellero.guiatv.R;

/**
 * A transmission (regional programação) the guide can be filtered by.
 */
public class Transmission implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so an instance made with the empty constructor reports a null id rather than 0.
	 */
	private Integer id;
	private String nome;
	private String texto;

	public Transmission() {}

	public Transmission(String nome, int id) {
		this.nome = nome;
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	/**
	 * The check icon shown beside the transmission in the settings lists.
	 */
	public int getIconeRid() {
		return R.drawable.config_prog_check;
	}

	/**
	 * Id and Nome are required; Texto may be missing. Returns null when a required key is missing.
	 */
	public static Transmission fromJSONTransmissao(JSONObject object) {
		try {
			Transmission transmission = new Transmission(object.getString("Nome"), object.getInt("Id"));
			// optString gives an empty string, not null, when Texto is absent.
			transmission.setTexto(object.optString("Texto"));
			return transmission;
		} catch (JSONException e) {
			return null;
		}
	}
}

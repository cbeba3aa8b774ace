/*
 * Holds one extra item that fromJSONExtra parses from a JSON object and the getters read back.
 * Being Serializable, it can be put into Intent or Bundle extras.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra content of the second screen: a titled text with an image or a video.
 */
public class Extra implements Serializable {

	private static final long serialVersionUID = 1L;
	private String titulo;
	private String descritivo;
	private String url;
	private String tipoMidia;

	public String getTitulo() {
		return titulo;
	}

	public String getDescritivo() {
		return descritivo;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * "Imagem" or "Video".
	 */
	public String getTipoMidia() {
		return tipoMidia;
	}

	/**
	 * Every key is required; returns null when one is missing.
	 */
	public static Extra fromJSONExtra(JSONObject object) {
		try {
			Extra extra = new Extra();
			// getString turns a number or boolean into its text and throws when the key is absent,
			// so every field is set on an Extra that is returned.
			extra.titulo = object.getString("Titulo");
			extra.descritivo = object.getString("Descritivo");
			extra.url = object.getString("Url");
			extra.tipoMidia = object.getString("TipoMidia");
			return extra;
		} catch (JSONException e) {
			return null;
		}
	}
}

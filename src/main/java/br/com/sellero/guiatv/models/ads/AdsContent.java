/*
 * Carries one sponsor page parsed from JSON by fromJSON, and is Serializable so it can be passed
 * between screens.
 */
package br.com.sellero.guiatv.models.ads;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sponsor page: its URL and title.
 */
public class AdsContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private String title;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns null when the object is null or has no Url; Titulo may be missing.
	 */
	public static AdsContent fromJSON(JSONObject object) {
		if (object == null || !object.has("Url")) {
			return null;
		}
		AdsContent content = new AdsContent();
		content.url = object.optString("Url");
		// The null fallback keeps the title null, instead of an empty string, when Titulo is
		// absent.
		content.title = object.optString("Titulo", null);
		return content;
	}
}

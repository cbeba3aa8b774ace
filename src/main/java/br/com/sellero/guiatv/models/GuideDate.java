/*
 * Wraps one schedule date read from the Data key of a JSON object. The text is kept exactly as
 * given, with no parsing and no check of its format.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A date the guide has a schedule for, as "dd/MM/yyyy".
 */
public class GuideDate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns null when Data is missing.
	 */
	public static GuideDate fromJSON(JSONObject object) {
		try {
			GuideDate guideDate = new GuideDate();
			guideDate.setDate(object.getString("Data"));
			return guideDate;
		} catch (JSONException e) {
			return null;
		}
	}
}

/*
 * Holds one answer option (id, text and whether it is correct) and builds it from org.json data.
 * fromJSONArray hands each array element to fromJSONAlternativaModel and collects the results in
 * array order.
 */
package br.com.sellero.guiatv.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlternativaModel {
	private int id;
	private String descricao;
	private boolean correta;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public boolean isCorreta() {
		return correta;
	}
	public void setCorreta(boolean correta) {
		this.correta = correta;
	}
	
	
	public AlternativaModel() {}
	
	public AlternativaModel(int id, String descricao, boolean correta) {
		this.id          = id;
		this.descricao   = descricao;
		this.correta     = correta;
	}	
	
	/**
	 * If Id, Descricao or Correta is missing or of the wrong type, the JSONException is caught and
	 * null is returned.
	 */
	public static AlternativaModel fromJSONAlternativaModel(JSONObject json) {
		try {
			AlternativaModel item = new AlternativaModel(json.getInt("Id"),
		 		                                         json.getString("Descricao"),
		 		                                         json.getBoolean("Correta"));
			return item;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * A bad object becomes a null entry, so three elements with one bad object still give three
	 * entries; only a non-object element makes the whole call return null.
	 */
	public static List<AlternativaModel> fromJSONArray(JSONArray jsonArray) {
		JSONObject json;
		
		try {
			List<AlternativaModel> results = new ArrayList<AlternativaModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				AlternativaModel item = AlternativaModel.fromJSONAlternativaModel(json);
				results.add(item);
			}
			
			return results;
		} catch (JSONException e) {
			return null;
		}
	}
}

/*
 * Holds one schedule slot made of a week-days text and a start and end time. All three are raw
 * strings, with no parsing or range checks. The static parsers turn a JSON object or array into
 * instances, and the class is Serializable so instances can be passed in serialized form.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorarioModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String diasDaSemana;
	private String horarioInicialGrade;
	private String horarioFinalGrade;
	
	public HorarioModel() {}
	
	public String getDiasDaSemana() {
		return diasDaSemana;
	}
	public void setDiasDaSemana(String diasDaSemana) {
		this.diasDaSemana = diasDaSemana;
	}	
	
	public HorarioModel(String diasDaSemana,
			String horarioInicialGrade, String horarioFinalGrade) {
		this.diasDaSemana = diasDaSemana;
		this.horarioInicialGrade = horarioInicialGrade;
		this.horarioFinalGrade = horarioFinalGrade;
	}	
			
	public String getHorarioInicialGrade() {
		return horarioInicialGrade;
	}
	public void setHorarioInicialGrade(String horarioInicialGrade) {
		this.horarioInicialGrade = horarioInicialGrade;
	}
	public String getHorarioFinalGrade() {
		return horarioFinalGrade;
	}
	public void setHorarioFinalGrade(String horarioFinalGrade) {
		this.horarioFinalGrade = horarioFinalGrade;
	}
	
	/**
	 * All three keys are required. If one is missing, the method returns null instead of throwing.
	 */
	public static HorarioModel fromJSONHorarioModel(JSONObject object) {
		
		HorarioModel horarioModel;
		try {
			horarioModel = new HorarioModel(object.getString("DiasDaSemana"),
					object.getString("HorarioInicialGrade"),
					object.getString("HorarioFinalGrade"));
		} catch (JSONException e) {
			return null;
		}
		return horarioModel;
	}
	
	/**
	 * A non-object element aborts the whole parse and returns null. An object missing a key
	 * instead adds a null entry, and parsing goes on. An empty array gives an empty list.
	 */
	public static List<HorarioModel> fromJSONArray(JSONArray array) {		
		
		try {
			List<HorarioModel> medias = new ArrayList<HorarioModel>();
			for(int i = 0; i < array.length(); i++) {
				medias.add(fromJSONHorarioModel(array.getJSONObject(i)));
			}
			return medias;
		} catch (JSONException e) {
			return null;
		}
	}	
	
}

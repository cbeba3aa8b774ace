/*
 * Converts backend JSON text into guide models: lists of TVShow for the schedule and the live
 * schedule, one SecondScreenInfo, and a list of GuideDate. The static methods share no state and
 * can be called in any order. Each one treats input the same way: null input gives an empty list
 * or a fresh default model, and any exception during parsing gives null, so callers must tell an
 * empty result apart from a failed one.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.GuideDate;
import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramacaoService {



	/**
	 * Expects a JSON array of objects. Entries for which TVShow.fromJSON returns null are dropped,
	 * so a three-element array with one rejected entry yields a two-element list.
	 */
	public static List<?> getProgramacaoList(String jsonString) {
		List<Object> programacaoList = new ArrayList<Object>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				Log.d("DEBUG","Criou JSON Programacao");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TVShow tvObj = TVShow.fromJSON(jsonObject);
					if (tvObj != null) {
						programacaoList.add(tvObj);
					}
				}
				return programacaoList;

			} catch (Exception e) {
				// A single bad element anywhere throws away the whole array: the partly filled
				// list is discarded and null is returned.
				Log.d("ProgramacaoService", String.valueOf(R.string.falha));
				return null;
			}
		}

		return programacaoList;
	}
	
	public static List<?> getProgramacaoAoVivoList(String jsonString) {
		List<Object> programacaoList = new ArrayList<Object>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString); 	Log.d("DEBUG","Criou JSON Programacao AoVivo");
				// Unlike getProgramacaoList there is no null filter here, so whatever
				// TVShow.fromJSON returns is added as it is.
				for (int i = 0; i < jsonArray.length(); i++) { 		JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                               TVShow programObj = new TVShow();
																												programObj = TVShow.fromJSON(jsonObject);
																												programacaoList.add(programObj);
				}
				
			} catch (Exception e) {
				Log.i("DEBUG", e.toString() + " ERROR");
				Log.d("ProgramacaoService", String.valueOf(R.string.falha));
				return null;
			}
		}
		
		return programacaoList;
	}
	
	public static Object getProgramacaoSegundaTela(String jsonString) {
		SecondScreenInfo secondScreenInfo = new SecondScreenInfo();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				secondScreenInfo = SecondScreenInfo.fromJSON(jsonObject);
				Log.d("DEBUG", "Criou JSON ProgramaCao Atual Segunda Tela");
				return secondScreenInfo;
			} catch (Exception e) {
				Log.d("DEBUG","Ocorreu alguma excecao ao criar Criou JSON ProgramaCao Atual Segunda Tela."+e.toString());
				return null;
			}
		}
		// Reached only for null input, so the caller gets an unfilled SecondScreenInfo rather than
		// null.
		return secondScreenInfo;
	}

	public static List<?> getProgramacaoDatas(String jsonString) {
		List<Object> programacaoDatasList = new ArrayList<Object>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GuideDate model = new GuideDate();
					model = GuideDate.fromJSON(jsonObject);
					programacaoDatasList.add(model);
				}
			} catch (Exception e) {
				Log.d("ProgramacaoService", String.valueOf(R.string.falha));
				return null;
			}
		}
		return programacaoDatasList;
	}
}

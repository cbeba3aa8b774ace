/*
 * Parses second-screen JSON responses into models for polls, poll details, the thermometer and its
 * vote reply, biographies and their vote reply, extras, phrases, personality rankings and gallery
 * items. Every method has the same shape: it creates a fresh model or empty collection, and when
 * the string is not null it parses it as a JSON object or array and hands it to the model's own
 * fromJSON method. Null input returns that fresh, unfilled result, and any exception returns null.
 * The single-object methods return Object, so callers must cast to the model they expect.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.BiografiaVotoModel;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.models.EnqueteDetalheModel;
import br.com.sellero.guiatv.models.Extra;
import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.models.Phrase;
import br.com.sellero.guiatv.models.PhrasesList;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.models.RankingPesonalidadeModel;
import br.com.sellero.guiatv.models.TermometroVotoModel;
import br.com.sellero.guiatv.models.Thermometer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegundaTelaService {

	public static Object getEnquete(String jsonString) {
		Poll telaModel = new Poll();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// fromJSONEnquete is called on the fresh instance and its return value replaces
				// it, so the caller gets whatever object that method returns, which may differ
				// from the one built on the line above.
				telaModel = telaModel.fromJSONEnquete(jsonObject); 									Log.d("DEBUG", "Criou JSON Enquete");
				return telaModel;
			} catch (Exception e) {
				Log.d("SegundaTelaService", String.valueOf(R.string.falha));
				return null;
			}
		}

		// Reached only for null input, giving a Poll with no data instead of null.
		return telaModel;
	}
	
	public static Object getEnqueteDetalhe(String jsonString) {
		EnqueteDetalheModel telaModel = new EnqueteDetalheModel();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONEnqueteDetalhe(jsonObject);
				Log.d("DEBUG", "Criou JSON Enquete Detalhe");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar enquete Detalhe."+e.toString());
				return null;
			}
		}

		return telaModel;
	}
	
	public static Object getTermometro(String jsonString) {
		Thermometer telaModel = new Thermometer();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONTermometro(jsonObject);
				Log.d("DEBUG", "Criou JSON Termometro");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar termometro."+e.toString());
				return null;
			}
		}

		return telaModel;
	}
	
	/**
	 * Parses the response body with fromJSONTermometroVoto, so the result is a TermometroVotoModel
	 * rather than a Thermometer, with the same null and failure rules as getTermometro.
	 */
	public static Object getTermometroResposta(String jsonString) {
		TermometroVotoModel telaModel = new TermometroVotoModel();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONTermometroVoto(jsonObject);
				Log.d("DEBUG", "Criou JSON Termometro Resposta");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar termometroResposta."+e.toString());
				return null;
			}
		}

		return telaModel;
	}
	
	public static Object getBiografiaResposta(String jsonString) {
		BiografiaVotoModel telaModel = new BiografiaVotoModel();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONBiografiaVoto(jsonObject);
				Log.d("DEBUG", "Criou JSON biografia Resposta");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar biografia Resposta."+e.toString());
				return null;
			}
		}

		return telaModel;
	}

	public static Object getBiografia(String jsonString) {
		Biography telaModel = new Biography();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONBiografia(jsonObject);
				Log.d("DEBUG", "Criou JSON Biografia");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar Biografia."+e.toString());
				return null;
			}
		}

		return telaModel;
	}

	public static Object getExtra(String jsonString) {
		Extra telaModel = new Extra();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				telaModel = telaModel.fromJSONExtra(jsonObject);
				Log.d("DEBUG", "Criou JSON Extra");
				return telaModel;
			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar Extra."+e.toString());
				return null;
			}
		}

		return telaModel;
	}

	/**
	 * Expects a JSON array. Each element goes through Phrase.fromJSONFrases and is appended to the
	 * PhrasesList in array order, so the result keeps the order of the input.
	 */
	public static PhrasesList getFrases(String jsonString) {
		PhrasesList frases = new PhrasesList();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				Log.d("DEBUG", "Criou JSON Frases");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Phrase frase = new Phrase();

					frase = frase.fromJSONFrases(jsonObject);
					
					frases.add(frase);
				}

			} catch (Exception e) {
				// A failure on any element drops the phrases already collected and returns null
				// rather than a partial list.
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar Frases.");
				return null;
			}
		}
		return frases;
	}
	
	/**
	 * Returns an untyped list of RankingPesonalidadeModel objects from fromJSONRanking, one per
	 * array element and in array order. An empty JSON array gives an empty list, not null.
	 */
	public static List<?> getRankingPersonalidades(String jsonString) {
		List<Object> rankingList = new ArrayList<Object>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				Log.d("DEBUG", "Criou JSON Ranking");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					RankingPesonalidadeModel rankModel = new RankingPesonalidadeModel();
					rankModel = rankModel.fromJSONRanking(jsonObject);
					rankingList.add(rankModel);
				}

			} catch (Exception e) {
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar Ranking.");
				return null;
			}
		}
		return rankingList;
	}
	
	/**
	 * Unlike the other list methods this one is typed as List<GalleryItem>, so callers need no
	 * casts. An empty array gives an empty list.
	 */
	public static List<GalleryItem> getGaleria(String jsonString) {
		List<GalleryItem> galeriaList = new ArrayList<GalleryItem>();
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString); 										Log.d("DEBUG", "Criou JSON Galeria");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i); GalleryItem galeriaModel = new GalleryItem();
					
					galeriaModel = galeriaModel.fromJSONGaleriaModel(jsonObject);
					
					galeriaList.add(galeriaModel);
				}

			} catch (Exception e) {
				// If any element fails to parse, the whole gallery comes back as null.
				Log.d("DEBUG", "Ocorreu alguma excecao ao criar Ranking.");
				return null;
			}
		}
		return galeriaList;
	}

}

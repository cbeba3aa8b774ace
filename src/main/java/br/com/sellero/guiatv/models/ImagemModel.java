/*
 * Pairs an image type code with its URL. The models that hold image lists compare this code
 * against Const values to choose one URL. The parsers follow the same rules as the other models:
 * null for a bad object, and a null list when an array element is not an object.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagemModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int tipoImagem;
	private String url;
	
	public ImagemModel() {}
	
	public ImagemModel(int tipoImagem, String url) 
	{
		this.tipoImagem = tipoImagem;
		this.url = url;
	}
	
	public int getTipoImagem() {
		return tipoImagem;
	}
	public void setTipoImagem(int tipoImagem) {
		this.tipoImagem = tipoImagem;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public static ImagemModel fromJSONImagemModel(JSONObject object) {
		
		ImagemModel imagemModel;
		try {
			imagemModel = new ImagemModel(object.getInt("TipoImagem"),object.getString("Url"));
		} catch (JSONException e) {
			return null;
		}
		return imagemModel;
	}
	
	public static List<ImagemModel> fromJSONArray(JSONArray array) {
		
		try {
			List<ImagemModel> medias = new ArrayList<ImagemModel>();
			for(int i = 0; i < array.length(); i++) {
				// When an element fails to parse, a null is added in its place, so callers can
				// meet null items in the returned list.
				medias.add(fromJSONImagemModel(array.getJSONObject(i)));
			}
			return medias;
		} catch (JSONException e) {
			return null;
		}
	}	
	
}

/*
 * Builds a category together with its video list from one JSON object. Id, name and images go
 * through the CategoriaModel setters, while ImagemModel.fromJSONArray and VideoModel.fromJSONArray
 * parse the nested arrays.
 */
package br.com.sellero.guiatv.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video category of a show with its videos.
 */
public class CategoriaDetalheModel extends CategoriaModel {

	private static final long serialVersionUID = 1L;
	private List<VideoModel> videos;

	public List<VideoModel> getVideos() {
		return videos;
	}

	/**
	 * Id, Nome, Imagens and Videos are required; returns null when one is missing.
	 */
	public static CategoriaDetalheModel fromJSONCategoriaDetalheModel(JSONObject json) {
		try {
			CategoriaDetalheModel categoria = new CategoriaDetalheModel();
			categoria.setId(json.getInt("Id"));
			categoria.setNome(json.getString("Nome"));
			categoria.setImagens(ImagemModel.fromJSONArray(json.getJSONArray("Imagens")));
			categoria.videos = VideoModel.fromJSONArray(json.getJSONArray("Videos"));
			return categoria;
		} catch (JSONException e) {
			// A key holding a value of the wrong type also makes getInt or getJSONArray throw, and
			// ends here as null.
			return null;
		}
	}
}

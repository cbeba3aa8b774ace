/*
 * Holds one media item read from JSON and builds it from org.json objects. fromJSONArray walks an
 * array in index order and passes each element to fromJSONMediaModel, so the list it returns keeps
 * the array's order. Parse failures come back as null values rather than as thrown exceptions.
 */
package br.com.sellero.guiatv.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaModel{
	
	private int id;
	private String tipoItem;
	private String titulo;
	private String sinopse;
	private String dataCadastro;
	private String url;
	private String thumb;
	private String duracao;
	
	public MediaModel(int id, String tipoItem, String titulo, String sinopse,
			String dataCadastro, String url, String thumb, String duracao) {
		this.id = id;
		this.tipoItem = tipoItem;
		this.titulo = titulo;
		this.sinopse = sinopse;
		this.dataCadastro = dataCadastro;
		this.url = url;
		this.thumb = thumb;
		this.duracao = duracao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipoItem() {
		return tipoItem;
	}

	public void setTipoItem(String tipoItem) {
		this.tipoItem = tipoItem;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public String getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(String dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDuracao() {
		return duracao;
	}

	public void setDuracao(String duracao) {
		this.duracao = duracao;
	}
	
	/**
	 * Maps the keys Id, TipoItem, TituloItem, Sinopse, DataCadastro, Url, Thumb and Duracao onto
	 * the constructor; the title is read from TituloItem. A missing key makes org.json throw
	 * JSONException, which is caught, so the caller gets either a fully built object or null.
	 */
	public static MediaModel fromJSONMediaModel(JSONObject object) {

		MediaModel media = null;

		try {
			media = new MediaModel(
					object.getInt("Id"), 
					object.getString("TipoItem"), 
					object.getString("TituloItem"), 
					object.getString("Sinopse"), 
					object.getString("DataCadastro"),
					object.getString("Url"),
					object.getString("Thumb"),
					object.getString("Duracao"));
		} catch (JSONException e) {
			media = null;
		}

		return media;
	}
	
	/**
	 * Two kinds of failure give different results. An element that is not a JSON object makes
	 * getJSONObject throw, and the whole result becomes null. An object missing a field only adds
	 * a null entry. For example, three objects where one lacks Url gives a list of size three
	 * holding one null.
	 */
	public static List<MediaModel> fromJSONArray(JSONArray jsonArray) {

		JSONObject jsonObject;
		MediaModel media;
		List<MediaModel> medias;

		try {
			medias = new ArrayList<MediaModel>();

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);

				media = MediaModel.fromJSONMediaModel(jsonObject);

				medias.add(media);
			}

		} catch (JSONException e) {
			medias = null;
		}

		return medias;
	}
}

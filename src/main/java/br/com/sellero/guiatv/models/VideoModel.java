/*
 * Describes one video clip and converts service JSON into video objects. fromJSONVideoModel parses
 * one object: seven required keys go through the constructor and two optional ones are applied
 * afterwards. fromJSONArray applies it to every element of an array. Both methods report failure
 * by returning null instead of throwing.
 */
package br.com.sellero.guiatv.models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoModel implements Serializable {

	private int id;
	private String url;
	private String titulo;
	private String sinopse;
	private String duracao;
	private String thumb;
	/**
	 * Filled from the "DataCadastro" key and exposed through getDataCadastro and setDataCadastro.
	 */
	private String data_cadastro;
	private String programa;
	private String shareURL;
	
	
	
	public VideoModel(){}
	
	public VideoModel(int id, String url, String titulo, String sinopse, String duracao, String thumb, String data_cadastro){
		
		super();
		this.id = id;
		this.url = url;
		this.titulo = titulo;
		this.sinopse = sinopse;
		this.duracao = duracao;
		this.thumb = thumb;
		this.data_cadastro = data_cadastro;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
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
	public String getDuracao() {
		return duracao;
	}
	public void setDuracao(String duracao) {
		this.duracao = duracao;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getDataCadastro() {
		return data_cadastro;
	}
	public void setDataCadastro(String data_cadastro) {
		this.data_cadastro = data_cadastro;
	}
	
	public String getPrograma(){
		return programa;
	}
	
	public void setPrograma(String programa){
		this.programa = programa;
	}
	
	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public static VideoModel fromJSONVideoModel(JSONObject jsonObject) {

		VideoModel video = null;
		
		try {
			
			// Writes the whole incoming object to the Android debug log under the tag "DEBUG"
			// before parsing.
			Log.d("DEBUG", jsonObject.toString());
			
			// Id, Url, Titulo, Sinopse, Duracao, Thumb and DataCadastro must all be present; a
			// missing one throws and the method returns null.
			video = new VideoModel( jsonObject.getInt("Id"), 
									jsonObject.getString("Url"),
									jsonObject.getString("Titulo"),
									jsonObject.getString("Sinopse"),
									jsonObject.getString("Duracao"),
									jsonObject.getString("Thumb"),
									jsonObject.getString("DataCadastro"));
			
			// The share URL and programme name are optional and stay null when absent.
			if(jsonObject.has("UrlCompartilhamento"))
				video.setShareURL(jsonObject.getString("UrlCompartilhamento"));
			
			if(jsonObject.has("Programa"))
				video.setPrograma(jsonObject.getString("Programa"));
						
		} catch (JSONException e) {
			video = null;
		}
		
		return video;
		
	}
	
	/**
	 * Each element that fails to parse is added as a null entry, so the list can hold nulls; an
	 * element that is not a JSON object makes the whole result null. An empty array yields an
	 * empty list.
	 */
	public static List<VideoModel> fromJSONArray(JSONArray jsonArray) {

		List<VideoModel> videoModelList = null;
		
		try {
			
			videoModelList = new ArrayList<VideoModel>();

			for( int i = 0; i < jsonArray.length(); i++ ){
				videoModelList.add(VideoModel.fromJSONVideoModel(jsonArray.getJSONObject(i)));
			}
			
		} catch (JSONException e) {
			videoModelList = null;
		}
		
		return videoModelList;

	}
	
}

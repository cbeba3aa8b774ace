/*
 * Model for one entry with an id, four texts, two image URLs, a date string and an active flag.
 * fromJSONGaleriaModel builds one from a JSON object, and fromJSONArray maps a whole array through
 * it.
 */
package br.com.sellero.guiatv.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItem {
	private int id;
	private String titulo;
	private String descricao;
	private String credito;
	private String urlImagem;
	private String thumb;
	/**
	 * The field and setter are spelled dataCatastro, but the getter is getDataCadastro and the
	 * JSON key is DataCadastro, so a search for either spelling alone misses the other.
	 */
	private String dataCatastro;
	private boolean ativo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCredito() {
		return credito;
	}

	public void setCredito(String credito) {
		this.credito = credito;
	}

	public String getUrlImagem() {
		return urlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}

	public String getThumb() {
		return thumb;
	}

	public GalleryItem() {
	}

	public GalleryItem(int id, String titulo, String descricao, String credito,
			String urlImagem, String thumb, String dataCatastro, boolean ativo) {
		super();
		this.id = id;
		this.titulo = titulo;
		this.descricao = descricao;
		this.credito = credito;
		this.urlImagem = urlImagem;
		this.thumb = thumb;
		this.dataCatastro = dataCatastro;
		this.ativo = ativo;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDataCadastro() {
		return dataCatastro;
	}

	public void setDataCatastro(String dataCatastro) {
		this.dataCatastro = dataCatastro;
	}

	/**
	 * All eight keys are required; if any is missing or mistyped the method returns null, never a
	 * partly filled item.
	 */
	public static GalleryItem fromJSONGaleriaModel(JSONObject jsonObj) {
		// Logs the whole incoming JSON at debug level on every call, before any parsing.
		Log.d("DEBUG", jsonObj.toString());
		try {
			return new GalleryItem(jsonObj.getInt("Id"),
					jsonObj.getString("Titulo"), jsonObj.getString("Descricao"),
					jsonObj.getString("Credito"),
					jsonObj.getString("UrlImagem"),
					jsonObj.getString("Thumb"),
					jsonObj.getString("DataCadastro"),
					jsonObj.getBoolean("Ativo"));

		} catch (JSONException e) {
			return null;

		}
	}

	/**
	 * A null from fromJSONGaleriaModel is added as it is, so the list keeps one slot per array
	 * element and may hold nulls. For three objects where the second lacks Titulo, the result is
	 * [item, null, item]. Only an element that is not a JSON object makes the whole call return
	 * null.
	 */
	public static List<GalleryItem> fromJSONArray(JSONArray jsonArray) {
		try {
			List<GalleryItem> retorno = new ArrayList<GalleryItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				retorno.add(fromJSONGaleriaModel(jsonArray.getJSONObject(i)));
			}
			return retorno;

		} catch (JSONException e) {
			return null;
		}
	}

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}

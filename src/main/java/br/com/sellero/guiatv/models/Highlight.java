/*
 * Holds one highlight entry built from a JSON object and exposes its fields through getters and
 * setters. fromJSON is the usual entry point. It reads every key and turns the Imagens array into
 * ImagemModel items, from which getImagem later picks a single URL. The destination URL,
 * destination kind and target item id are stored as received, with no checks.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Highlight {

	/**
	 * Cache of the last URL chosen by getImagem. It has no setter and is written only there.
	 */
	private String imagem;
	private String titulo;
	private String subtitulo;
	private String urlDestino;
	private String destinoDestaque;
	private int idItemDestino;
	private List<ImagemModel> imagens;

	public List<ImagemModel> getImagens() {
		return imagens;
	}

	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}

	/**
	 * Scans imagens in list order and keeps the URL of the first entry whose type equals any of
	 * the four Const image types. List order wins, not type, so for types [GRANDE, PEQUENA] the
	 * GRANDE URL is returned. If nothing matches, or the list is null, the earlier cached value
	 * stays, and a null result becomes an empty string.
	 */
	public String getImagem() {
		
		if(this.imagens != null)
		{
			for (int i = 0; i < imagens.size(); i++) 
			{
				if(this.imagens.get(i).getTipoImagem() == Const.IMAGEM_PEQUENA)
				{	
					this.imagem = this.imagens.get(i).getUrl();
					break;
				}	
				else if(this.imagens.get(i).getTipoImagem() == Const.IMAGEM_MEDIA)
				{
					this.imagem = this.imagens.get(i).getUrl();
					break;
				}	
				else if(this.imagens.get(i).getTipoImagem() == Const.IMAGEM_GRANDE)
				{
					this.imagem = this.imagens.get(i).getUrl();
					break;
				}	
				else if(this.imagens.get(i).getTipoImagem() == Const.IMAGEM_PRINCIPAL)
				{
					this.imagem = this.imagens.get(i).getUrl();
					break;
				}				
			}
		}
		if(imagem != null)
			return imagem;
		else
			return "";
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public String getUrlDestino() {
		return urlDestino;
	}

	public void setUrlDestino(String urlDestino) {
		this.urlDestino = urlDestino;
	}

	/**
	 * Returns null if any of the six keys is missing, so a partly filled Highlight never reaches
	 * the caller. ImagemModel.fromJSONArray catches its own errors, so an Imagens array holding
	 * non-object items leaves imagens null instead of rejecting the whole highlight.
	 */
	public static Highlight fromJSON(JSONObject object) {

		Highlight highlight = new Highlight();

		try {
			highlight.setTitulo(object.getString("Titulo"));
			highlight.setSubtitulo(object.getString("Subtitulo"));
			highlight.setImagens(ImagemModel.fromJSONArray(object
					.getJSONArray("Imagens")));
			highlight.setUrlDestino(object.getString("UrlDestino"));
			highlight.setIdItemDestino(object.getInt("IdItemDestino"));
			highlight.setDestinoDestaque(object.getString("DestinoDestaque"));
		} catch (JSONException e) {
			return null;
		}

		return highlight;
	}

	public String getDestinoDestaque() {
		return destinoDestaque;
	}

	public void setDestinoDestaque(String destinoDestaque) {
		this.destinoDestaque = destinoDestaque;
	}

	public int getIdItemDestino() {
		return idItemDestino;
	}

	public void setIdItemDestino(int idItemDestino) {
		this.idItemDestino = idItemDestino;
	}

}

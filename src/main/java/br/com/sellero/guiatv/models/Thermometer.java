/*
 * Models a thermometer item with an id, title, segment, average score and images, built from JSON
 * by fromJSONTermometro. getImagem picks a display URL from the image list and caches it in
 * imagem, the same way the show model does. votedPhrase and temperature are never read from JSON
 * here and are set only through their setters.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Thermometer implements Serializable{

	private static final long serialVersionUID = 1L;
		
	private int id;
	private String titulo;
	private String quadro;
	private String imagem;
	/**
	 * Read as a double from "Media"; stays 0.0 when the object is built with the no-argument
	 * constructor.
	 */
	private double media;
	private List<ImagemModel> imagens;
	
	private String votedPhrase;
	private int temperature;
		
	public String getQuadro() {
		return quadro;
	}
	public void setQuadro(String quadro) {
		this.quadro = quadro;
	}
	
	public double getMedia() {
		return media;
	}
	public void setMedia(double media) {
		this.media = media;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<ImagemModel> getImagens() {
		return imagens;
	}
	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}
	
	public String getVotedPhrase() {
		return votedPhrase;
	}

	public void setVotedPhrase(String votedPhrase) {
		this.votedPhrase = votedPhrase;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	
	/**
	 * Takes the first image in list order whose type is any of the four known sizes, not the best
	 * size. That URL overwrites the imagem field, which also serves as the fallback and is
	 * returned as "" when null.
	 */
	public String getImagem() {
		if (imagens != null) {
			
			for (int i = 0; i < imagens.size(); i++) {
				
				if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PEQUENA) {
					imagem = imagens.get(i).getUrl();
					break;
				}
				else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_MEDIA) {
					imagem = imagens.get(i).getUrl();
					break;
				}
				else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_GRANDE) {
					imagem = imagens.get(i).getUrl();
					break;
				}
				else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PRINCIPAL) {
					imagem = imagens.get(i).getUrl();
					break;
				}
				
			}
			
		}
		
		if(imagem != null)
		{
			return imagem;
		}
		else
		{
			return "";
		}
	}
	
	public Thermometer(){}
	
	public Thermometer(int id, String titulo, String quadro, String imagem, double media, List<ImagemModel> imagens){
		
		super();
		this.id = id;
		this.titulo = titulo;
		this.quadro = quadro;
		this.imagem = imagem;
		this.media = media;
		this.imagens = imagens;
	}
	
	/**
	 * Id, Titulo, Quadro, Media and Imagens are all required; any missing or mistyped one makes
	 * the method return null instead of a partial object.
	 */
	public static Thermometer fromJSONTermometro(JSONObject jObject){
				
		Thermometer termometro = new Thermometer();
		
		try {
			
			termometro.setId(jObject.getInt("Id"));
			termometro.setTitulo(jObject.getString("Titulo"));
			termometro.setQuadro(jObject.getString("Quadro"));
			termometro.setMedia(jObject.getDouble("Media"));
			termometro.setImagens(ImagemModel.fromJSONArray(jObject.getJSONArray("Imagens")));
		
		} catch (JSONException e) {
			termometro = null;
		}
		
		return termometro;
		
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
}

/*
 * Holds one ranking entry for a person: id, name, profession, an image list and an average score.
 * fromJSONRanking fills it from JSON and returns null if any key is missing. getImagem chooses one
 * display URL from the image list. It uses the same first-match rule as the other image-bearing
 * models and falls back to the imagem given to the full constructor.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingPesonalidadeModel 
{
	private int id;
	private String nome;
	private String profissao;
	private String imagem;
	private List<ImagemModel> imagens;
	/**
	 * Average score read with getDouble. It stays 0.0 until set.
	 */
	private double media;
	
	public RankingPesonalidadeModel(){}
	
	public RankingPesonalidadeModel(int id, String nome, String profissao,
			String imagem, List<ImagemModel> imagens, double media) 
	{
		this.id = id;
		this.nome = nome;
		this.profissao = profissao;
		this.imagem = imagem;
		this.imagens = imagens;
		this.media = media;
	}

	public int getId() 
	{
		return id;
	}
	
	public void setId(int id) 
	{
		this.id = id;
	}
	
	public String getNome() 
	{
		return nome;
	}
	
	public void setNome(String nome) 
	{
		this.nome = nome;
	}
	
	public String getProfissao() 
	{
		return profissao;
	}
	
	public void setProfissao(String profissao) 
	{
		this.profissao = profissao;
	}
			
	public List<ImagemModel> getImagens() {
		return imagens;
	}

	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}
	
	public double getMedia() {
		return media;
	}

	public void setMedia(double media) {
		this.media = media;
	}

	/**
	 * Walks imagens in order and caches the URL of the first entry typed PEQUENA, MEDIA, GRANDE or
	 * PRINCIPAL. For types [unknown, MEDIA, PEQUENA], the MEDIA URL is returned. With no match,
	 * the cached or constructor value stays, and null is returned as an empty string.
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

	/**
	 * All five keys are required, and the method returns null if one is missing. Unlike the full
	 * constructor, it never sets imagem, so getImagem here depends only on the image list.
	 */
	public static RankingPesonalidadeModel fromJSONRanking(JSONObject object) 
	{
		RankingPesonalidadeModel ranking = new RankingPesonalidadeModel();
		
		try {
			ranking.setId(object.getInt("Id"));
			ranking.setNome(object.getString("Nome"));
			ranking.setProfissao(object.getString("Profissao"));
			ranking.setImagens(ImagemModel.fromJSONArray(object.getJSONArray("Imagens")));
			ranking.setMedia(object.getDouble("Media"));
					
		} catch (JSONException e) {
			return null;
		}
		
		return ranking;
		
	}
	
}

/*
 * Holds one TV programme's listing and detail data, built from service JSON in two stages.
 * fromJSON and fromJSONArray create shows from summary objects in which every key is optional.
 * populateDetailsFromJSON later fills the richer detail fields on an existing instance and records
 * success in isDetailed. getImagem derives a display URL from the image list and caches it back
 * into the imagem field, so that field holds either the constructor value or the computed result.
 * Subtitle text goes through setSubtitulo so the literal "null" is stored as an empty string.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Classe modelo para {@link TVShow}
 * 
 */
public class TVShow implements Serializable{

	/**
	 * Explicit serial version, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled from the "TextoAdicional" key by populateDetailsFromJSON.
	 */
	private String texto;
	/**
	 * Only set by fromJSON, from the "Destaque" key.
	 */
	private boolean destaque;
	private long id;
	private String nome;
	private String sinopse;
	private String site;
	private String twitter;
	private String facebook;
	private String batepapo;
	/**
	 * Detail-stage live link, read from "LinkAoVivo" in populateDetailsFromJSON; fromJSON stores
	 * the same key in urlAoVivo instead, so which field is filled depends on which parser ran.
	 */
	private String aovivo;
	private String diasDaSemana;
	private String emailDestinoEuReporter;
	private String horarioInicial;
	private String subtitulo;
	private String urlAoVivo;
	private String transmissao;
	private String tagPublicidade;
	
	/**
	 * Either the value passed to the constructor or the URL cached by getImagem; returned as the
	 * fallback when no image in the list matches.
	 */
	private String imagem;
	
	private List<ImagemModel> imagens;
	private List<HorarioModel> horarios;
	private List<CategoriaModel> categorias;
	private List<VideoModel> videos;
	private boolean atual;
	
	public TVShow() {}
	
	/**
	 * True only after populateDetailsFromJSON read every required key without a JSONException.
	 */
	private boolean isDetailed;
	
	private boolean segundaTela;
	
	private boolean isEuReporter = false; 
	

	
	/**
	 * Assigns fields directly, so unlike setSubtitulo a null subtitulo stays null here; the int id
	 * is widened to the long field.
	 */
	public TVShow(int id, String nome, String subtitulo, String urlAoVivo, String horarioInicial, String transmissao, boolean segundaTela, boolean atual, List<ImagemModel> imagens, String imagem){
		
		super();
		this.id = id;
		this.nome = nome;
		this.subtitulo = subtitulo;
		this.urlAoVivo = urlAoVivo;
		this.horarioInicial = horarioInicial;
		this.transmissao = transmissao;
		this.segundaTela = segundaTela;
		this.atual = atual;
		this.imagens = imagens;
		this.imagem = imagem;
		
	}
		
	// Getters & Setters
	
	public Long getId() {
		// Boxes the primitive id; a show whose id was never set returns 0.
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUrlAoVivo() {
		return urlAoVivo;
	}
	public void setUrlAoVivo(String urlAoVivo) {
		this.urlAoVivo = urlAoVivo;
	}

	public String getTransmissao() {
		return transmissao;
	}
	public void setTransmissao(String transmissao) {
		this.transmissao = transmissao;
	}

	public List<ImagemModel> getImagens() {
		return imagens;
	}
	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}

	public String getImagem() {
		
		// Scans in list order and stops at the first image whose type is any of the four known
		// sizes; the chained branches do not rank sizes, so for a list [GRANDE, PEQUENA] the
		// GRANDE URL is taken.
		if (imagens != null) {
			
			for (int i = 0; i < imagens.size(); i++) {
				
				if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PEQUENA) {
					// Overwrites the cached field, so later calls still return this URL even after
					// the image list is set to null.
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
		
		// Falls back to the cached or constructor value; null, including a null URL from a matched
		// image, becomes "" so callers never receive null.
		if(imagem != null)
		{
			return imagem;
		}
		else
		{
			return "";
		}
	}

	public boolean isDestaque() {
		return destaque;
	}
	public void setDestaque(boolean destaque) {
		this.destaque = destaque;
	}

	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getSinopse() {
		return sinopse;
	}
	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public String getHorarioInicial() {
		return horarioInicial;
	}
	public void setHorarioInicial(String horarioInicial) {
		this.horarioInicial = horarioInicial;
	}

	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}

	public String getTwitter() {
		return twitter;
	}
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getFacebook() {
		return facebook;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getBatePapo() {
		return batepapo;
	}
	public void setBatePapo(String batepapo) {
		this.batepapo = batepapo;
	}

	public String getAoVivo() {
		return aovivo;
	}
	public void setAoVivo(String aovivo) {
		this.aovivo = aovivo;
	}

	public String getDiasDaSemana() {
		return diasDaSemana;
	}
	public void setDiasDaSemana(String diasDaSemana) {
		this.diasDaSemana = diasDaSemana;
	}

	public String getEmailDestinoEuReporter() {
		return emailDestinoEuReporter;
	}
	public void setEmailDestinoEuReporter(String emailDestinoEuReporter) {
		this.emailDestinoEuReporter = emailDestinoEuReporter;
	}

	public List<CategoriaModel> getCategorias() {
		return categorias;
	}
	public void setCategorias(List<CategoriaModel> categorias) {
		this.categorias = categorias;
	}

	public List<VideoModel> getVideos() {
		return videos;
	}
	public void setVideos(List<VideoModel> videos) {
		this.videos = videos;
	}

	public List<HorarioModel> getHorarios() {
		return horarios;
	}
	public void setHorarios(List<HorarioModel> horarios) {
		this.horarios = horarios;
	}

	public boolean isEuReporter() {
		return isEuReporter;
	}
	public void setIsEuReporter(boolean isEuReporter) {
		this.isEuReporter = isEuReporter;
	}

	public boolean temSegundaTela() {
		return segundaTela;
	}
	public void setTemSegundaTela(boolean segundaTela) {
		this.segundaTela = segundaTela;
	}

	public boolean isAtual() {
		return atual;
	}
	public void setAtual(boolean atual) {
		this.atual = atual;
	}

	public boolean getIsDetailed() {
		return isDetailed;
	}
	public void setIsDetailed(boolean isDetailed) {
		this.isDetailed = isDetailed;
	}
		
	/**
	 * Every key read with getString, getBoolean or getJSONArray must be present; the first missing
	 * or mistyped one throws, leaving the fields assigned before it in place and returning false.
	 */
	public boolean populateDetailsFromJSON(JSONObject jsonObject){
		
		try {
			
			this.setNome(jsonObject.getString("Nome"));
			this.setTexto(jsonObject.getString("TextoAdicional"));
			
			// Subtitle and start time keep their summary values when the detail response gives an
			// empty string for them.
			String subtituloString = jsonObject.getString("Subtitulo");
			if(subtituloString != null && !subtituloString.isEmpty())
			{
				this.setSubtitulo(subtituloString);
			}
			
			this.setSinopse(jsonObject.getString("Sinopse"));
			
			String horarioString = jsonObject.getString("HorarioInicial");
			if(horarioString != null && !horarioString.isEmpty()) {
				this.setHorarioInicial(horarioString);
			}
			
			this.setSite(jsonObject.getString("Site"));
			this.setTwitter(jsonObject.getString("Twitter"));
			this.setFacebook(jsonObject.getString("Facebook"));
			this.setBatePapo(jsonObject.getString("Batepapo"));
			this.setAoVivo(jsonObject.getString("LinkAoVivo"));
			this.setTagPublicidade(jsonObject.getString("TagPublicidade"));
			this.setEmailDestinoEuReporter(jsonObject.getString("EmailDestinoEuReporter"));
			this.setIsEuReporter(jsonObject.getBoolean("EuReporter"));
			this.setTemSegundaTela(jsonObject.getBoolean("PossuiSegundaTela"));
			this.setImagens(ImagemModel.fromJSONArray(jsonObject.getJSONArray("Imagens")));
			
			// Categorias is optional: isNull is true both when the key is absent and when it holds
			// JSON null, and in either case the existing categories are left unchanged.
			if(!jsonObject.isNull("Categorias"))
				this.setCategorias(CategoriaModel.fromJSONArray(jsonObject.getJSONArray("Categorias")));
			
			this.setDiasDaSemana(jsonObject.getString("DiasDaSemana"));
			this.setHorarios(HorarioModel.fromJSONArray(jsonObject.getJSONArray("Horarios")));
			this.setVideos(VideoModel.fromJSONArray(jsonObject.getJSONArray("Videos")));
		
			// Reached only when every preceding read succeeded.
			this.setIsDetailed(true);
			
		} catch (JSONException e) {
			this.setIsDetailed(false);
		}
		
		return this.isDetailed;
	}
	
	/**
	 * Builds a show from a summary object, reading each key only if present, so absent keys leave
	 * Java defaults (0, false, null).
	 */
	public static TVShow fromJSON(JSONObject jObject){
		
		TVShow show = new TVShow();
		
		try {
			
			if(jObject.has("Id"))
				show.setId(jObject.getInt("Id"));
			
			// Runs after the "Id" check, so when both keys exist the "ProgramaId" value wins.
			if(jObject.has("ProgramaId"))
				show.setId(jObject.getInt("ProgramaId"));
			
			if(jObject.has("Nome"))
				show.setNome(jObject.getString("Nome"));
			
			if(jObject.has("Subtitulo"))
				show.setSubtitulo(jObject.getString("Subtitulo"));
			
			if(jObject.has("PossuiSegundaTela"))
				show.setTemSegundaTela(jObject.getBoolean("PossuiSegundaTela"));
			
			if(jObject.has("Destaque"))
				show.setDestaque(jObject.getBoolean("Destaque"));
			
			if(jObject.has("TagPublicidade"))
				show.setTagPublicidade(jObject.getString("TagPublicidade"));
			
			// Summary objects put the live link in urlAoVivo, not in the aovivo field used by the
			// detail parser.
			if(jObject.has("LinkAoVivo"))
				show.setUrlAoVivo(jObject.getString("LinkAoVivo"));
			
			if(jObject.has("Atual"))
				show.setAtual(jObject.getBoolean("Atual"));
			
			if(jObject.has("Imagens"))
				show.setImagens(ImagemModel.fromJSONArray(jObject.getJSONArray("Imagens")));
			
			if(jObject.has("HorarioInicial"))
				show.setHorarioInicial(jObject.getString("HorarioInicial"));
			
			if(jObject.has("Transmissao"))
				show.setTransmissao(jObject.getString("Transmissao"));
			
			if(jObject.has("Videos"))
				show.setVideos(VideoModel.fromJSONArray(jObject.getJSONArray("Videos")));
		
		} catch (JSONException e) {
			// A present key with the wrong type throws; the partly filled show is discarded and
			// null is returned.
			show = null;
		}
		
		return show;
		
	}
	
	/**
	 * Converts each element with fromJSON; an element that fails to parse is added as a null
	 * entry, so callers must skip nulls, while an element that is not a JSON object makes the
	 * whole result null. An empty array gives an empty list.
	 */
	public static List<TVShow> fromJSONArray(JSONArray jSONArray){
		
		List<TVShow> shows = null;
		
		try {
			
			shows = new ArrayList<TVShow>();
			for( int i = 0; i < jSONArray.length(); i++ ){
				
				shows.add(TVShow.fromJSON(jSONArray.getJSONObject(i)));
				
			}
		
		} catch (JSONException e) {
			shows = null;
		}
		
		return shows;
		
	}

	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(String subtitulo) {
		// Maps null and the text "null" in any letter case to "", e.g. a value read as "NULL" is
		// stored as an empty subtitle.
		if(subtitulo == null || subtitulo.equalsIgnoreCase("null"))
			subtitulo = "";
		this.subtitulo = subtitulo;
	}

	public String getTagPublicidade() {
		return tagPublicidade;
	}

	public void setTagPublicidade(String tagPublicidade) {
		this.tagPublicidade = tagPublicidade;
	}	
	
}

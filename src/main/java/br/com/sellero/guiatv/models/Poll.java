/*
 * Holds one poll: its id, question title, whether results are shown, whether a photo can be sent,
 * and its image and alternative lists. fromJSONEnquete builds a poll from JSON and rejects it
 * outright if a required key is missing. getImagem picks one display URL from the image list, and
 * falls back to any URL given to the full constructor.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Poll implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int id;
	private String imagem;
	private String tituloPergunta;
	/**
	 * Boxed Boolean, so it stays null until set. fromJSONEnquete sets it from ExibeResultado
	 * whenever parsing succeeds.
	 */
	private Boolean exibiResultado;
	private List<ImagemModel> imagens;
	private List<AlternativaModel> alternativas;
	/**
	 * Defaults to false and is set only when EnviaFoto is present in the JSON.
	 */
	private boolean enviaFoto;
	
	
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

	public List<AlternativaModel> getAlternativas() {
		return alternativas;
	}

	public void setAlternativas(List<AlternativaModel> alternativas) {
		this.alternativas = alternativas;
	}
	
	/**
	 * Returns the URL of the first list entry whose type matches any of the four Const types.
	 * Order in the list decides, not the type. A URL passed to the full constructor survives as
	 * the fallback when nothing matches, and null becomes an empty string.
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
		
	public Poll() {

	}

	/**
	 * Never touches enviaFoto, so a poll built this way reports false.
	 */
	public Poll(int id, String tituloPergunta, String imagem,
			Boolean exibiResultado, List<ImagemModel> imagens,
			List<AlternativaModel> alternativas) {
		
		this.id = id;
		this.setTituloPergunta(tituloPergunta);
		this.imagem = imagem;
		this.exibiResultado = exibiResultado;
		this.imagens = imagens;
		this.alternativas = alternativas;
	}

	/**
	 * Id, TituloPergunta, ExibeResultado, Imagens and Alternativas are required. If any of them is
	 * missing, the poll is discarded and the method returns null.
	 */
	public static Poll fromJSONEnquete(JSONObject object) {
		Poll poll = new Poll();

		try {
			poll.setId(object.getInt("Id"));
			poll.setTituloPergunta(object.getString("TituloPergunta"));			
			poll.setExibiResultado(object.getBoolean("ExibeResultado"));
			// EnviaFoto is optional, so its presence is checked first. Otherwise getBoolean would
			// throw and reject the whole poll.
			if(object.has("EnviaFoto"))
			{
				poll.setEnviaFoto(object.getBoolean("EnviaFoto"));
			}
			poll.setImagens(ImagemModel.fromJSONArray(object.getJSONArray("Imagens")));
			poll.setAlternativas(AlternativaModel.fromJSONArray(object.getJSONArray("Alternativas")));
		} 
		catch (JSONException e) 
		{
			return null;
		}

		return poll;
	}

	public Boolean exibiResultado() {
		return exibiResultado;
	}

	public void setExibiResultado(Boolean exibiResultado) {
		this.exibiResultado = exibiResultado;
	}

	public String getTituloPergunta() {
		return tituloPergunta;
	}

	public void setTituloPergunta(String tituloPergunta) {
		this.tituloPergunta = tituloPergunta;
	}

	public boolean isEnviaFoto() {
		return enviaFoto;
	}

	public void setEnviaFoto(boolean enviaFoto) {
		this.enviaFoto = enviaFoto;
	}

}

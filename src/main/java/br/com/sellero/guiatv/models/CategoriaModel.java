/*
 * Holds a category with its id, name and images, parses it from org.json data, and picks one image
 * URL for display. fromJSONArray passes each array element to fromJSONCategoriaModel, which hands
 * the Imagens array to ImagemModel.fromJSONArray; getImagem derives its URL from that list on
 * every call.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriaModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String nome;
	private String imagem;
	private List<ImagemModel> imagens;	

	public List<ImagemModel> getImagens() {
		return imagens;
	}

	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}

	/**
	 * Scans imagens in list order and stops at the first entry whose type equals any of the four
	 * size constants, so list order decides, not the if-chain: for types [none of the four,
	 * IMAGEM_MEDIA, IMAGEM_PEQUENA] the second URL wins.
	 */
	public String getImagem() {
		if (imagens != null) {
			for (int i = 0; i < imagens.size(); i++) {
				if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PEQUENA) {
					imagem = imagens.get(i).getUrl();
					break;
				} else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_MEDIA) {
					imagem = imagens.get(i).getUrl();
					break;
				} else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_GRANDE) {
					imagem = imagens.get(i).getUrl();
					break;
				} else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PRINCIPAL) {
					imagem = imagens.get(i).getUrl();
					break;
				} 
			}
		} 
		
		// The pick is kept in imagem, so when nothing matches, the last URL found stays; if none
		// was ever found, an empty string is returned, never null.
		return imagem != null?imagem:"";
	}
	
	public CategoriaModel() {}

	public CategoriaModel(int id, String nome, List<ImagemModel> imagens) {
		this.id          = id;
		this.nome        = nome;
		this.imagens     = imagens;
	}	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * A missing Id, Nome or Imagens key makes this return null rather than a partial category.
	 */
	public static CategoriaModel fromJSONCategoriaModel(JSONObject json) {
		try {
			CategoriaModel item = new CategoriaModel(json.getInt("Id"),
		 		                                     json.getString("Nome"),
		 		                                     ImagemModel.fromJSONArray(json.getJSONArray("Imagens")));
			return item;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * An element that fails to parse is added as a null entry, and an empty array gives an empty
	 * list.
	 */
	public static List<CategoriaModel> fromJSONArray(JSONArray jsonArray) {
		JSONObject json;
		
		try {
			List<CategoriaModel> results = new ArrayList<CategoriaModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				CategoriaModel item = CategoriaModel.fromJSONCategoriaModel(json);
				results.add(item);
			}
			
			return results;
		} catch (JSONException e) {
			return null;
		}
	}
}

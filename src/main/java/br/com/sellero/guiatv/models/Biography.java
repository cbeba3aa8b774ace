/*
 * Serializable model built from a JSON object by fromJSONBiografia, holding scalar fields and a
 * list of ImagemModel. getImagem picks one image URL from that list by testing each entry's type
 * against four Const image types, and caches the result in the imagem field. The full constructor
 * sets every field directly, including that cached URL.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Biography implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int tipoPersonalidade;
    private int totalVotos;
    private String nome;
    private String descritivo;
    private List<ImagemModel> imagens;
    private double media;
    /**
     * Cached URL: getImagem overwrites it when the list has a matching entry; otherwise the value
     * given to the constructor is kept.
     */
    private String imagem;

    public Biography() {
    }

    public Biography(int id, int tipoPersonalidade, int totalVotos,
                     String nome, String descritivo, List<ImagemModel> imagens,
                     double media, String imagem) {
        this.id = id;
        this.tipoPersonalidade = tipoPersonalidade;
        this.totalVotos = totalVotos;
        this.nome = nome;
        this.descritivo = descritivo;
        this.imagens = imagens;
        this.media = media;
        this.imagem = imagem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTipoPersonalidade() {
        return tipoPersonalidade;
    }

    public void setTipoPersonalidade(int tipoPersonalidade) {
        this.tipoPersonalidade = tipoPersonalidade;
    }

    public int getTotalVotos() {
        return totalVotos;
    }

    public void setTotalVotos(int totalVotos) {
        this.totalVotos = totalVotos;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescritivo() {
        return descritivo;
    }

    public void setDescritivo(String descritivo) {
        this.descritivo = descritivo;
    }

    public double getMedia() {
        return media;
    }

    public void setMedia(double media) {
        this.media = media;
    }

    public List<ImagemModel> getImagens() {
        return imagens;
    }

    public void setImagens(List<ImagemModel> imagens) {
        this.imagens = imagens;
    }

    /**
     * Walks the list in order and takes the URL of the first entry whose type equals any of
     * IMAGEM_PEQUENA, IMAGEM_MEDIA, IMAGEM_GRANDE or IMAGEM_PRINCIPAL. The order of the if
     * branches does not rank the types, because each entry is tested against all four before the
     * loop moves on. For a list [GRANDE, PEQUENA] the GRANDE URL is returned, and entries of other
     * types are skipped.
     */
    public String getImagem() {
        if (imagens != null) {
            for (int i = 0; i < imagens.size(); i++) {
                if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PEQUENA) {
                    this.imagem = imagens.get(i).getUrl();
                    break;
                } else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_MEDIA) {
                    this.imagem = imagens.get(i).getUrl();
                    break;
                } else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_GRANDE) {
                    this.imagem = imagens.get(i).getUrl();
                    break;
                } else if (imagens.get(i).getTipoImagem() == Const.IMAGEM_PRINCIPAL) {
                    this.imagem = imagens.get(i).getUrl();
                    break;
                }
            }
        }

        // Never returns null: with no matching entry and no stored URL the empty string comes
        // back.
        if (this.imagem != null) {
            return this.imagem;
        } else {
            return "";
        }
    }

    /**
     * Returns null when any of the seven keys is missing or of the wrong type, so a partly filled
     * Biography is never returned. The imagem field is not read from JSON; it comes only from
     * Imagens through getImagem.
     */
    public static Biography fromJSONBiografia(JSONObject jsonObj) {
        Biography biografia = new Biography();

        try {
            biografia.setId(jsonObj.getInt("Id"));
            biografia.setNome(jsonObj.getString("Nome"));
            biografia.setDescritivo(jsonObj.getString("Descritivo"));
            // Imagens must be a JSON array, or getJSONArray throws and the whole method returns
            // null.
            biografia.setImagens(ImagemModel.fromJSONArray(jsonObj
                    .getJSONArray("Imagens")));
            biografia.setTipoPersonalidade(jsonObj.getInt("TipoPersonalidade"));
            biografia.setTotalVotos(jsonObj.getInt("TotalVotos"));
            // getDouble also accepts a numeric string, so "4.5" and 4.5 both give 4.5.
            biografia.setMedia(jsonObj.getDouble("Media"));

        } catch (JSONException jex) {
            return null;
        }

        return biografia;
    }
}

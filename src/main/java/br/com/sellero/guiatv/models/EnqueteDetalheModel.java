/*
 * Model of one JSON detail object with an id, a question title, a result flag, images and
 * alternatives, built by fromJSONEnqueteDetalhe. getImagem picks one URL from the images list by
 * matching four Const image types and caches it in imagem.
 */
package br.com.sellero.guiatv.models;

import br.com.sellero.guiatv.utils.Const;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnqueteDetalheModel {

    private int id;
    private String tituloPergunta;
    private String imagem;
    /**
     * A Boolean object, so it stays null until set; unboxing exibiResultado() into a boolean at
     * that point would throw.
     */
    private Boolean exibiResultado;
    private List<ImagemModel> imagens;
    private List<AlternativaModel> alternativas;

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
     * Returns the URL of the first image, in list order, whose type is any of the four Const
     * types, and stores it in imagem; each call runs the search again. The branch order ranks
     * nothing, so [GRANDE, PEQUENA] yields the GRANDE URL. It falls back to the stored value, for
     * example the constructor argument, and then to the empty string.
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

        if (this.imagem != null) {
            return this.imagem;
        } else {
            return "";
        }
    }

    public EnqueteDetalheModel() {
    }

    /**
     * The imagem argument is only a fallback, since getImagem replaces it as soon as imagens holds
     * an entry of one of the four types.
     */
    public EnqueteDetalheModel(int id, String pergunta, String imagem, Boolean exibiResultado, List<ImagemModel> imagens, List<AlternativaModel> alternativas) {
        this.id = id;
        this.setTituloPergunta(pergunta);
        this.imagem = imagem;
        this.exibiResultado = exibiResultado;
        this.imagens = imagens;
        this.alternativas = alternativas;
    }

    /**
     * Returns null if any of the five keys is missing or mistyped, and imagem is never read from
     * JSON. getBoolean also accepts the string "true" or "false" for ExibeResultado.
     */
    public static EnqueteDetalheModel fromJSONEnqueteDetalhe(JSONObject jsonObj) {
        EnqueteDetalheModel detalhe = new EnqueteDetalheModel();

        try {
            detalhe.setId(jsonObj.getInt("Id"));
            detalhe.setTituloPergunta(jsonObj.getString("TituloPergunta"));
            // The JSON key is ExibeResultado while the field and accessors are spelled
            // exibiResultado; a rename must keep the key string unchanged.
            detalhe.setExibiResultado(jsonObj.getBoolean("ExibeResultado"));
            detalhe.setImagens(ImagemModel.fromJSONArray(jsonObj.getJSONArray("Imagens")));
            detalhe.setAlternativas(AlternativaModel.fromJSONArray(jsonObj.getJSONArray("Alternativas")));
        } catch (JSONException jex) {
            return null;
        }

        return detalhe;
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
}

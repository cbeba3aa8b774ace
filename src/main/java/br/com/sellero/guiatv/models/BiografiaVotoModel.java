/*
 * Holds the Media and Mensagem strings of one JSON object, built by fromJSONBiografiaVoto, with a
 * plain getter and setter for each.
 */
package br.com.sellero.guiatv.models;

import org.json.JSONException;
import org.json.JSONObject;

public class BiografiaVotoModel {
    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    private String mensagem;
    private String media;

    /**
     * Returns null if either key is missing, so callers must check the result. getString also
     * turns a number into its text, so a numeric Media like 4.5 is stored as "4.5".
     */
    public static BiografiaVotoModel fromJSONBiografiaVoto(JSONObject jsonObj) {
        BiografiaVotoModel biografiaVoto = new BiografiaVotoModel();

        try {
            biografiaVoto.setMedia(jsonObj.getString("Media"));
            biografiaVoto.setMensagem(jsonObj.getString("Mensagem"));
        } catch (JSONException jex) {
            return null;
        }

        return biografiaVoto;
    }
}

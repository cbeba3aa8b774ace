/*
 * Converts raw JSON replies into program, category and video models. Each method starts from a
 * fresh model, parses inside one try block and returns null on any exception after logging;
 * results are typed as Object or List<?>, so callers cast them.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.CategoriaDetalheModel;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramaDetalheService {

    /**
     * A null reply skips parsing and returns an empty TVShow; otherwise the text must be a JSON
     * object, which populateDetailsFromJSON copies into the TVShow in place.
     */
    public static Object getProgramDetail(String jsonResponse) {

        TVShow tvShow = new TVShow();
        JSONObject json = null;

        if (jsonResponse != null) {
            try {
                json = new JSONObject(jsonResponse);
                tvShow.populateDetailsFromJSON( json );
                Log.d("DEBUG","Criou JSON Detalhes");
            } catch (Exception e) {
                Log.d("ProgramaDetalheService", String.valueOf(R.string.falha));
                return null;
            }
        }
        return tvShow;
    }

    public static Object getCategoriaDetalhe(String jsonResponse) {

        CategoriaDetalheModel categoria = new CategoriaDetalheModel();
        JSONObject json = null;

        if (jsonResponse != null) {
            try {
                json = new JSONObject(jsonResponse);
                // Replaces the blank default with the factory result, so the blank one is returned
                // only when the reply is null.
                categoria = CategoriaDetalheModel.fromJSONCategoriaDetalheModel( json );
                Log.d("DEBUG","Criou JSON Categoria Detalhe");
            } catch (Exception e) {
                Log.d("ProgramaDetalheService", String.valueOf(R.string.falha));
                return null;
            }
        }
        return categoria;
    }

    /**
     * Expects a JSON array: an array of three objects yields three VideoModel entries in the same
     * order, null input yields an empty list, and one bad element discards the whole list by
     * returning null.
     */
    public static List<?> getVideos(String jsonResponse) {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        JSONArray jArray;

        if (jsonResponse != null) {
            try {
                jArray = new JSONArray(jsonResponse);
                Log.d("DEBUG","Criou JSON Videos");
                for (int i=0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    VideoModel video = new VideoModel();
                    videos.add( video.fromJSONVideoModel(json_data) );
                }
            } catch (Exception e) {
                Log.d("ProgramaDetalheService", String.valueOf(R.string.falha));
                return null;
            }
        }
        return videos;
    }

    public static Object getVideoDetalhe(String jsonResponse) {

        VideoModel video = new VideoModel();
        JSONObject json = null;

        // Unlike the other methods this tests for the empty string rather than null: an empty
        // reply returns the blank VideoModel, and every other input, null included, is handed to
        // the parser.
        if (!"".equals(jsonResponse))  {
            try {
                json = new JSONObject(jsonResponse);
                video = video.fromJSONVideoModel( json );
            } catch (Exception e) {
                Log.d("ProgramaDetalheService", String.valueOf(R.string.falha));
                return null;
            }
        }
        return video;
    }
}

/*
 * Holds the user's favourites split into media (videos and pictures) and TV shows. Each list is
 * parsed from the response's "Midias" or "Programas" array through Favorite.listFromJSONArray.
 */
package br.com.sellero.guiatv.models.favorites;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesData
{
    private List<Favorite> medias;
    private List<Favorite> tvShows;

    public List<Favorite> getMedias() { return medias; }

    public void setMedias(List<Favorite> medias) { this.medias = medias; }

    public List<Favorite> getTvShows() { return tvShows; }

    public void setTvShows(List<Favorite> tvShows) { this.tvShows = tvShows; }


    public FavoritesData()
    {

    }

    /**
     * Returns null if either array key is missing, even when the first array parsed fine. Bad
     * entries inside an array are only dropped by the list parser.
     */
    public static FavoritesData fromJSONObject(JSONObject jsonObject)
    {
        FavoritesData favoritesData = null;

        try
        {
            favoritesData = new FavoritesData();

            JSONArray mediasJSON = jsonObject.getJSONArray("Midias");
            favoritesData.setMedias(Favorite.listFromJSONArray(mediasJSON));

            JSONArray tvShowsJSON = jsonObject.getJSONArray("Programas");
            favoritesData.setTvShows(Favorite.listFromJSONArray(tvShowsJSON));

        }
        catch(Exception e)
        {
            Log.d("DEBUG", "Error creating Favorite: " + e.getMessage());
            favoritesData = null;
        }

        return favoritesData;
    }
}

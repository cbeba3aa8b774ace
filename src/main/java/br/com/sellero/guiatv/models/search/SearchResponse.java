/*
 * Wraps a search result as two lists, videos and TV shows, parsed from the "Videos" and
 * "Programas" arrays by the VideoModel and TVShow parsers.
 */
package br.com.sellero.guiatv.models.search;

import android.util.Log;

import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResponse
{
	private List<TVShow> tvShows;
	private List<VideoModel> videos;
	
	public List<TVShow> getTVShows() { return tvShows; }
	public void setTVShows(List<TVShow> tvShows) { this.tvShows = tvShows; }
	
	public List<VideoModel> getVideos() { return videos; }
	public void setVideos(List<VideoModel> videos) { this.videos = videos; }
	
	public SearchResponse() {}
	
	/**
	 * All or nothing: a missing array or any exception from either parser makes the method return
	 * null, even if videos were already set.
	 */
	public static SearchResponse fromJSON(JSONObject obj)
	{
		SearchResponse ret = null;
		
		try
		{
			ret = new SearchResponse();
			
			JSONArray arrayJSONObject = obj.getJSONArray("Videos");
			ret.setVideos(VideoModel.fromJSONArray(arrayJSONObject));
			
			arrayJSONObject = obj.getJSONArray("Programas");
			ret.setTVShows(TVShow.fromJSONArray(arrayJSONObject));
		}
		catch(Exception e)
		{
			ret = null;
			Log.d("SearchResponseError", e.getMessage());
		}
			
		
		return ret;
	}
}

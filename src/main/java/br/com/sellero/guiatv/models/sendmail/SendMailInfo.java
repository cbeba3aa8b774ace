/*
 * Carries the data for the mail-sending screen: a descriptive text from "Descritivo" and the
 * shows, each with a destination address, from "Programas".
 */
package br.com.sellero.guiatv.models.sendmail;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class SendMailInfo
{
	private String description;
	private List<SendMailTVShow> tvShows;
	
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	
	public List<SendMailTVShow> getTvShows() { return tvShows; }
	public void setTvShows(List<SendMailTVShow> tvShows) { this.tvShows = tvShows; }
	
	
	public SendMailInfo() {}
	
	/**
	 * Never returns null. On failure the object keeps whatever was set before the exception, so a
	 * missing "Programas" leaves tvShows null while the description is filled.
	 */
	public static SendMailInfo fromJSON(JSONObject obj)
	{
		SendMailInfo ret = new SendMailInfo();
		
		try
		{
			ret.setDescription(obj.getString("Descritivo"));
			ret.setTvShows(SendMailTVShow.fromJSONArray(obj.getJSONArray("Programas")));
		}
		catch(Exception e)
		{
			Log.d("DEBUG", e.getMessage());
		}
		
		
		return ret;
	}
}

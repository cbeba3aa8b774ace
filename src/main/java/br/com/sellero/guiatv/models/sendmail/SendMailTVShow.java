/*
 * Maps one show entry (id, name and reporting e-mail address) from JSON; fromJSONArray builds the
 * list that SendMailInfo stores.
 */
package br.com.sellero.guiatv.models.sendmail;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMailTVShow
{
	private int id;
	private String name;
	private String email;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }



	public SendMailTVShow() {}
	
	/**
	 * Keys are read in order and a missing one stops there, so the returned object may be partly
	 * filled. With "Nome" absent, for instance, only id is set; the result is never null.
	 */
	public static SendMailTVShow fromJSON(JSONObject obj)
	{
		SendMailTVShow ret = new SendMailTVShow();
		
		try
		{		
			ret.setId(obj.getInt("Id"));
			ret.setName(obj.getString("Nome"));
			ret.setEmail(obj.getString("EmailDestinoEuReporter"));
		}
		catch(Exception e)
		{
			Log.d("DEBUG", e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Every object element yields an entry, even a partial one. Only a non-object element aborts
	 * the loop, and the list collected up to that point is returned.
	 */
	public static List<SendMailTVShow> fromJSONArray(JSONArray arrayJSONObject)
	{
		List<SendMailTVShow> ret = new ArrayList<SendMailTVShow>();
		
		try
		{		
			for(int i = 0;i < arrayJSONObject.length();i++)
			{
				ret.add(SendMailTVShow.fromJSON(arrayJSONObject.getJSONObject(i)));
			}
		}
		catch(Exception e)
		{
			Log.d("DEBUG", e.getMessage());
		}
		
		return ret;
	}
}

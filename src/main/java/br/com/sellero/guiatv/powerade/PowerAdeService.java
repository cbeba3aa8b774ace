/*
 * Lazily created singleton that fetches a plain-text polling file and turns its body into an
 * integer question id for the caller's callback.
 */
package br.com.sellero.guiatv.powerade;

import android.util.Log;

import br.com.sellero.guiatv.utils.AppDataCache;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

public class PowerAdeService
{
	private static PowerAdeService instance = null;
	
	private final String POWERADE_POLLING_CHECK_URL = "http://quiz.example/web/polling.txt";
	
	public PowerAdeService() {}
	
	public static PowerAdeService getInstance()
	{
		if(PowerAdeService.instance == null)
		{
			PowerAdeService.instance = new PowerAdeService();
		}
		
		return PowerAdeService.instance;
	}
	
	/**
	 * Builds a one-off web-service object per call. parseResponse maps the body: a number parses
	 * as is ("12" gives 12), unparseable text gives Integer.MIN_VALUE, and a null body returns the
	 * cached id, so the poller sees no change.
	 */
	public void checkIfPoweradeIsActive(final AbstractWebServiceCallback callback)
	{
		AbstractWebService webService = new AbstractWebService(){
			@Override
			public Object parseResponse(String response)
			{
				if(response != null)
				{
					Log.d("DEBUG", "POWERADE POLLING RESPONSE: " + response);
					try
					{
						return Integer.parseInt(response);
					}
					catch(Exception e)
					{
						Log.d("DEBUG", e.getMessage());
					}
					
					return Integer.MIN_VALUE;
				}
				else
				{
					return AppDataCache.getInstance().getPoweradeQuestionId();
				}
			}
			
			@Override
			public String getRequestURL()
			{
				return POWERADE_POLLING_CHECK_URL;
			}
		};
		
		webService.setCallback(callback);
		webService.request();
	}
	
}

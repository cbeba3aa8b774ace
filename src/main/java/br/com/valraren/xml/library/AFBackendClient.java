/*
 * A lazily created shared HTTP client that prefixes every get and post path with
 * BackendURL.BACKEND_URL, so callers pass only the relative path.
 */
package br.com.valraren.xml.library;

import br.com.sellero.guiatv.services.BackendURL;

import org.com.loopj.android.http.AsyncHttpClient;
import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class AFBackendClient extends AsyncHttpClient 
{
	private static AFBackendClient instance;

	public static AFBackendClient sharedClient() {
		
		if (instance == null) {
			instance = new AFBackendClient();
		}
		
		// The timeout is reapplied on every call, so a change to BackendConfig.timeOut takes
		// effect at the next sharedClient() call.
		instance.setTimeout(BackendConfig.timeOut);
		return instance;
	}

	@Override
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) 
	{
		super.get(BackendURL.BACKEND_URL + url, params, responseHandler);
	}

	@Override
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) 
	{
		super.post(BackendURL.BACKEND_URL + url, params, responseHandler);
	}
}

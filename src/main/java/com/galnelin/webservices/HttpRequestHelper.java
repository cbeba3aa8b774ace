/*
 * Runs one HTTP GET or POST off the UI thread with the Apache HttpClient and delivers the response
 * text to a listener. Callers add parameters and files, set the method, timeout and listener, then
 * execute the task. doInBackground calls go, which dispatches to executeGET or executePOST; these
 * store the converted body in requestResponse. onPostExecute then passes that text to the listener
 * on the UI thread. A failure is printed and leaves requestResponse null, and XML responses are
 * turned into JSON text first.
 */
package com.galnelin.webservices;

import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.XML;

public class HttpRequestHelper extends AsyncTask<Void, Void, Void> {
	
	/**
	 * parseResult changes the body only for the XML type; the JSON and plain types match branches
	 * that keep it unchanged.
	 */
	private final static String XML_CONTENT_TYPE = "text/xml";
	private final static String JSON_CONTENT_TYPE = "text/json";
	private final static String PLAIN_CONTENT_TYPE = "text/plain";
	
	public final static int GET = 0;
	public final static int POST = 1;
	
	private HttpRequestHelperListener listener;
	
	private String url;
	/**
	 * Full query URL built by generateGETURL; used only for GET.
	 */
	private String getURL;
	/**
	 * Entries are {part name, File, content type}; parametros entries are {name, value, content
	 * type}.
	 */
	private List<Object[]> arquivos;
	private List<String[]> parametros;
	private int requestMethod;
	private String requestResponse;
	/**
	 * Milliseconds; every setter multiplies seconds by 1000, e.g. 30 gives 30000.
	 */
	private int timeout = 30*1000;
	
	public HttpRequestHelper(String url){
		this.url = url;
		this.arquivos = new ArrayList<Object[]>();
		this.parametros = new ArrayList<String[]>();
		this.requestMethod = GET;
	}

	public HttpRequestHelper(String url, int requestMethod){
		this.url = url;
		this.arquivos = new ArrayList<Object[]>();
		this.parametros = new ArrayList<String[]>();
		this.requestMethod = requestMethod;
	}
	
	public HttpRequestHelper(String url, int requestMethod, int timeOutInSeconds){
		this.url = url;
		this.arquivos = new ArrayList<Object[]>();
		this.parametros = new ArrayList<String[]>();
		this.requestMethod = requestMethod;
		// int arithmetic, e.g. 45 seconds gives 45000; values above 2147483 seconds overflow.
		this.timeout = timeOutInSeconds*1000;
	}

	public void setTimeout(int timeOutInSeconds){
		this.timeout = timeOutInSeconds*1000;
	}
	
	public void setListener(HttpRequestHelperListener listener){
		this.listener = listener;
	}
	
	public void setTipo(int requestMethod){
		this.requestMethod = requestMethod;
	}
	
	public void addParameter(String name, String value){
		String[] parametro = new String[3];
		parametro[0] = name;
		parametro[1] = value;
		// The content type is used only in multipart POST bodies; form-encoded and GET requests
		// drop it.
		parametro[2] = PLAIN_CONTENT_TYPE;
		parametros.add(parametro);
	}
	
	public void addParameter(String name, String value, String contentType){
		String[] parametro = new String[3];
		parametro[0] = name;
		parametro[1] = value;
		parametro[2] = contentType;
		parametros.add(parametro);
	}
	
	public void appendFile(String name, File file, String contentType){
		Object[] arquivo = new Object[3];
		arquivo[0] = name;
		arquivo[1] = file;
		arquivo[2] = contentType;
		arquivos.add(arquivo);
	}
	
	public void go(){
		// Any value other than GET, not just POST, sends a POST.
		if (requestMethod == GET) executeGET();
		else executePOST();
	}

	@SuppressWarnings("deprecation")
	private void executePOST(){
		try{
			HttpClient httpclient = new DefaultHttpClient();
			
			HttpPost httpPostReq = new HttpPost(url);

			// SO_TIMEOUT limits, in milliseconds, how long a socket read waits for data.
			httpPostReq.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,timeout);
			
			// With files, the body is multipart: file parts first, then string parts with their
			// own content types. Without files, it is form-urlencoded in UTF-8, as GET's query is,
			// and the content types are dropped.
			if (arquivos.size() > 0){
				MultipartEntity postBody = new MultipartEntity();
				for(Object[] arquivo : arquivos){
					postBody.addPart((String)arquivo[0], 
							new FileBody((File)arquivo[1], ((File)arquivo[1]).getName(), (String)arquivo[2], "UTF-8"));
				}
				for(String[] parametro : parametros){
					postBody.addPart(parametro[0], 
							new StringBody(parametro[1], parametro[2], Charset.forName("UTF-8")));
				}
				httpPostReq.setEntity(postBody);
			}
			else{
				List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				for(String[] parametro : parametros){
					nvps.add(new BasicNameValuePair(parametro[0], parametro[1]));
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
				httpPostReq.setEntity(entity);
			}
			
			// The body is read whatever the status code, so, for example, a 404 page is delivered
			// like a success.
			HttpResponse httpResponse = httpclient.execute(httpPostReq);
			
			HttpEntity entityResponse = httpResponse.getEntity();
			
			if (entityResponse != null) {
			    String resposta = EntityUtils.toString(entityResponse);
				// Only the media type before ";" is compared, e.g. "text/xml; charset=UTF-8" gives
				// "text/xml". A response without a Content-Type header keeps its body as it is.
				requestResponse = entityResponse.getContentType() == null ? resposta : parseResult(entityResponse.getContentType().getValue().split(";")[0], resposta);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void executeGET(){
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			
			generateGETURL();
			
			HttpGet httpGetReq = new HttpGet(getURL);
			
			httpGetReq.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,timeout);
			
			HttpResponse httpResponse = httpclient.execute(httpGetReq);
			
			HttpEntity entityResponse = httpResponse.getEntity();
			
			if (entityResponse != null) {
			    String resposta = EntityUtils.toString(entityResponse);
			    // As in executePOST, only the media type before ";" is compared, and a body
			    // without a Content-Type is kept as it is.
			    requestResponse = entityResponse.getContentType() == null ? resposta : parseResult(entityResponse.getContentType().getValue().split(";")[0], resposta);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// XML responses are converted to a JSON string; other types are returned as-is
	private String parseResult(String contentType, String responseBody){
		// The body is returned unchanged when the XML cannot be converted, because jsonString then
		// stays null.
		String result = responseBody;
		String jsonString = null;
		if (contentType.equalsIgnoreCase(XML_CONTENT_TYPE)) {
			try {
				// org.json turns elements into keys and numeric text into numbers, e.g. "<a>1</a>"
				// gives {"a":1}.
				jsonString = XML.toJSONObject(responseBody).toString();
			} catch (JSONException e) {
			}
			if (jsonString != null) result = jsonString;
		}
		else if (contentType.equalsIgnoreCase(JSON_CONTENT_TYPE)){
		}
		else if (contentType.equalsIgnoreCase(PLAIN_CONTENT_TYPE)){
		}
		return result;
	}
	
	private void generateGETURL(){
		// "?" is always appended, so with no parameters the URL ends in "?"; with a=1 and b="x y"
		// the result is url?a=1&b=x+y.
		getURL = url + "?";
		List<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();
		for (String[] parametro : this.parametros) {
			parametros.add(new BasicNameValuePair(parametro[0], parametro[1]));
		}
		String paramString = URLEncodedUtils.format(parametros, "utf-8");
		getURL += paramString;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on a background thread; every exception is caught inside executeGET or executePOST.
		go();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Without a listener, the response is dropped.
		if (this.listener != null){
			listener.onCompleteRequest(this, requestResponse);
		}
	}
}

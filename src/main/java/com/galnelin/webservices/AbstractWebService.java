/*
 * Base for one web-service endpoint: subclasses give the URL and turn the response text into a
 * result object. Callers queue parameters and files, choose GET or POST and a timeout, then call
 * request(). request() shows the overlay, copies everything into a new HttpRequestHelper and runs
 * it in the background. onCompleteRequest hides the overlay, parses the response and passes the
 * result to the callback. Queued parameters and files are never cleared, so every later request
 * sends them again.
 */
package com.galnelin.webservices;

import android.app.Activity;

import com.galnelin.util.WaitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWebService extends HttpRequestHelperListener {

	/**
	 * Same values as HttpRequestHelper's constants, since requestType is passed to it unchanged.
	 */
	public final static int GET = 0;
	public final static int POST = 1;

	public abstract String getRequestURL();
	public abstract Object parseResponse(String response);

	private Activity parentActivity;
	private AbstractWebServiceCallback callback;
	private WaitView waitView;
	private String message;
	/** Requests sent and not yet completed; while one runs, later requests share its overlay. */
	private int pendingRequests;

	private int requestType = GET;
	private int timeOutInSeconds = 30;

	/**
	 * Each entry is {name, value, content type or null}; files entries are {part name, File,
	 * content type}.
	 */
	private List<String[]> parameters = new ArrayList<String[]>();
	private List<Object[]> files = new ArrayList<Object[]>();
	
	public WaitView getWaitView() {
		return waitView;
	}

	public void setWaitView(WaitView waitView) {
		this.waitView = waitView;
	}

	public AbstractWebServiceCallback getCallback() {
		return callback;
	}

	public void setCallback(AbstractWebServiceCallback callback) {
		this.callback = callback;
	}

	public void setLoadingViewActivity(Activity activity){
		parentActivity = activity;
	}

	public Activity getLoadingViewActivity(){
		return parentActivity;
	}
	
	public void setLoadingMessage(String message){
		this.message = message;
	}
	
	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getTimeOutInSeconds() {
		return timeOutInSeconds;
	}

	public void setTimeOutInSeconds(int timeOutInSeconds) {
		this.timeOutInSeconds = timeOutInSeconds;
	}

	public void request(){
		// A loading activity makes request() replace any WaitView given through setWaitView with a
		// new overlay. A request made while another runs shares that one, as WaitView counts
		// enables, so the overlay goes when both have completed.
		if (parentActivity != null && pendingRequests == 0){
			if (message != null) waitView = new WaitView(parentActivity, message);
			else waitView = new WaitView(parentActivity, "Aguarde");
		}

		if (waitView != null){
			waitView.enable();
		}
		pendingRequests++;

		// The helper sends GET only for 0; any other requestType sends a POST.
		HttpRequestHelper helper = new HttpRequestHelper(getRequestURL(), requestType, timeOutInSeconds);
		fillParametersAndFiles(helper);
		// The helper calls onCompleteRequest from onPostExecute, which runs on the UI thread, so
		// the overlay can be touched there.
		helper.setListener(AbstractWebService.this);
		helper.execute(new Void[]{});
	}

	public void fillParametersAndFiles(HttpRequestHelper helper){
		String name;
		String value;
		String contentType;
		for(int i=0; i<parameters.size(); i++){
			name = parameters.get(i)[0];
			value = parameters.get(i)[1];
			contentType = parameters.get(i)[2];
			// A null content type picks the helper's two-argument overload, which stores
			// text/plain.
			if (contentType == null) helper.addParameter(name, value);
			else helper.addParameter(name, value, contentType);
		}
		for(int i=0; i<files.size(); i++){
			helper.appendFile((String)files.get(i)[0], (File)files.get(i)[1], (String)files.get(i)[2]);
		}
	}

	public void addParameter(String name, String value){
		String[] param = new String[3];
		param[0] = name;
		param[1] = value;
		param[2] = null;
		parameters.add(param);
	}

	public void addParameter(String name, int value){
		String[] param = new String[3];
		param[0] = name;
		// String concatenation converts the number, e.g. 5 gives "5"; in the double overload 2.5
		// gives "2.5" and 1e10 gives "1.0E10".
		param[1] = ""+value;
		param[2] = null;
		parameters.add(param);
	}

	public void addParameter(String name, double value){
		String[] param = new String[3];
		param[0] = name;
		param[1] = ""+value;
		param[2] = null;
		parameters.add(param);
	}


	public void addParameter(String name, String value, String contentType){
		String[] param = new String[3];
		param[0] = name;
		param[1] = value;
		param[2] = contentType;
		parameters.add(param);
	}

	public void appendFile(String name, File file, String contentType){
		Object[] param = new Object[3];
		param[0] = name;
		param[1] = file;
		param[2] = contentType;
		files.add(param);
	}

	@Override
	public void onCompleteRequest(HttpRequestHelper helper, String response){
		if (waitView != null) waitView.disable();
		// Back at zero, the next request builds a fresh overlay when a loading activity is set.
		pendingRequests--;

		// The response is null when the request threw or had no body, so parseResponse must accept
		// null.
		Object result = parseResponse(response);
		if (callback != null) callback.OnComplete(result);
	}
}

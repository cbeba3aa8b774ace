/*
 * Stand-in for the Facebook SDK 3.x Request: a Graph API request, not sent anywhere. Run with an
 * open stand-in Session it completes without error: a GET of "me" answers with the session's user
 * (a GraphUser carrying the id the session got on opening), any other request (such as a POST to
 * "/me/feed") with an empty successful Response. Without an open session the Response carries a
 * FacebookRequestError. The callback is called at once, on the calling thread.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		// The parameters are copied but only toString reads them; run never uses them, so a POST
		// sends nothing anywhere.
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.getGraphUser(), response);
				}
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	Response run() {
		Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(this, null, new FacebookRequestError(-1, -1, "SessionNotOpen",
					"The request needs an open session"));
		} else if (httpMethod == HttpMethod.GET && "me".equals(trimSlashes(graphPath))) {
			response = new Response(this, new GraphUser(session.getUserId()), null);
		} else {
			response = new Response(this, null, null);
		}
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	private static String trimSlashes(String path) {
		String trimmed = path == null ? "" : path;
		while (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}
		while (trimmed.endsWith("/")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed;
	}

	@Override
	public String toString() {
		return "{Request: method: " + httpMethod + ", graphPath: " + graphPath + ", parameters: " + parameters + "}";
	}
}

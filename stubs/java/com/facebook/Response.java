/*
 * Stand-in for the Facebook SDK 3.x Response: the outcome of a stand-in Graph Request, with the
 * error (null on success) and, for a "me" request, the user.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {

	private final Request request;
	private final GraphUser graphUser;
	private final FacebookRequestError error;

	Response(Request request, GraphUser graphUser, FacebookRequestError error) {
		this.request = request;
		this.graphUser = graphUser;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	GraphUser getGraphUser() {
		return graphUser;
	}

	@Override
	public String toString() {
		return "{Response: request: " + request + ", user id: " + (graphUser != null ? graphUser.getId() : null)
				+ ", error: " + error + "}";
	}
}

/*
 * Stand-in for the Facebook SDK 3.x RequestAsyncTask: runs stand-in Graph Requests. Nothing goes
 * over the network, so execute() runs them at once on the calling thread, each calling its own
 * callback before execute() returns.
 */
package com.facebook;

/**
 * Unlike the SDK's RequestAsyncTask, this is not an Android AsyncTask, so the requests never run
 * on a background thread.
 */
public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		for (Request request : requests) {
			request.run();
		}
		return this;
	}
}

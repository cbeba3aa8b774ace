/*
 * Receives a finished HttpRequestHelper and its response text, which is null after a failure.
 */
package com.galnelin.webservices;

public abstract class HttpRequestHelperListener{
	public abstract void onCompleteRequest(HttpRequestHelper ws, String requestResponse);
}

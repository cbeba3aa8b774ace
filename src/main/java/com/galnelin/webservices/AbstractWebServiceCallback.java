/*
 * Receives the object that parseResponse built once a web-service request completes.
 */
package com.galnelin.webservices;

public abstract class AbstractWebServiceCallback {
	public abstract void OnComplete(Object result);
}

/*
 * Stand-in for the app's copy of the async HTTP library under org.com.loopj.android.http: a thin
 * subclass of the real com.loopj.android.http 1.4.3 handler, which does all the work.
 */
package org.com.loopj.android.http;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}

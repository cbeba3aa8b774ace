/*
 * Stand-in for the app's copy of the async HTTP library under org.com.loopj.android.http: a thin
 * subclass of the real com.loopj.android.http 1.4.3 request parameters.
 */
package org.com.loopj.android.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}

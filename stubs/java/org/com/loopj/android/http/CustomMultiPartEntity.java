/*
 * Stand-in for the app's copy of the async HTTP library: its upload helper. The app builds no
 * upload of its own here (uploads go through RequestParams), so there is no pending upload for
 * clear() to drop.
 */
package org.com.loopj.android.http;

public class CustomMultiPartEntity {
	public static void clear() {
	}
}

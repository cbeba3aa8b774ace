/*
 * Opens a Facebook session with the login UI allowed and reacts only through the status callback.
 * The activity ends on the first opened state or on any closed state.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Started by ShareDialog and FacebookUtils.facebookConnect to log in to Facebook. It opens a new
 * active session, asks for the publish permission once the session is open, and finishes. The
 * starters read no result: they check the active session afterwards.
 */
public class FacebookLogin extends Activity {
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the first opening asks for publish_actions; the permission update that follows
			// comes back here as OPENED_TOKEN_UPDATED and is ignored.
			if (state == SessionState.OPENED) {
				FacebookUtils.addPermission(FacebookLogin.this);
				finish();
			} else if (state.isClosed()) {
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true flag lets the SDK show its login UI when no cached token exists; the callback
		// then receives every state change of the session.
		Session.openActiveSession(this, true, callback);
	}

}

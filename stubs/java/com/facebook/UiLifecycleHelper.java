/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps an activity's status callback told
 * about changes of the active stand-in Session while the activity is resumed, and saves/restores
 * the active session with the activity's state. There is no login screen, so no activity result
 * is ever meant for it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session session = Session.restoreSession(activity, null, callback, savedInstanceState);
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
		if (callback != null) {
			Session.addActiveSessionCallback(callback);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		Session.removeActiveSessionCallback(callback);
	}

	public void onDestroy() {
		Session.removeActiveSessionCallback(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}
}

/*
 * Stand-in for the Facebook SDK 3.x Session: a sign-in service, not rebuilt here. There is no
 * login screen, network or token cache: a session opens at once when asked (state OPENED, with a
 * user id made up on opening), new permissions are granted at once, and the status callbacks are
 * called on every change. Everything lives in memory; the active session is a static field, so a
 * later check sees it open or closed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}
	}

	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";
	private static final String SAVED_USER_ID = "com.facebook.Session.userId";
	private static final Random random = new Random();

	private static Session activeSession;
	// Callbacks told about every change of whichever session is active (UiLifecycleHelper's).
	private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private final ArrayList<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private String userId;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens a new session and makes it the active one. allowLoginUI false leaves it unopened,
	 * since there is no cached token to open it with.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	/**
	 * tokenCache: callers pass null; the stand-in caches no tokens. Returns null when the bundle
	 * holds no session saved by saveSession.
	 */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.permissions.addAll(bundle.getStringArrayList(SAVED_PERMISSIONS));
		session.userId = bundle.getString(SAVED_USER_ID);
		if (callback != null) {
			session.callbacks.add(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
			bundle.putString(SAVED_USER_ID, session.userId);
		}
	}

	public void openForRead(OpenRequest openRequest) {
		if (isClosed()) {
			throw new UnsupportedOperationException("A closed session cannot be opened again");
		}
		if (openRequest != null && openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
			callbacks.add(openRequest.callback);
		}
		if (userId == null) {
			userId = Long.toString(random.nextLong() & Long.MAX_VALUE);
		}
		changeState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Permissions can only be asked for on an open session");
		}
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void close() {
		if (!isClosed()) {
			changeState(SessionState.CLOSED);
		}
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		userId = null;
		close();
	}

	String getUserId() {
		return userId;
	}

	static void addActiveSessionCallback(StatusCallback callback) {
		if (!activeSessionCallbacks.contains(callback)) {
			activeSessionCallbacks.add(callback);
		}
	}

	static void removeActiveSessionCallback(StatusCallback callback) {
		activeSessionCallbacks.remove(callback);
	}

	private void changeState(SessionState newState) {
		state = newState;
		List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
		if (this == activeSession) {
			for (StatusCallback callback : activeSessionCallbacks) {
				if (!toCall.contains(callback)) {
					toCall.add(callback);
				}
			}
		}
		for (StatusCallback callback : toCall) {
			// The exception argument is always null here, because nothing can fail. The callbacks
			// run at once on the calling thread, inside the state change. The SDK instead posts
			// them to a handler, and it passes an exception when an open fails or is cancelled.
			callback.call(this, newState, null);
		}
	}
}

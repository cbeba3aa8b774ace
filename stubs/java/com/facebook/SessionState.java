/*
 * Stand-in for the Facebook SDK 3.x SessionState: the states a stand-in Session goes through.
 * The stand-in opens at once, so OPENING and CREATED_TOKEN_LOADED (no token cache) are never
 * reached; callers only compare against them.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}

/*
 * Stand-in for the SDK's session start event: its time is the session's start time.
 */
package com.quanovel.lib.events;

import android.content.Context;

public class SessionStartEvent extends SessionEvent {
    private static final long serialVersionUID = 1L;

    public SessionStartEvent(Context context) {
        super("session_start", getSessionStartTime());
    }
}

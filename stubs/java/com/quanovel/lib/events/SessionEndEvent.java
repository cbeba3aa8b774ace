/*
 * Stand-in for the SDK's session end event: the end time and the log lines collected so far (a
 * copy of the list given; the caller's list is left as it is).
 */
package com.quanovel.lib.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionEndEvent extends SessionEvent {
    private static final long serialVersionUID = 1L;

    private final ArrayList<EventLogLine> mLogs;

    public SessionEndEvent(long timestamp, List<EventLogLine> logs) {
        super("session_end", timestamp);
        mLogs = new ArrayList<EventLogLine>(logs);
    }

    @Override
    protected void pack(Map<String, Object> fields) {
        super.pack(fields);
        List<String> lines = new ArrayList<String>(mLogs.size());
        for (EventLogLine line : mLogs) {
            lines.add(line.toString());
        }
        fields.put("logs", lines);
    }

    /**
     * One line given to TestFlight.log, with the time it was logged.
     */
    public static class EventLogLine implements Serializable {
        private static final long serialVersionUID = 1L;

        private final long mTimestamp;
        private final String mMessage;

        public EventLogLine(String message) {
            mTimestamp = System.currentTimeMillis();
            mMessage = message;
        }

        @Override
        public String toString() {
            return mTimestamp + " " + mMessage;
        }
    }
}

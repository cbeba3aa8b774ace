/*
 * Stand-in for the SDK's session event base: an event of the current session (its id and start
 * time taken when the event is made), stored on the device by SessionJob and packed into the
 * parameters of an upload.
 */
package com.quanovel.lib.events;

import com.quanovel.lib.TestFlight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SessionEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private static volatile long sSessionStartTime = System.currentTimeMillis();

    private final String mType;
    private final long mTimestamp;
    private final String mSessionId;
    private final long mSessionStartTime;

    protected SessionEvent(String type, long timestamp) {
        mType = type;
        mTimestamp = timestamp;
        mSessionId = TestFlight.getSessionID();
        mSessionStartTime = sSessionStartTime;
    }

    /**
     * Marks now as the start time of the current session.
     */
    public static void setSessionStartEventTimeToNow() {
        sSessionStartTime = System.currentTimeMillis();
    }

    static long getSessionStartTime() {
        return sSessionStartTime;
    }

    /**
     * Puts the events, in order, under "events": one map of fields per event.
     */
    public static void packEvents(SessionEvent[] events, Map<String, Object> parameters) {
        List<Map<String, Object>> packed = new ArrayList<Map<String, Object>>(events.length);
        for (SessionEvent event : events) {
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            event.pack(fields);
            packed.add(fields);
        }
        parameters.put("events", packed);
    }

    /**
     * Puts this event's fields into the map. Subclasses add their own after these.
     */
    protected void pack(Map<String, Object> fields) {
        fields.put("type", mType);
        fields.put("timestamp", mTimestamp);
        fields.put("session_id", mSessionId);
        fields.put("session_start", mSessionStartTime);
    }

    @Override
    public String toString() {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        pack(fields);
        return fields.toString();
    }
}

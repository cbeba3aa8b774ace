/*
 * Stand-in for the SDK's crash event: the crash's time, name and stack trace.
 */
package com.quanovel.lib.events;

import java.util.Map;

public class CrashEvent extends SessionEvent {
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final String mStack;

    public CrashEvent(long timestamp, String name, String stack) {
        super("crash", timestamp);
        mName = name;
        mStack = stack;
    }

    @Override
    protected void pack(Map<String, Object> fields) {
        super.pack(fields);
        fields.put("name", mName);
        fields.put("stack", mStack);
    }
}

/*
 * Stand-in for the SDK's checkpoint event: a named checkpoint passed now.
 */
package com.quanovel.lib.events;

import java.util.Map;

public class CheckpointEvent extends SessionEvent {
    private static final long serialVersionUID = 1L;

    private final String mName;

    public CheckpointEvent(String name) {
        super("checkpoint", System.currentTimeMillis());
        mName = name;
    }

    @Override
    protected void pack(Map<String, Object> fields) {
        super.pack(fields);
        fields.put("name", mName);
    }
}

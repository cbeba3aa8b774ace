/*
 * Stand-in for the Google Analytics Tracker: an analytics service, not rebuilt here. It keeps the
 * current screen name; send drops the hit, as nothing is reported anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** The hit is dropped: there is no analytics backend. */
    public void send(Map<String, String> hit) {
    }
}

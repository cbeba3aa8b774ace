/*
 * Stand-in for Google Play services' GoogleApiAvailability: there is no Play services app to
 * check here, so the services always count as available (ConnectionResult.SUCCESS) and nothing
 * needs fixing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Nothing to install or update: the services are always available here. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}

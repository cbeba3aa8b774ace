/*
 * Stand-in for the old GCM client library's GCMRegistrar: a push service, not rebuilt here. No
 * registration is ever made, so onDestroy has nothing to release.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void onDestroy(Context context) {
    }
}

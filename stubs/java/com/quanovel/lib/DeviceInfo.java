/*
 * Stand-in for the SDK's device info collector: puts the device's maker, model, Android version
 * and locale into the map TestFlight keeps (TestFlight.getDeviceInfo).
 */
package com.quanovel.lib;

import android.app.Application;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

final class DeviceInfo {
    private DeviceInfo() {
    }

    static void pack(Application app, Map<String, Object> info) {
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("locale", Locale.getDefault().toString());
    }
}

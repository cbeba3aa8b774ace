/*
 * Stand-in for the SDK's application info collector: puts the app's package, version and the SDK
 * app token into the map TestFlight keeps (TestFlight.getBundleInfo).
 */
package com.quanovel.lib;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanovel.lib.core.Logger;

import java.util.Map;

final class BundleInfo {
    private BundleInfo() {
    }

    static void pack(Application app, String appToken, Map<String, Object> info) {
        String packageName = app.getPackageName();
        info.put("package_name", packageName);
        info.put("app_token", appToken);
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Unable to read the package info of " + packageName, e);
        }
    }
}

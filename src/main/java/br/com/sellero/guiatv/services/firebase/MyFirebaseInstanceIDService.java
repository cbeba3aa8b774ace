/*
 * Reacts to Firebase token refreshes by registering the new token with the backend and, once the
 * backend answers, saving it in private shared preferences together with the app version.
 * getRegistrationId reads that pair back and treats the token as absent when it is empty or was
 * saved under a different app version.
 */
package br.com.sellero.guiatv.services.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.sellero.guiatv.services.backend.DeviceRegistrationWebService;
import br.com.sellero.guiatv.utils.AppConfig;

import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Preference key of the saved token; it is public so other code can read the same entry.
     */
    public static final String PROPERTY_REG_ID = "regId";
    private static final String TAG = "DEBUG";


    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the token's presence is logged, never its value.
        Log.d(TAG, "Refreshed token " + (refreshedToken != null ? "received" : "missing"));
        // The token may be null; it is passed on as is, and register signs and sends it without
        // checking.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * The token is stored only inside OnComplete, and only when the backend answered, so a failed
     * registration keeps no token.
     */
    private void sendRegistrationToServer(final String refreshedToken) {
        DeviceRegistrationWebService.getInstance().register(refreshedToken, this, new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                if (result != null)
                    storeRegistrationId(MyFirebaseInstanceIDService.this, refreshedToken);

            }
        });

    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // Saving the version with the token lets getRegistrationId detect an app update, after
        // which the token counts as missing.
        int appVersion = AppConfig.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        Log.i(TAG, "Saving regId");
        Log.i(TAG, "Saving regId on app version " + appVersion);

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    private static SharedPreferences getGCMPreferences(Context context) {
        // The preferences file is named after this class's simple name, so renaming the class
        // would start from an empty store.
        return context.getSharedPreferences(MyFirebaseInstanceIDService.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // If the app version changed, the stored registration ID is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = AppConfig.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

}

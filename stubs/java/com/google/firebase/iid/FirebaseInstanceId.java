/*
 * Stand-in for Firebase Instance ID: a push-token service, not rebuilt here. The token is a random
 * UUID generated once per install and kept in private preferences. The app calls getInstance()
 * without a context, so the FirebaseInstanceIdService stand-in hands its context over when it
 * is created; before that the token is kept in memory only.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context context;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    synchronized void attach(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The token here is a random UUID made on the device, while the real getToken gets its token
     * from Firebase's servers and can return null until one is fetched.
     */
    public synchronized String getToken() {
        if (context == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = token != null ? token : UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, stored).apply();
        }
        token = stored;
        return token;
    }
}

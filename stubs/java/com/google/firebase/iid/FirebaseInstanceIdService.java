/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a push-token service, not rebuilt here. When
 * the service is started it calls onTokenRefresh(), as the push service does on a new token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start here; the real service calls it only when the token is
        // refreshed.
        onTokenRefresh();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}

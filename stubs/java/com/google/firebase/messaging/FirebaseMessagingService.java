/*
 * Stand-in for Firebase's FirebaseMessagingService: a push service, not rebuilt here. A pushed
 * message arrives as the extras of the intent that starts the service; it is handed to
 * onMessageReceived. A start without extras carries no message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Any start with extras counts as a message here; the real service handles only push
            // message intents.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

/*
 * Turns each incoming push into a notification. onMessageReceived takes the text from the data
 * payload under AppConfig.EXTRA_MESSAGE. sendNotification then builds the notification on the push
 * channel, creating that channel first on Android 8 and later. The same text fills the collapsed
 * line, the expanded big-text style and the ticker, and the title is always the app name.
 */
package br.com.sellero.guiatv.services.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.utils.AppConfig;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each pushed message as a notification titled with the app name. Tapping it opens the
 * splash screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";
    // One fixed id, so a new message replaces the previous notification.
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read, so a message without this key gives a notification whose text
        // is null.
        String msg = remoteMessage.getData().get(AppConfig.EXTRA_MESSAGE);
        sendNotification(msg);
    }

    private void sendNotification(String msg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence from = getResources().getString(R.string.app_name);

        // Android 8+ drops notifications posted without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every message; creating a channel id that already exists does not add
            // a second channel.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, from, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing splash instead of opening
        // another one on top of them.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT makes every notification share one PendingIntent,
        // which is refreshed each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(from)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setTicker(msg)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}

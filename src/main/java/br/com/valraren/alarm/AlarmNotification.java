/*
 * Receives the alarm broadcast and posts a notification titled with the app name, showing the
 * program name from the intent extra, with default lights, sound and vibration. Tapping it opens
 * MainActivity when Const.APP_IS_OPEN is set, otherwise SplashActivity.
 */
package br.com.valraren.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.Const;

public class AlarmNotification extends BroadcastReceiver {
	NotificationManager notificationManager;
	public void onReceive(Context context, Intent intent) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence from = context.getResources().getString(R.string.app_name);
		// getExtras() is dereferenced directly, so the broadcast intent must carry extras, as the
		// intents built by AlarmConfigurations do.
		String msg = intent.getExtras().getString(Const.NOTFICATION_PROGRAM_NAME);
		long when = System.currentTimeMillis();
		
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(from)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setWhen(when)
				.setTicker(msg)
						.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true);
		
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		
		if (Const.APP_IS_OPEN) {
			notificationIntent = new Intent(context, MainActivity.class);
		}
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updated to the latest
		// target activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
																notificationIntent,
																PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(contentIntent);
		// The fixed id 0 makes each new alarm notification replace the previous one instead of
		// stacking.
		notificationManager.notify(0, mBuilder.build());
		
	}


	
}

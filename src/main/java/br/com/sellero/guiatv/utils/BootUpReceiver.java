/*
 * Broadcast receiver that schedules two daily wake-up alarms, one starting the Firebase instance
 * ID service and one the Firebase messaging service.
 */
package br.com.sellero.guiatv.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.sellero.guiatv.services.firebase.MyFirebaseInstanceIDService;
import br.com.sellero.guiatv.services.firebase.MyFirebaseMessagingService;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast routed here reschedules both
        // alarms.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Firebase Instance ID
        PendingIntent instanceIdIntent = PendingIntent.getService(
                context, 0, new Intent(context, MyFirebaseInstanceIDService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // First trigger 1 ms from now, then once a day.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1, AlarmManager.INTERVAL_DAY, instanceIdIntent);

        // Firebase Messaging
        PendingIntent firebaseIntent = PendingIntent.getService(
                context, 0, new Intent(context, MyFirebaseMessagingService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Both PendingIntents use request code 0 but target different service classes, so they
        // stay distinct. FLAG_UPDATE_CURRENT makes a repeat call reuse each one, and setting an
        // alarm for the same PendingIntent replaces its earlier alarm.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10, AlarmManager.INTERVAL_DAY, firebaseIntent);
    }

}

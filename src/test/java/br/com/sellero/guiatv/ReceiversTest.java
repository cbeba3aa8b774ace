/*
 * Checks the app's broadcast receivers. Boot completion schedules daily alarms that start both
 * Firebase services. The reminder alarm's receiver shows a notification with the show's name, and
 * its tap opens SplashActivity, or MainActivity once the app is open. tapReminder sends the
 * broadcast, idles the main looper so the broadcast is delivered, checks the first notification
 * and taps it.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import br.com.sellero.guiatv.services.firebase.MyFirebaseInstanceIDService;
import br.com.sellero.guiatv.services.firebase.MyFirebaseMessagingService;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.Const;

import br.com.valraren.alarm.AlarmNotification;

public class ReceiversTest extends AppTest {

	@Test
	public void bootSchedulesTheStartsOfBothPushServices() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();

		Set<String> started = new HashSet<String>();
		// Every scheduled alarm must repeat daily. Sending its PendingIntent starts a service, and
		// the class name is collected.
		for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			alarm.operation.send();
			started.add(shadowOf(app()).getNextStartedService().getComponent().getClassName());
		}
		// A set is compared, so the order of the alarms does not matter. Both services must be
		// started, and any other started service fails the check.
		assertEquals(new HashSet<String>(Arrays.asList(MyFirebaseInstanceIDService.class.getName(),
				MyFirebaseMessagingService.class.getName())), started);
	}

	@Test
	public void reminderShowsTheShowAndOpensTheApp() throws Exception {
		// APP_IS_OPEN is a static flag that outlives a test, so it is cleared explicitly here.
		Const.APP_IS_OPEN = false; // a new process: the app is not open
		assertEquals(SplashActivity.class.getName(), tapReminder("Arena Esportiva").getComponent().getClassName());
	}

	@Test
	public void reminderOpensTheMainScreenOnceTheAppIsOpen() throws Exception {
		// startApp leaves the app open, so the same reminder opens MainActivity instead.
		startApp();
		assertEquals(MainActivity.class.getName(), tapReminder("Arena Esportiva").getComponent().getClassName());
	}

	/** Delivers the reminder alarm for the show, checks its notification and taps it. */
	private static Intent tapReminder(String show) throws Exception {
		app().sendBroadcast(new Intent(app(), AlarmNotification.class).putExtra("programName", show));
		ShadowLooper.idleMainLooper();
		// get(0) relies on the reminder's notification being the first one shown in this test.
		Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(show, shadowOf(shown).getContentText());
		shown.contentIntent.send();
		return nextStarted();
	}
}

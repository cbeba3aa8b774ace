/*
 * Checks Firebase token registration and pushed messages. Starting the instance-ID service
 * registers the device with the backend and keeps the token and version code in the
 * "MyFirebaseInstanceIDService" preferences. An unanswered registration keeps nothing, and an
 * accented version name is sent unchanged. A pushed message shows a notification whose tap starts
 * SplashActivity. Each test builds its service with Robolectric and starts one command.
 * Registration completes asynchronously, so tests wait for the regId key before reading the
 * backend.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.StandInBackend;

import com.google.firebase.iid.FirebaseInstanceId;

import br.com.sellero.guiatv.services.firebase.MyFirebaseInstanceIDService;
import br.com.sellero.guiatv.services.firebase.MyFirebaseMessagingService;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

public class PushTest extends AppTest {

	@Test
	public void startedTokenServiceRegistersTheDeviceAndKeepsTheToken() throws Exception {
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		SharedPreferences kept = app().getSharedPreferences("MyFirebaseInstanceIDService", Context.MODE_PRIVATE);
		// regId appears once registration has finished, so the backend is read only after that
		// point.
		waitUntil(() -> kept.contains("regId"));

		// Devices are stored at the backend under ResponseEncrypter's device id for the app
		// context.
		Map<String, String> device = backend.registeredDevices().get(ResponseEncrypter.getDeviceId(app()));
		assertEquals(token, device.get("token"));
		// The server receives the version name as the string "1.0", while the preferences keep the
		// version code as the integer 1.
		assertEquals("1.0", device.get("version"));
		assertEquals(token, kept.getString("regId", null));
		assertEquals(1, kept.getInt("appVersion", 0));
	}

	@Test
	public void aRegistrationThatGetsNoAnswerKeepsNoToken() throws Exception {
		backend.stop();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request runs, and fails, at once
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		// Idling the main looper delivers the failed request's result, so a missing regId here is
		// final, not still pending.
		ShadowLooper.idleMainLooper();
		assertFalse(app().getSharedPreferences("MyFirebaseInstanceIDService", Context.MODE_PRIVATE).contains("regId"));
		// Restarts the backend so the field points at a running one again.
		backend = StandInBackend.start();
	}

	@Test
	public void anAccentedVersionNameReachesTheServerAsItIs() throws Exception {
		// Changes the package's version name before the service starts, so the registration reads
		// the accented name.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0 versão";
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		waitUntil(() -> app().getSharedPreferences("MyFirebaseInstanceIDService", Context.MODE_PRIVATE).contains("regId"));
		assertEquals("1.0 versão", backend.registeredDevices().get(ResponseEncrypter.getDeviceId(app())).get("version"));
	}

	@Test
	public void pushedMessageShowsANotificationThatOpensTheApp() throws Exception {
		Intent push = new Intent(app(), MyFirebaseMessagingService.class).putExtra("message", "Hoje tem final!");
		Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

		Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Hoje tem final!", shadowOf(shown).getContentText());
		// Sending the notification's PendingIntent starts an activity, which nextStarted then
		// returns.
		shown.contentIntent.send();
		assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

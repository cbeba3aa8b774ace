/*
 * Runs the app's launch path under Robolectric against the backend. launch resolves the package's
 * launcher intent, checks that it names SplashActivity and builds that activity through setup.
 * idle moves the main looper's clock forward by whole seconds, so timed steps fire without real
 * waiting. The first test loads the splash image, clicks it for a browser intent and then waits
 * for MainActivity; the second silences the backend and expects the timer alone to open
 * MainActivity.
 */
package br.com.sellero.guiatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.StandInBackend;
import br.com.sellero.guiatv.AppTest;
import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.main.MainActivity;

/** The start: the app, then the splash, then the main screen. */
public class StartTest extends AppTest {

	@Test
	public void theSplashShowsTheBackendsImageForItsTimeThenTheMainScreen() throws Exception {
		assertTrue(app() instanceof ProgramacaoApplication);
		SplashActivity splash = launch();
		ConfigPref configPref = new ConfigPref(app());
		assertEquals("431", configPref.getId());
		assertEquals("SP", configPref.getName());

		ImageView logo = (ImageView) splash.findViewById(R.id.splash_logo);
		waitUntil(() -> logo.getDrawable() != null);
		// Four seconds after the image appears nothing has started, so the click below is the
		// first start; two more seconds (six in all) bring MainActivity.
		idle(4);
		assertNull(nextStarted());
		logo.performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://app.example/promocao"), browser.getData());

		idle(2);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void whenTheBackendDoesNotAnswerTheThreeSecondTimerOpensTheMainScreen() throws Exception {
		backend.stop();
		// A socket that accepts connections on the backend's address and port 80 but never answers
		// makes the app's request hang instead of failing at once.
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("api.backend.example"))) {
			launch();
			idle(2);
			assertNull(nextStarted());
			// Nothing at two seconds but MainActivity at three shows that the timer, not a reply,
			// opens the main screen.
			idle(1);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			// Runs in finally, so later tests get a backend again even when an assertion here
			// fails.
			backend = StandInBackend.start();
		}
	}

	private static SplashActivity launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Fails early when the launcher entry is not the splash, before any activity is built.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}

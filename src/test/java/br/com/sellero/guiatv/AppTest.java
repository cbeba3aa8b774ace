package br.com.sellero.guiatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;

/**
 * Runs the app under Robolectric against the stand-in backend, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		// The host's clock starts at 1970; a device's runs at the real time, which the app's own
		// code reads too.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		backend = StandInBackend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers what the app's background requests post back until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Starts the app as its launcher does and runs the clock until MainActivity shows. The package
	 * gets a signing certificate first, as an installed app has (MainActivity logs its hash).
	 */
	protected static MainActivity startApp() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[] {new Signature("00")};
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		final Intent[] main = new Intent[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			main[0] = nextStarted();
			return main[0] != null;
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

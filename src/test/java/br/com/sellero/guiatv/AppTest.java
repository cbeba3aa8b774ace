/*
 * Base class for the app's end-to-end tests. Each test gets a fresh StandInBackend and a device
 * clock set to the real time, then drives the real activities through Robolectric. The helpers
 * start the app from its launcher, run the main looper until background answers arrive, walk the
 * view tree to find, read and tap texts, and query the backend over HTTP. Requests and image loads
 * finish off the main thread, so every wait combines idling the main looper with polling. Teardown
 * drains the serial executor before stopping the backend.
 */
package br.com.sellero.guiatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.galnelin.imaging.ImageViewLoadAsync;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.SplashActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.ResponseEncrypter;
import br.com.valraren.xml.library.AFBackendClient;

/**
 * Runs the app under Robolectric against the stand-in backend, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Fresh for each test; subclasses use it to set its clock and to make it answer with errors.
	 */
	protected StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		// The host's clock starts at 1970; a device's runs at the real time, which the app's own
		// code reads too.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		backend = StandInBackend.start();
	}

	/**
	 * Stops the stand-in once the requests and image loads queued on the app's serial executor
	 * have ended, with the image loads that those start in turn, so none is cut off mid-answer
	 * or spills into the next test and holds up its own.
	 */
	@After
	public void stopBackend() throws Exception {
		// The 40 second cap keeps a stuck load from hanging teardown; once it passes, the backend
		// is stopped anyway.
		long end = System.currentTimeMillis() + 40000;
		do {
			CountDownLatch ended = new CountDownLatch(1);
			// The serial executor runs tasks one at a time in order, so this marker runs only
			// after every task queued before it has ended.
			AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
			ended.await(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		} while (imagesLoading() && System.currentTimeMillis() < end);
		backend.stop();
	}

	/** Whether the image loader has loads running or waiting for a free slot. */
	private static boolean imagesLoading() throws Exception {
		// The loader's private static fields are read by reflection, so renaming either one fails
		// here at runtime with NoSuchFieldException.
		Field running = ImageViewLoadAsync.class.getDeclaredField("currentDownloads");
		Field waiting = ImageViewLoadAsync.class.getDeclaredField("imageDownloadsStack");
		running.setAccessible(true);
		waiting.setAccessible(true);
		Collection<?> stack = (Collection<?>) waiting.get(null);
		synchronized (stack) {
			return (Integer) running.get(null) > 0 || !stack.isEmpty();
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers what the app's background requests post back until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls for up to 30 seconds, every 20 ms. Each round first runs everything posted to the
		// main looper, so callbacks from background requests reach the UI.
		long end = System.currentTimeMillis() + 30000;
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

	/** Waits until the app's shared client has answered all its requests, and delivers the answers. */
	protected static void waitForRequests() throws Exception {
		// The client drops a request once it has posted all its callbacks.
		Field running = org.com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("running");
		running.setAccessible(true);
		Set<?> requests = (Set<?>) running.get(AFBackendClient.sharedClient());
		waitUntil(() -> requests.isEmpty());
		// A last idle delivers any callbacks posted between the final check and now.
		ShadowLooper.idleMainLooper();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// Each call takes one entry off the application's queue of started activities, so a second
		// call returns the following start or null.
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
		// setup takes the splash through create, start and resume. The splash's later
		// startActivity is recorded by Robolectric rather than carried out.
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		final Intent[] main = new Intent[1];
		waitUntil(() -> {
			// Each round moves the paused main looper's clock forward by 500 ms, so delayed splash
			// tasks run, and then checks for a recorded start.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			main[0] = nextStarted();
			return main[0] != null;
		});
		// MainActivity is built from the recorded intent, so it receives the extras the splash
		// passed.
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
		// A view that is not visible hides its whole subtree, so the walk returns before reaching
		// its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing. Buttons and EditTexts are TextViews, so their text counts
		// too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Whether a wait view (a progress bar overlay) covers the screen. */
	protected static boolean waiting(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Starts at 1, because child 0 is the activity's own layout and later children are
		// overlays added on top. An overlay whose first child is a ProgressBar counts as the wait
		// view.
		for (int i = 1; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ProgressBar) {
				return true;
			}
		}
		return false;
	}

	/** Whether a progress bar shows anywhere under the view. */
	protected static boolean loading(View view) {
		if (view instanceof ProgressBar) {
			return view.isShown();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loading(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** Sets the stand-in's clock to today at the given time. */
	protected static void at(StandInBackend backend, int hour, int minute) {
		ZoneId zone = ZoneId.systemDefault();
		// The fixed clock pins the backend to that time today, in the host's zone, for every later
		// answer.
		backend.setClock(Clock.fixed(LocalDate.now().atTime(hour, minute).atZone(zone).toInstant(), zone));
	}

	/** The TextView under root showing exactly this text, or null. */
	protected static TextView find(View root, String text) {
		// Depth-first, so the first match in child order wins; only the exact text of a shown view
		// counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of the list that shows this text, or null. */
	protected static View row(View list, String text) {
		View view = find(list, text);
		// Climbs until the parent is the list, so the result is the list's direct child that holds
		// the text.
		while (view != null && view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the text as a user would: the nearest view holding it that takes clicks gets the tap. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		// Climbs from the text to the first ancestor with a click listener, so a tap on a row's
		// label reaches the row.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Pages the guide's carousel, once its ad has answered, to the highlight and taps it. */
	protected static void tapHighlight(MainActivity main, String title) throws Exception {
		waitForCarousel(main);
		ViewPager pager = (ViewPager) main.findViewById(R.id.galeria);
		// Pages in order from 0 until the title is on a laid-out page, at most once per page.
		// waitUntil(() -> true) just idles the looper once so the pager lays out the new page.
		for (int page = 0; find(pager, title) == null && page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			waitUntil(() -> true);
		}
		tap(pager, title);
	}

	/** Waits until the guide's carousel holds its highlights beside its ad. */
	protected static void waitForCarousel(MainActivity main) throws Exception {
		// The pager is looked up again on every poll, because it may not exist yet when the wait
		// starts.
		waitUntil(() -> main.findViewById(R.id.galeria) != null && ((ViewPager) main.findViewById(R.id.galeria)).getAdapter() != null
				&& ((ViewPager) main.findViewById(R.id.galeria)).getAdapter().getCount() > 1);
	}

	/** The screen shown in the main screen's content area. */
	protected static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment);
	}

	/** What the stand-in answers to this call now (its JSON). */
	protected static String get(String call) throws Exception {
		try (InputStream in = new URL(StandInBackend.API + call).openStream()) {
			// The \\A delimiter matches only at the start of the input, so next() returns the
			// whole body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** This device's favourites as the stand-in holds them. */
	protected static String favourites() throws Exception {
		// Uses the device id the app itself sends, so the query returns the favourites the app
		// stored.
		return get("/api/Favorito2T/GetFavoritos?dispositivoId=" + ResponseEncrypter.getDeviceId(app()));
	}
}

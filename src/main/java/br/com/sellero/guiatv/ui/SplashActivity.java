/*
 * Shows the splash screen, creates app-wide singletons and starts MainActivity once
 * goToNextActivity has been called twice. onCreate supplies the first call after checking
 * preferences. The second comes from the web service callback when no splash image is shown, from
 * a delayed post once the splash image loads, or from a fallback timer. servicesFinishedCounter is
 * the shared state, and splashTime holds the seconds to show a downloaded splash while also gating
 * the fallback timer.
 */
package br.com.sellero.guiatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.SplashAndHighlights;
import br.com.sellero.guiatv.models.SplashItem;
import br.com.sellero.guiatv.services.highlights.HighlightsWebServices;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AlarmUtils;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.imaging.ImageViewLoadAsyncCompleteListener;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.Calendar;

public class SplashActivity extends Activity {
	private final int DEFAULT_WAIT_TIME = 3;
	private final int SPLASH_DISPLAY_LENGTH = 1000;

	/**
	 * Stays at DEFAULT_WAIT_TIME until the web service returns a splash item, which is what the
	 * fallback timer checks.
	 */
	private int splashTime = DEFAULT_WAIT_TIME;
	/**
	 * Number of goToNextActivity calls needed before MainActivity starts.
	 */
	private final int TOTAL_SERVICES_TO_FINISH = 2;
	/**
	 * This counter becomes Integer.MIN_VALUE once MainActivity starts or the splash is destroyed,
	 * and every later call then returns at once.
	 */
	private int servicesFinishedCounter;
	/**
	 * Start time in milliseconds, used by printTimeToDebug to report elapsed time.
	 */
	private long startTime;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		startTime = Calendar.getInstance().getTimeInMillis();

		// These singletons must exist before the callbacks and onResume call their getInstance
		// methods.
		AppConfig.createInstance(getApplicationContext());
		printTimeToDebug("Loaded app config");

		AppDataCache.createInstance(getApplicationContext());
		printTimeToDebug("Loaded app cache");

		AlarmUtils.init(getApplicationContext());
		printTimeToDebug("Loaded app alarms");

		final ConfigPref configPref = new ConfigPref(getApplicationContext());
		printTimeToDebug("Loaded app preferences");

		// Both branches call goToNextActivity once, supplying the first of the two calls; a
		// missing name or one other than "SP" first resets the preferences to fixed defaults.
		if (configPref.getName() != null && configPref.getName().equalsIgnoreCase("SP")) {
			goToNextActivity();
		} else {
			configPref.clearConfigPref();
			configPref.createConfigPref("431", "SP", "", 0);
			printTimeToDebug("Saved new app preferences");
			goToNextActivity();
		}
		// Runs after that first call, so whichever path calls goToNextActivity next completes the
		// count.
		loadSplash();
	}

	public void loadSplash() {
		printTimeToDebug("Started loading splash");
		HighlightsWebServices.getInstance().getSplashAndHighlights(new AbstractWebServiceCallback() {

			@Override
			public void OnComplete(final Object object) {
				printTimeToDebug("Finished loading splash");
				boolean continueToNextActivity = true;

				// A null result skips the splash and goes straight to the second call below.
				if (object != null) {
					final SplashAndHighlights splashAndHighlights = (SplashAndHighlights) object;
					final SplashItem splashItem = splashAndHighlights.getSplash();
					if (splashItem != null) {
						// Time in seconds; any value other than 3 also stops the fallback timer
						// from moving on.
						splashTime = splashItem.getTime();
						final String url = splashItem.getGoToURL();

						AppConfig.getInstance().getGaTracker().send(MapBuilder.createEvent(getResources().getString(R.string.event_categoria_name), getResources().getString(R.string.event_action_visualizacao_splash_name), url, null).build());

						final ImageView splashImage = (ImageView) findViewById(R.id.splash_logo);
						splashImage.setClickable(true);
						splashImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								AppConfig.getInstance().getGaTracker().send(MapBuilder.createEvent(getResources().getString(R.string.event_categoria_name), getResources().getString(R.string.event_action_selecao_splash_name), url, null).build());
								if (url != null && !url.isEmpty()) {
									try {
										final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										startActivity(browserIntent);
									} catch (final Exception ex) {
									}
								}
							}

						});
						// This callback no longer supplies the second call; the delayed post after
						// the image loads does.
						continueToNextActivity = false;
						printTimeToDebug("Start loading splash image");
						ImageViewLoadAsync.prepare(SplashActivity.this).onComplete(new ImageViewLoadAsyncCompleteListener() {

							@Override
							public void finish(final boolean success, final ImageView imageView, final String imageLocalPath) {
								printTimeToDebug("Finished loading splash image");
								printTimeToDebug("Start showing splash for " + splashTime + " secs");
								// Runs whether or not the image loaded, but posts nothing once
								// MainActivity has started or the splash was destroyed.
								if (splashImage != null && servicesFinishedCounter != Integer.MIN_VALUE) {
									splashImage.post(new Runnable() {
										@Override
										public void run() {
											// The delay counts from the end of the image load: a
											// splashTime of 5 waits 5000 ms before the second
											// call.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													goToNextActivity();
												}
											}, splashTime * 1000);
										}
									});

								}

							}
						}).load(splashItem.getImageURL(), splashImage);
						splashImage.invalidate();
					} else {
						// Without a splash item the view event is still sent, with an empty label.
						AppConfig.getInstance().getGaTracker().send(MapBuilder.createEvent(getResources().getString(R.string.event_categoria_name), getResources().getString(R.string.event_action_visualizacao_splash_name), "", null).build());

					}
				}
				if (continueToNextActivity) {
					goToNextActivity();
				}
			}

		});
		// Fallback: after 3000 ms it moves on if no splash item changed splashTime, so a slow web
		// service does not hold the splash; if a splash time of exactly 3 lets both paths call,
		// the counter ignores the extra call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (splashTime == DEFAULT_WAIT_TIME) {
					goToNextActivity();
				}
			}
		}, DEFAULT_WAIT_TIME * 1000L);
	}

	/**
	 * Synchronized so the check, increment and reset act as one step for callers on different
	 * threads.
	 */
	public synchronized void goToNextActivity() {
		if (servicesFinishedCounter == Integer.MIN_VALUE) {
			return;
		}
		servicesFinishedCounter++;
		if (servicesFinishedCounter >= TOTAL_SERVICES_TO_FINISH) {
			printTimeToDebug("Starting app");
			final Intent mainIntent = new Intent(getApplication(), MainActivity.class);
			startActivity(mainIntent);
			finish();
			// Later timers and callbacks now return at the first check instead of starting
			// MainActivity again.
			servicesFinishedCounter = Integer.MIN_VALUE;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Filter preferences are cleared each time the splash comes to the foreground.
		AppConfig.getInstance().clearFilterPreferences();
		Const.APP_IS_OPEN = true;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its time opens no main screen.
		servicesFinishedCounter = Integer.MIN_VALUE;
	}

	/**
	 * Logs the message and the time since startTime in seconds; 1500 ms prints "1.5 secs".
	 */
	public void printTimeToDebug(final String message) {
		Log.d("TIMER", message + ":");
		Log.d("TIMER", (Calendar.getInstance().getTimeInMillis() - startTime) / 1000.0 + " secs");
	}
}

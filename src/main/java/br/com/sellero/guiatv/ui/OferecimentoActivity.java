/*
 * Splash screen that, on creation, sets up a shared Google Analytics tracker and schedules
 * ConfigActivity to open after Const.SPLASH_TIMEOUT, then finishes itself. Every resume clears
 * three filter preference stores and sets Const.APP_IS_OPEN. The tracker and the analytics
 * instance live in static fields so other screens can reach them through the static getters, which
 * return null before the first onCreate has run.
 */
package br.com.sellero.guiatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.shared.FiltroAlarmPref;
import br.com.sellero.guiatv.shared.FiltroPref;
import br.com.sellero.guiatv.shared.FiltroProgramacaoPref;
import br.com.sellero.guiatv.ui.main.settings.ConfigActivity;
import br.com.sellero.guiatv.utils.Const;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class OferecimentoActivity extends Activity {
	
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
    private static String GA_PROPERTY_ID;
	/** Kept here because preferences hold their listeners only weakly. */
	private static SharedPreferences.OnSharedPreferenceChangeListener mTrackingListener;

	// Dispatch period in seconds.
	private static final int GA_DISPATCH_PERIOD = 30;
	
	// Prevent hits from being sent to reports, i.e. during testing.
	private static final boolean GA_IS_DRY_RUN = false;

	private final Handler handler = new Handler();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oferecimento_activity);
		
		
		//Analytics
        GA_PROPERTY_ID = getResources().getString(R.string.analytics_key);
		// GA_PROPERTY_ID must already hold the resource key at this point, since newTracker reads
		// it.
		initializeGa();
		
		handler.postDelayed(new splashHandler(), Const.SPLASH_TIMEOUT);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before the timeout does not open the config screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	
	@Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so any filter saved elsewhere is wiped
        // whenever this screen comes back to the front.
        clearFiltroPreferences();
        Const.APP_IS_OPEN = true;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    
    public void clearFiltroPreferences(){
        FiltroPref filtroPref = new FiltroPref(OferecimentoActivity.this.getApplicationContext());
        FiltroAlarmPref filtroAlarmPref = new FiltroAlarmPref(OferecimentoActivity.this.getApplicationContext());
        FiltroProgramacaoPref filtroProgramacaoPref = new FiltroProgramacaoPref(OferecimentoActivity.this.getApplicationContext());
        
        filtroAlarmPref.clearFiltroAlarmPref();
        filtroPref.clearFiltroPref();
        filtroProgramacaoPref.clearFiltroProgramacaoPref();
    }
	
	/**
	 * Runs on the main thread once the delay has passed; it opens ConfigActivity through the
	 * application context and then finishes the splash, so Back does not return to it.
	 */
	class splashHandler implements Runnable {
		@Override
		public void run() {
			startActivity(new Intent(getApplication(),ConfigActivity.class));
			OferecimentoActivity.this.finish();
		}
	}

	private void initializeGa() {
		mGa = GoogleAnalytics.getInstance(this);

		mTracker = mGa.newTracker(GA_PROPERTY_ID);
		mGa.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		mGa.setDryRun(GA_IS_DRY_RUN);

		// Respect user opt-out preferences.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						mTrackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
							@Override
							public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
								// Other keys in the default preferences are ignored, and a missing
								// value counts as not opted out.
								if (key.equals(TRACKING_PREF_KEY)) {
									GoogleAnalytics.getInstance(getApplicationContext())
											.setAppOptOut(prefs.getBoolean(key, false));
								}
							}
						});
	}


	/**
	 * Null until initializeGa has run in some onCreate; each later onCreate replaces the shared
	 * tracker.
	 */
	public static Tracker getGaTracker() {
		return mTracker;
	}


	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}
}

/*
 * Process-wide holder for the Google Analytics tracker, plus static helpers for Play services
 * availability, the app version code and clearing saved filters. createInstance builds the single
 * instance on its first call, and getInstance returns null before that. Building it reads the
 * analytics key resource, creates the tracker, turns dry run off and registers a preference
 * listener that applies the user's tracking opt-out.
 */
package br.com.sellero.guiatv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.shared.FiltroAlarmPref;
import br.com.sellero.guiatv.shared.FiltroPref;
import br.com.sellero.guiatv.shared.FiltroProgramacaoPref;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class AppConfig {

    public static final String PROPERTY_REG_ID = "regId";
    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    GoogleCloudMessaging gcm;
    private Context context;
    private String GA_PROPERTY_ID;
    private Tracker mTracker;
    private GoogleAnalytics mGa;
    // SharedPreferences holds its listeners weakly; this field keeps the tracking listener alive.
    private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;
    private static final String TAG = "REGISTER_REQUEST";

    private final boolean GA_IS_DRY_RUN = false;
    private final String TRACKING_PREF_KEY = "trackingPreference";

    private static AppConfig instance = null;

    private AppConfig(Context context) {
        this.context = context;
        initGoogleAnalyticsTracker();
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static AppConfig createInstance(Context context) {
        if (AppConfig.instance == null)
            AppConfig.instance = new AppConfig(context);
        return instance;
    }

    public static AppConfig getInstance() {
        return AppConfig.instance;
    }

    private void initGoogleAnalyticsTracker() {
        GA_PROPERTY_ID = context.getResources().getString(R.string.analytics_key);

        mGa = GoogleAnalytics.getInstance(context);
        mTracker = mGa.newTracker(GA_PROPERTY_ID);

        /* Dry Run */
        mGa.setDryRun(GA_IS_DRY_RUN);

        /* Tracking Opt In/Opt Out */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reacts only to the tracking key. A stored true opts the whole app out of analytics, and
        // false or a missing value opts back in. The listener sees only changes made after it is
        // registered.
        trackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals(TRACKING_PREF_KEY)) {
                    GoogleAnalytics.getInstance(context)
                            .setAppOptOut(prefs.getBoolean(key, false));
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(trackingListener);
    }

    public Tracker getGaTracker() {
        return mTracker;
    }

    public GoogleAnalytics getGaInstance() {
        return mGa;
    }

    public static boolean checkPlayServices(final Activity activity) {

        boolean result = true;

        // Any result other than SUCCESS returns false and asks Play services to resolve the
        // problem for this activity, which may show a dialog to the user.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            result = false;
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        }
        return result;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        // The app looks up its own package, so NameNotFoundException is not expected. It is
        // rethrown unchecked, so callers need no handler.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Clears the alarm, general and programming filter stores, each built fresh from the saved
     * context.
     */
    public void clearFilterPreferences() {
        FiltroPref filtro = new FiltroPref(context);
        FiltroAlarmPref filtroAlarme = new FiltroAlarmPref(context);
        FiltroProgramacaoPref filtroProgramacaoPref = new FiltroProgramacaoPref(context);

        filtroAlarme.clearFiltroAlarmPref();
        filtro.clearFiltroPref();
        filtroProgramacaoPref.clearFiltroProgramacaoPref();
    }
}

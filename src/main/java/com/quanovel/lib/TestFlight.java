package com.quanovel.lib;

import android.app.Application;

import com.quanovel.acra.ACRA;
import com.quanovel.acra.ReportField;
import com.quanovel.lib.core.AndroidLogger;
import com.quanovel.lib.core.Logger;
import com.quanovel.lib.core.StringUtils;
import com.quanovel.lib.core.crashes.TFCrashSender;
import com.quanovel.lib.core.newapi.AppStateWatcher;
import com.quanovel.lib.core.newapi.ConnectionStateWatcher;
import com.quanovel.lib.core.newapi.Job;
import com.quanovel.lib.core.newapi.JobScheduler;
import com.quanovel.lib.core.newapi.RegisterApplicationJob;
import com.quanovel.lib.core.newapi.SessionJob;
import com.quanovel.lib.core.newapi.TermintateJob;
import com.quanovel.lib.events.CheckpointEvent;
import com.quanovel.lib.events.CrashEvent;
import com.quanovel.lib.events.SessionEndEvent;
import com.quanovel.lib.events.SessionEvent;
import com.quanovel.lib.events.SessionStartEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class TestFlight {
    public static final boolean DEBUG_MODE      = false;
    private static final String APP_TOKEN_MASK  = "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX";
    // --- Application and session parameters. ---------------------
    private static Application  sApp            = null;
    private static String       sAppToken       = null;
    private static String       sSessionID      = null;
    private static boolean      sInitCrashReporting = true;
    private static boolean      sSendLogs       = true;
    private static boolean      sSendCrashes    = true;
    static boolean              sSendCheckpoints = true;
    private static int          sSessionTimeout = 30000;
    private static long         sBackgroundingTime;
    private static Map<String, Object>
                                sBundleInfo = null;
    private static Map<String, Object>
                                sDeviceInfo = null;
    // --- Job Dispatcher and Watcher IO. --------------------------
    static RegisterApplicationJob
                                sRegisterJob = null;
    static SessionJob           sSessionJob   = null;
    private static volatile boolean
                                sIsActive     = false;
    static JobScheduler         sJobDispatcher = null;
    static AppStateWatcher      sAppStateWatcher = null;
    private static AppStateWatcher.IStateChangeListener
                                sAppStateChangedCallback = new AppStateWatcher.IStateChangeListener() {
        @Override
        public void appStateChanged(boolean inBackground) {
            String stateStr = inBackground ?
                    "moved to background" : "came to foreground";
            Logger.i("App " + stateStr);
            if (inBackground) {
                sBackgroundingTime = System.currentTimeMillis();
            } else {
                // returned to foreground.
                if (sBackgroundingTime != 0) {
                    // A session ends only when the app stays in the background longer than the
                    // timeout. For example, with a timeout of 30000, backgrounding at 100000 and
                    // returning at 131000 gives a diff of 31000, which ends the session.
                    long diff = System.currentTimeMillis() - sBackgroundingTime;
                    if (diff > sSessionTimeout) {
                        // The end time recorded is the moment of backgrounding, not the return
                        // time, so the time spent away is not counted in the session.
                        endSession(sBackgroundingTime);
                    }
                }
            }
        }
    };
    // --- Log aggregation. ----------------------------------------
    private static final List<SessionEndEvent.EventLogLine> LOGS = new ArrayList<SessionEndEvent.EventLogLine>(); 
    // --- Other. --------------------------------------------------
    static volatile boolean     sTokenResponseRecieved = false;
    
    static {
        AndroidLogger.setAsLogger("TestFlight SDK");
    }

    /**
     * Stops activities and clears intermediate fields.
     */
    static void baseDeinit() {
        sApp             = null;
        sAppToken        = null;
        sSessionID       = null;
        sSessionJob      = null;
        sAppStateWatcher = null;
        sDeviceInfo      = null;
        sBundleInfo      = null;
        sRegisterJob     = null;
        // After landing, these flags come back on only through a later registration response.
        sSendLogs        = false;
        sSendCrashes     = false;
        sSendCheckpoints = false;
    }

    /**
     * Initializes basic components and fields.
     * @param application integrating application.
     * @param appToken app identificator.
     * @param endpointURL to send data.
     * @param callback network operationas callback.
     */
    static void baseInit(Application application, String appToken,
            String endpointURL, TFEndpointCallbacks callback) {
        // validate application token.
        validateAppToken(appToken);
        // generate session id.
        generateSessionID();
        // initialize crash reporting sender.
        if (sInitCrashReporting) {
            Logger.d("Initializing Crash Reporting.");
            // initialize ACRA for crash reports.
            ACRA.init(application);
            ACRA.getErrorReporter().setReportSender(new TFCrashSender());
            // need the thread data report field.
            ACRA.getConfig().setCustomReportContent(
                    new ReportField[] {
                            ReportField.STACK_TRACE,
                            ReportField.THREAD_DETAILS });
        } else {
            Logger.d("Crash Reporting has not been initialized.");
        }
        // mark that job event response has not been recieved yet.
        sTokenResponseRecieved = false;
        // save the applications options.
        sAppToken = appToken;
        sApp = application;
        sBundleInfo = new TreeMap<String, Object>();
        sDeviceInfo = new TreeMap<String, Object>();
        // initialize  jobs dispatcher and its jobs.
        sJobDispatcher   = new JobScheduler();
        sAppStateWatcher = new AppStateWatcher(application, sAppStateChangedCallback);
        sSessionJob      = new SessionJob(application, callback, endpointURL);
        sRegisterJob     = new RegisterApplicationJob(callback, endpointURL);
        // as soon as connection state changes -- notify all.
        ConnectionStateWatcher.initRquestManager(application);
        ConnectionStateWatcher.addConnectionListener(sSessionJob);
        ConnectionStateWatcher.addConnectionListener(sRegisterJob);
        // get application properties.
        BundleInfo.pack(sApp, sAppToken, sBundleInfo);
        DeviceInfo.pack(sApp, sDeviceInfo);
    }
    
    /**
     * Turns off crash reporting. Must be called before takeOff.
     */
    public static void disableCrashReporting() {
        // This must run before takeOff, because baseInit reads this flag once to decide whether to
        // initialize ACRA.
        sInitCrashReporting = false;
        sSendCrashes = false;
    }
    
    /**
     * Ends current user session. Marks current time as end of user
     * session interval. This functionality is not required and is intended
     * for long running applications.
     */
    public static void endSession() {
        endSession(System.currentTimeMillis());
    }

    /**
     * Ends current user session with custom timestamp and starts a new one.
     * This functionality is not required and is intended
     * for long running applications. Timestamp format and time zone must be the 
     * same, as <code>System.currentTimeMillis()</code>. 
     */
    public static void endSession(long timestamp) {
        // While the SDK is active, the order is: end event with the collected log lines, flush,
        // new session ID, reset start time, then a new start event.
        if (sIsActive) {
            SessionEndEvent sessionEnd = new SessionEndEvent(timestamp, LOGS);
            sSessionJob.addEvent(sessionEnd);
            // The flush happens only if checkpoints are enabled and the registration response has
            // arrived. Otherwise it just logs a warning and the end event stays queued.
            forceEventFlush();
            // generate a new session id for the next session.
            generateSessionID();
            // set session start time as soon as session is renewed
            SessionEvent.setSessionStartEventTimeToNow();
            // start a new session after completion of the previous one. 
            startSession();
        } else {
            Logger.w("TestFlight hasn't taken off yet. Call takeOff before");
        }
    }
    
    /**
     * Flushes pending session events and schedules the session job
     * as an urgent job. Returns immediately.
     */
    static void forceEventFlush() {
        // All three conditions are needed, because the session job is on the dispatcher only after
        // a registration response that allowed checkpoints.
        if (sIsActive && sSendCheckpoints && sTokenResponseRecieved) {
            // flush pending events.
            sSessionJob.flushEvents();
            // schedule the session job urgently.
            sJobDispatcher.addUrgentJob(sSessionJob);
        } else {
            Logger.w("TestFlight hasn't taken off yet. Call takeOff before");
        }
    }
    
    /**
     * Generates random session identificator.
     */
    private static void generateSessionID() {
        sSessionID = UUID.randomUUID().toString();
    }

    /**
     * Returns current application context, which TestFlight SDK runs
     * under. 
     * 
     * @return integrating application.
     */
    public static Application getApp() {
        return sApp;
    }

    /**
     * Returns current application token, which was passed in the moment
     * of TestFlight inialization.
     * 
     * @return application identification token.
     */
    public static String getAppToken() {
        return sAppToken;
    }

    /**
     * Returns current application informational dump gathered
     * in the {@link #takeOff(Application, String)} <code>baseInit</code>
     * initialization method. 
     * 
     * @return application information dump.
     */
    public static Map<String, Object> getBundleInfo() {
        return sBundleInfo;
    }

    /**
     * Returns device information dump gathered in the
     * {@link #takeOff(Application, String)} <code>baseInit</code>
     * initialization method. 
     * 
     * @return device information dump.
     */
    public static Map<String, Object> getDeviceInfo() {
        return sDeviceInfo;
    }

    /**
     * Gets application session identificator.
     * @return session ID.
     */
    public static String getSessionID() {
        return sSessionID;
    }
    
    /**
     * Checks whether TestFlight is already activated.
     * 
     * @return <code>true</code> if TestFlight is already allows its functions.
     */
    public static boolean isActive() {
        return sIsActive;
    }

    /**
     * Stops TestFlight and clears its state.
     * If application is not active -- does nothing. 
     */
    public static synchronized void land() {
        // Calling land() when the SDK is not active does nothing, so repeated calls are harmless.
        if (sIsActive) {
            // Fields are cleared first, then stop() shuts down the dispatcher and clears
            // sIsActive.
            baseDeinit();
            stop();
        }
    }
    
    /**
     * An easy API to log events.
     *
     * @param message to be logged.
     */
    public static void log(String message) {
        // Lines are collected whether or not the SDK is active or sending logs. They go out with
        // the next SessionEndEvent built from LOGS.
        LOGS.add(new SessionEndEvent.EventLogLine(message));
    }

    /**
     * Queues a checkpoint defined by user to be sent to a server.
     * Logs a warning if <code>TestFlight.takeOff</code> has not been called
     * before.
     * 
     * @param checkpointName checkpoint identificator.
     */
    public static void passCheckpoint(String checkpointName) {
        if (sSendCheckpoints) {
            if (sIsActive) {
                sSessionJob.addEvent(new CheckpointEvent(checkpointName));
            } else {
                Logger.w("TestFlight hasn't taken off yet. Call takeOff before");
            }
        }
    }
    
    /**
     * Sends a crash log to a server. Terminates the job dispatcher
     * once the events have been flushed.
     * 
     * @param timestamp time of the crash.
     * @param name crash name.
     * @param stack crash stack trace.
     */
    public static void sendCrash(long timestamp, String name, String stack) {
        String msg = null;
        if (sSendCrashes) {
            if (sIsActive) {
                Logger.d("Adding crash event.");
                // create a report with pending crash data.
                SessionEndEvent sessionEnd = 
                    new SessionEndEvent(timestamp, LOGS);
                // The session end event is queued before the crash event, so the crash arrives
                // together with the log lines collected so far.
                sSessionJob.addEvent(sessionEnd);
                sSessionJob.addEvent(new CrashEvent(timestamp, name, stack));
                // send all events as soon as possible.
                if (sTokenResponseRecieved) {
                    // Flushed here rather than through forceEventFlush, which needs checkpoints on:
                    // the crash goes out also when the server turned checkpoints off.
                    sSessionJob.flushEvents();
                    sJobDispatcher.addUrgentJob(sSessionJob);
                    // The terminate job is queued behind the urgent session job, so the dispatcher
                    // exits only after the pending events are handled.
                    terminateJobDispatcher();
                    // This blocks the caller until the dispatcher has exited, so the report has a
                    // chance to go out before the process dies.
                    sJobDispatcher.waitForExit();
                }
                return ;
            } else {
                msg = "TestFlight hasn't taken off yet. Call takeOff before";
            }
        } else {
            msg = "Crash reporting is disabled or the application has not been registered yet.";
        }
        Logger.w(msg);
    }
    
    /**
     * @return True if checkpoints are being sent.
     */
    public static boolean sendsCheckpoints() {
        return sSendCheckpoints;
    }
    
    /**
     * @return True if crashes are being sent.
     */
    public static boolean sendsCrashes() {
        return sSendCrashes;
    }
    
    /**
     * @return the sSendLogs
     */
    public static boolean sendsLogs() {
        return sSendLogs;
    }

    /**
     * Sets pause duration interval. If the application returns to the
     * foreground within this interval, the session is not ended and no
     * session end event is sent unless explicitly instructed.
     *
     * @param interval value is in milliseconds.
     */
    public static void setSessionTimeout(int interval) {
        // The value is not checked. Any return from the background later than this many
        // milliseconds ends the session, so 0 ends it on almost every return.
        sSessionTimeout = interval;
    }

    /**
     * Starts TestFlight and sends an application registration request.
     */
    static void start() {
        // mark that the session has started. sent session start time.
        SessionEvent.setSessionStartEventTimeToNow();
        // sIsActive is set last. Until the dispatcher is running and its jobs are added, the
        // public calls still treat the SDK as inactive.
        sJobDispatcher.start();
        sJobDispatcher.addJob(sAppStateWatcher);
        // Only the registration job is scheduled at start. The session job is added when the
        // server's response allows checkpoints.
        sJobDispatcher.addJob(sRegisterJob);
        sIsActive = true;
    }
    
    /**
     * Adds a session start event. If TestFlight hasn't taken off
     * logs that TestFlight has not started.
     */
    public static void startSession() {
        if (sIsActive) {
            SessionEvent session = new SessionStartEvent(sApp.getApplicationContext());
            sSessionJob.addEvent(session);
        } else {
            Logger.w("TestFlight hasn't taken off yet. Call takeOff before");
        }
    }
    
    /**
     * Stops the job dispatcher and marks TestFlight as inactive.
     */
    static void stop() {
        // This guards against a dispatcher that was never created or was already cleared.
        if (sJobDispatcher != null) {
            sJobDispatcher.stop();
        }
        // deinitialize all items
        sJobDispatcher = null;
        // save current active state.
        sIsActive = false;
        Logger.d("TestFlight has successfully landed.");
    }
    
    /**
     * Starts TestFlight sdk for Android.
     * 
     * @param application operation object in which TestFlight will be running.
     * @param token registered application identification token.
     */
    public static synchronized void takeOff(Application application, String token) {
        String message = null;
        if (!sIsActive) {
            String hashedToken = StringUtils.sha1(token);
            // The endpoint host is the token's SHA-1 result prefixed to the service domain.
            String baseEndpointURL = hashedToken + ".sdk.quanovel.com";
            // baseInit throws on an invalid token, so start() is never reached and the SDK stays
            // inactive.
            baseInit(application, token, baseEndpointURL, new TFEndpointCallbacks());
            start();
            message = "TestFlight takeOff complete. Version: " + Constants.VERSION;
        } else {
            message = "TestFlight has already taken off.";
        }
        Logger.d(message);
    }
    
    /**
     * Terminates Job Dispatcher at the end of all pending jobs.
     */
    private static void terminateJobDispatcher() {
        // The terminate job is queued behind the jobs already pending.
        sJobDispatcher.addJob(new TermintateJob(sJobDispatcher));
    }
    
    /**
     * Validation of application identification token.
     * Token must be of the format XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX
     * with hexadecimal digits.
     * @param token token to validate.
     */
    private static void validateAppToken(String token) {
        if (token == null) {
            throw new NullPointerException("Null App Token");
        }

        // The length check comes first, so the loop only ever walks 36 characters. At most four
        // hyphens can match, so the hyphen index lookup stays within the array.
        if (token.length() != APP_TOKEN_MASK.length()) {
            throw new RuntimeException("Invalid App Token \"" + token +
                    "\".  App tokens must be " + APP_TOKEN_MASK.length() +
                    " characters long including dashes.");
        }

        // Index -1 never equals a character index, so once the four hyphens at 8, 13, 18 and 23
        // are matched, every remaining character is checked as a hex digit.
        final int[] hyphenIndexes = new int[]{8, 13, 18, 23, -1};
        // Lowercasing with a fixed locale lets uppercase A-F pass as hex. The result then does not
        // depend on the device's default locale.
        char[] chars = token.toLowerCase(Locale.US).toCharArray();
        int hyphens = 0;

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if (i == hyphenIndexes[hyphens]) {
                if (c != '-') {
                    throw new RuntimeException("Invalid App Token \"" + token +
                            "\". App tokens must be of the format " + APP_TOKEN_MASK);
                }
                hyphens++;
            } else {
                if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'f')) {
                    throw new RuntimeException("Invalid App Token \"" + token +
                            "\". Char '" + c + "' at index " + i + " is not a valid token.");
                }
            }
        }
    }
    
    /**
     * Handles the results of the network jobs.
     */
    static class TFEndpointCallbacks implements SessionJob.INetworkJobListener,
            RegisterApplicationJob.IRegisterAppJobListener {
        /**
         * Handles the application registration response and enables
         * the features allowed by the server.
         */
        @Override
        public void onTokensRequestFinished(Job job, Map<String, Object> response) {
            // Holding the class lock keeps this response handling from interleaving with takeOff()
            // and land().
            synchronized (TestFlight.class) {
                if (sIsActive) {
                    sTokenResponseRecieved = true;
                    // job has returned. so that tokens has been recieved.
                    // CASE: if the server has processed the data and has
                    // rejected it.
                    if (!response.containsKey("valid") || 
                            !(Boolean)response.get("valid")) {
                        Logger.e("Application rejected. Landing...");
                        // ignore the data, which was passed before.
                        sSessionJob.clearAllEvents();
                        // land() locks the same class monitor this callback already holds. Java
                        // monitors are reentrant, so this does not deadlock. After it returns,
                        // sJobDispatcher is null.
                        land();
                    } else {
                        // see what functions are allowed in web app.
                        sSendLogs = response.containsKey("send_logs") && 
                                (Boolean)response.get("send_logs");
                        sSendCheckpoints = response.containsKey("send_checkpoints") &&
                                (Boolean)response.get("send_checkpoints");
                        // setting up crash handler.
                        sSendCrashes = sInitCrashReporting &&
                                (response.containsKey("send_crashes") &&
                                (Boolean)response.get("send_crashes"));
                        // The session job is added to the dispatcher only here. Without
                        // send_checkpoints, queued session events go out only with a crash.
                        if (sSendCheckpoints) {
                            // add session job to scheduler.
                            sJobDispatcher.addJob(sSessionJob);
                            // start session.
                            startSession();
                        }
                    }
                    // token response job can be safely removed from the queue list.
                    // the dispatcher is gone if the application has landed.
                    if (sJobDispatcher != null) {
                        sJobDispatcher.removeJob(sRegisterJob);
                    }
                    sRegisterJob = null;
                } else {
                    Logger.w("TestFlight hasn't taken off yet. Call takeOff before");
                }
            }
        }
        /**
         * Not used.
         */
        @Override
        public void onSessionsRequestFinished(SessionJob job, SessionEvent[] events,
                Map<String, Object> response) {
            
        }
    }
    
}

/*
 * Stand-in for the crash-report library's entry point that the SDK bundles: ACRA.init installs an
 * ErrorReporter as the default uncaught-exception handler (it keeps the handler that was there
 * before and hands each crash on to it after the report sender); getConfig holds the report fields.
 */
package com.quanovel.acra;

import android.app.Application;

public final class ACRA {
    private static final Config sConfig = new Config();
    private static ErrorReporter sErrorReporter;

    private ACRA() {
    }

    /**
     * Installs the error reporter once per process. A later call (a new takeOff after land) keeps
     * the reporter already installed, so it is never chained to itself.
     */
    public static synchronized void init(Application application) {
        if (sErrorReporter == null) {
            sErrorReporter = new ErrorReporter(sConfig, Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sErrorReporter);
        }
    }

    public static synchronized ErrorReporter getErrorReporter() {
        return sErrorReporter;
    }

    public static Config getConfig() {
        return sConfig;
    }

    /**
     * Which fields a crash report carries. All of them until set otherwise.
     */
    public static final class Config {
        private volatile ReportField[] mReportContent = ReportField.values();

        public void setCustomReportContent(ReportField[] fields) {
            mReportContent = fields.clone();
        }

        ReportField[] getReportContent() {
            return mReportContent;
        }
    }
}

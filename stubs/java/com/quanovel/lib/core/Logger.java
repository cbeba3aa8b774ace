/*
 * Stand-in for the SDK's logging facade: static calls handed to the logger set with setLogger
 * (AndroidLogger, which writes through android.util.Log). Nothing is logged until one is set.
 */
package com.quanovel.lib.core;

import android.util.Log;

public abstract class Logger {
    private static volatile Logger sLogger;

    static void setLogger(Logger logger) {
        sLogger = logger;
    }

    /**
     * @param priority one of android.util.Log's priorities.
     * @param tag the caller's tag, or null.
     */
    protected abstract void log(int priority, String tag, String message, Throwable tr);

    private static void write(int priority, String tag, String message, Throwable tr) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.log(priority, tag, message, tr);
        }
    }

    public static void d(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void i(String message) {
        write(Log.INFO, null, message, null);
    }

    public static void w(String message) {
        write(Log.WARN, null, message, null);
    }

    public static void e(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void e(String message, Throwable tr) {
        write(Log.ERROR, null, message, tr);
    }
}

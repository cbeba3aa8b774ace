/*
 * Stand-in for the SDK's Android logger: writes the Logger calls to android.util.Log under one tag,
 * with the caller's own tag, if any, in front of the message.
 */
package com.quanovel.lib.core;

import android.util.Log;

public class AndroidLogger extends Logger {
    private final String mTag;

    private AndroidLogger(String tag) {
        mTag = tag;
    }

    public static void setAsLogger(String tag) {
        setLogger(new AndroidLogger(tag));
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable tr) {
        String text = tag != null ? tag + ": " + message : message;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, mTag, text);
    }
}

/*
 * Stand-in for the SDK's crash report sender: hands each crash report from the uncaught-exception
 * handler to TestFlight.sendCrash, which queues it as session events (the SDK's server is not
 * rebuilt, so the events stay stored on the device).
 */
package com.quanovel.lib.core.crashes;

import com.quanovel.acra.ReportField;
import com.quanovel.acra.ReportSender;
import com.quanovel.lib.TestFlight;

import java.util.Map;

public class TFCrashSender implements ReportSender {

    @Override
    public void send(Map<ReportField, String> report) {
        // The handler calls this while the crash is being handled, so now is the crash time.
        long timestamp = System.currentTimeMillis();
        String stack = report.get(ReportField.STACK_TRACE);
        // The first line of a printed stack trace is the throwable itself: "class: message".
        int end = stack.indexOf('\n');
        String name = (end >= 0 ? stack.substring(0, end) : stack).trim();
        String threadDetails = report.get(ReportField.THREAD_DETAILS);
        if (threadDetails != null) {
            stack = stack + "\nThread:\n" + threadDetails;
        }
        TestFlight.sendCrash(timestamp, name, stack);
    }
}

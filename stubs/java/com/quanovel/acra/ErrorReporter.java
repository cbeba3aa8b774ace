/*
 * Stand-in for the crash-report library's error reporter: the default uncaught-exception handler
 * that ACRA.init installs. It builds a report of the configured fields, hands it to the report
 * sender, then hands the crash on to the handler that was installed before it.
 */
package com.quanovel.acra;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.EnumMap;
import java.util.Map;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private final ACRA.Config mConfig;
    private final Thread.UncaughtExceptionHandler mPreviousHandler;
    private volatile ReportSender mSender;

    ErrorReporter(ACRA.Config config, Thread.UncaughtExceptionHandler previousHandler) {
        mConfig = config;
        mPreviousHandler = previousHandler;
    }

    public void setReportSender(ReportSender sender) {
        mSender = sender;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ReportSender sender = mSender;
            if (sender != null) {
                sender.send(buildReport(thread, ex));
            }
        } finally {
            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, ex);
            } else {
                // What the VM prints when no default handler is set.
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                ex.printStackTrace();
            }
        }
    }

    private Map<ReportField, String> buildReport(Thread thread, Throwable ex) {
        Map<ReportField, String> report = new EnumMap<ReportField, String>(ReportField.class);
        for (ReportField field : mConfig.getReportContent()) {
            switch (field) {
                case STACK_TRACE:
                    StringWriter stack = new StringWriter();
                    PrintWriter writer = new PrintWriter(stack);
                    ex.printStackTrace(writer);
                    writer.flush();
                    report.put(field, stack.toString());
                    break;
                case THREAD_DETAILS:
                    ThreadGroup group = thread.getThreadGroup();
                    report.put(field, "name=" + thread.getName()
                            + "\nid=" + thread.getId()
                            + "\npriority=" + thread.getPriority()
                            + "\ngroup=" + (group != null ? group.getName() : "n/a"));
                    break;
                default:
                    break;
            }
        }
        return report;
    }
}

/*
 * Stand-in for the crash-report library's report fields: only the two the SDK asks for.
 */
package com.quanovel.acra;

public enum ReportField {
    /** The crash's full stack trace, causes included. */
    STACK_TRACE,
    /** Name, id, priority and group of the thread that crashed. */
    THREAD_DETAILS
}

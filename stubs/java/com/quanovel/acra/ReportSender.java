/*
 * Stand-in for the crash-report library's sender interface: receives each crash report, built with
 * the fields set in ACRA.getConfig().
 */
package com.quanovel.acra;

import java.util.Map;

public interface ReportSender {
    void send(Map<ReportField, String> report);
}

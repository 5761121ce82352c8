/*
 * Carries its arguments into run. run builds a report for the crash handler's context and hands it
 * to CrashHandler.submitReport. Any exception goes to CrashHandler.reportCatchedException instead
 * of ending the thread.
 */
package com.testin.agent.crash;

import com.testin.agent.report.ReportInfo;
import com.testin.agent.util.ReportUtils;

/**
 * Builds a report with subtype 11 and sends or stores it in the background; nobody waits for it.
 */
class AsyncReportThread extends Thread {
    final int type;
    final String title;
    final String content;
    final CrashHandler crashHandler;

    AsyncReportThread(CrashHandler crashHandler, int type, String title, String content) {
        this.crashHandler = crashHandler;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // The empty string fills the report's tag.
            ReportInfo reportInfo = ReportUtils.createReport(this.crashHandler.context, this.type, 11, "", this.title, this.content);
            this.crashHandler.submitReport(reportInfo);
        } catch (Exception exception) {
            CrashHandler.reportCatchedException(exception);
        }
    }
}

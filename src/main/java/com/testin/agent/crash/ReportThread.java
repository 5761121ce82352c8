/*
 * Background worker that builds one report from the handler's context and the given type, title
 * and content, then acts on the device's report mode. Mode 0 hands the report to
 * CrashHandler.submitReport; mode 1 only stores it locally. Both paths set the handler's reported
 * flag, which releases the wait in CrashHandler.reportSync.
 */
package com.testin.agent.crash;

import com.testin.agent.report.ReportInfo;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.ReportUtils;

class ReportThread
extends Thread {
    final int type;
    final String title;
    final String content;
    final CrashHandler crashHandler;

    ReportThread(CrashHandler crashHandler, int type, String title, String content) {
        this.crashHandler = crashHandler;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        ReportInfo reportInfo = ReportUtils.createReport(this.crashHandler.context, this.type, 10, "", this.title, this.content);
        switch (DeviceUtils.getReportMode(this.crashHandler.context)) {
            case 0: {
                this.crashHandler.submitReport(reportInfo);
                break;
            }
            case 1: {
                try {
                    ReportUtils.saveReport(this.crashHandler.context, reportInfo);
                    break;
                }
                catch (Exception exception) {
                    CrashHandler.reportCatchedException(exception);
                    break;
                }
                finally {
                    // Sets the flag even when saving throws, so the waiting loop still ends.
                    this.crashHandler.reported = true;
                    break;
                }
            }
        }
        super.run();
    }
}

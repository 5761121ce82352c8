/*
 * Turns an uncaught exception into a crash report, sends or stores it, then passes control on.
 * uncaughtException calls reportSync, which starts a ReportThread and polls the volatile reported
 * flag until that thread's submit or save path sets it. submitReport stores the report locally
 * when there is no network, or when Wi-Fi-only reporting is on and the device is not on Wi-Fi.
 * Otherwise it posts the new payload together with any pending stored payload, then updates the
 * store from the response's "en" code. Failures inside the handler go to reportCatchedException,
 * which posts a stack trace and swallows its own errors.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.report.ReportInfo;
import com.testin.agent.report.ReportStore;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetConfig;
import com.testin.agent.util.ReportUtils;
import com.testin.agent.util.SysUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler
implements Thread.UncaughtExceptionHandler {
    /**
     * When true, reportAsync starts no thread; reportSync does not check it.
     */
    boolean closed = false;
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    /**
     * Volatile because the report thread writes it while reportSync's loop reads it on the
     * crashing thread; the shown code only ever sets it to true.
     */
    volatile boolean reported = false;
    /**
     * When non-null, uncaughtException calls this after a two-second pause instead of forwarding
     * to the earlier default handler.
     */
    public static TestinUncaughtExceptionHandler testinHandler;

    private CrashHandler(Context context) {
        this.context = context;
        // Remembers whichever default handler existed when the singleton was built, so
        // uncaughtException can forward to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Lazily creates one shared instance; the context from the first call is kept and context
     * arguments on later calls are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    void submitReport(ReportInfo reportInfo) {
        ReportPayload reportPayload = new ReportPayload();
        ReportStore reportStore = new ReportStore(this.context);
        ReportPayload pendingPayload = reportStore.getPendingPayload();
        // Each early return sets reported so that the waiting reportSync loop ends.
        if (!NetConfig.isNetworkAvailable(this.context)) {
            ReportUtils.saveReport(this.context, reportInfo);
            this.reported = true;
            return;
        }
        // Equivalent to: not on Wi-Fi while Wi-Fi-only reporting is enabled.
        if (!(SysUtils.isWifi() || !AgentSettings.settings.isReportOnlyWifi())) {
            ReportUtils.saveReport(this.context, reportInfo);
            this.reported = true;
            return;
        }
        // Type 10 sends action "submit" and type 11 sends "exception"; for any other type this
        // switch sets neither action nor data.
        switch (Integer.valueOf(reportInfo.getReportType()).intValue()) {
            case 10: {
                reportPayload.setAction("submit");
                reportPayload.setData(ReportUtils.buildSubmitData(reportInfo));
                break;
            }
            case 11: {
                reportPayload.setAction("exception");
                reportPayload.setData(ReportUtils.buildExceptionData(reportInfo));
                break;
            }
        }
        JSONArray array = new JSONArray();
        array.put(reportPayload.toJson());
        // The stored pending payload rides along in the same request, placed after the new one.
        if (pendingPayload != null) {
            array.put(pendingPayload.toJson());
        }
        try {
            String response;
            SysUtils.recordTime(null);
            int timeout = DeviceUtils.getTimeout(this.context);
            // An empty response stores the report; the finally block still marks it reported.
            if (TextUtils.isEmpty(response = HttpSender.post(NetConfig.getUrl("/cpi/crash"), array.toString(), "submore", timeout))) {
                ReportUtils.saveReport(this.context, reportInfo);
                return;
            }
            // Code 0 counts as success and tells the store through onSendSuccess when a pending
            // payload was sent; any other code stores this report and marks the pending one
            // failed. A missing "en" field throws and lands in the catch.
            switch (new JSONObject(response).getInt("en")) {
                case 0: {
                    if (pendingPayload == null) break;
                    reportStore.onSendSuccess(-1);
                    break;
                }
                default: {
                    ReportUtils.saveReport(this.context, reportInfo);
                    if (pendingPayload == null) break;
                    reportStore.onSendFailure(-1);
                    break;
                }
            }
            return;
        }
        catch (Exception exception) {
            ReportUtils.saveReport(this.context, reportInfo);
            CrashHandler.reportCatchedException(exception);
            return;
        }
        finally {
            // Runs on every exit from the try, including both returns above, so reportSync is
            // always released once sending was attempted.
            this.reported = true;
        }
    }

    // Reports an exception raised inside the SDK itself.
    public static void reportCatchedException(Exception exception) {
        try {
            // Uses AgentSettings.context rather than an instance field so it works as a static
            // call; the empty catch keeps a failed report from raising again.
            if (!SysUtils.isWifi() && AgentSettings.settings.isReportOnlyWifi()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("et", SysUtils.getStackTrace(exception));
            String body = jsonObject.toString();
            if (NetConfig.isNetworkAvailable(AgentSettings.context)) {
                HttpSender.post(NetConfig.getUrl("/cpi/crash"), body, "sdkcatch", 30000);
            }
        }
        catch (Exception ignored) {
        }
    }

    // Starts the report thread and blocks until it has finished.
    public void reportSync(int type, String title, String content) {
        // Without a context no thread is started, so returning here avoids waiting forever on a
        // flag nobody would set.
        if (this.context == null) {
            CrashHandler.reportCatchedException(new Exception("mContext is null"));
            return;
        }
        SysUtils.recordTime(null);
        new ReportThread(this, type, title, content).start();
        // Polls every millisecond with no time limit; once reported is true from an earlier
        // report, later calls return right after starting the thread.
        do {
            if (this.reported) {
                return;
            }
            try {
                Thread.sleep(1L);
            }
            catch (Exception exception) {
                CrashHandler.reportCatchedException(exception);
            }
        } while (true);
    }

    public void reportAsync(int type, String title, String content) {
        if (this.context != null && !this.closed) {
            SysUtils.recordTime(null);
            new AsyncReportThread(this, type, title, content).start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A second crash after a report kills the process at once instead of reporting again.
        if (this.reported) {
            Process.killProcess(Process.myPid());
        } else {
            // Type 0, with the stack trace as title and empty content.
            String stackTrace = SysUtils.getStackTrace(throwable);
            this.reportSync(0, stackTrace, "");
        }
        if (testinHandler != null) {
            try {
                Thread.sleep(2000L);
            }
            catch (Exception exception) {
                CrashHandler.reportCatchedException(exception);
            }
            testinHandler.testinUncaughtException();
        } else if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}

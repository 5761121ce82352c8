/*
 * Static helpers that stamp reports with the current time and the device description, store them
 * through ReportStore, and turn them into the data objects the report host takes. Both data
 * builders start from the same base fields; they differ only in the keys that the title and
 * content go under.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.report.ReportInfo;
import com.testin.agent.report.ReportStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds reports and the data the report host takes for them, and stores unsent ones.
 */
public class ReportUtils {

    public static ReportInfo createReport(Context context, int type, int reportType, String tag, String title, String content) {
        // The timestamp is taken when this method runs, in epoch milliseconds.
        return new ReportInfo(type, reportType, tag, title, content, System.currentTimeMillis(), DeviceUtils.getDevice());
    }

    public static void saveReport(Context context, ReportInfo reportInfo) {
        // Locking on the class orders adds across separate ReportStore objects, since each
        // object's synchronized methods lock only that object; without it, two read-modify-write
        // cycles could overwrite each other and lose a report.
        synchronized (ReportUtils.class) {
            new ReportStore(context).add(reportInfo);
        }
    }

    /** Data of a crash ("submit"). */
    public static JSONObject buildSubmitData(ReportInfo reportInfo) {
        // A JSONException from one put leaves out only that key, and the rest of the data is still
        // returned.
        JSONObject data = baseData(reportInfo);
        try {
            data.put("title", reportInfo.getTitle());
            data.put("content", reportInfo.getContent());
        } catch (JSONException ignored) {
        }
        return data;
    }

    /** Data of a caught exception ("exception"): its stack trace under "et". */
    public static JSONObject buildExceptionData(ReportInfo reportInfo) {
        JSONObject data = baseData(reportInfo);
        try {
            data.put("et", reportInfo.getTitle());
            data.put("msg", reportInfo.getContent());
        } catch (JSONException ignored) {
        }
        return data;
    }

    /**
     * The base holds the fields both actions share; ReportInfo's reportType is not copied.
     */
    private static JSONObject baseData(ReportInfo reportInfo) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", reportInfo.getType());
            data.put("tag", reportInfo.getTag());
            data.put("time", reportInfo.getTime());
            data.put("device", reportInfo.getDevice());
        } catch (JSONException ignored) {
        }
        return data;
    }
}

package com.testin.agent.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.ReportUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reports that could not be sent, kept in the app's preferences until a later request carries
 * them. getPendingPayload hands out the stored ones; onSendSuccess removes them once sent.
 */
public class ReportStore {

    private static final String PREFS = "testin_reports";
    private static final String KEY = "reports";

    private final SharedPreferences preferences;

    public ReportStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(ReportInfo reportInfo) {
        JSONArray reports = read();
        try {
            reports.put(reportInfo.toJson());
        } catch (JSONException ignored) {
            return;
        }
        preferences.edit().putString(KEY, reports.toString()).commit();
    }

    public synchronized JSONArray read() {
        try {
            return new JSONArray(preferences.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * @return the stored reports as one "resend" payload, or null when none is stored
     */
    public synchronized ReportPayload getPendingPayload() {
        JSONArray reports = read();
        if (reports.length() == 0) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < reports.length(); i++) {
            ReportInfo info = ReportInfo.fromJson(reports.optJSONObject(i));
            data.put(info.getReportType() == 11 ? ReportUtils.buildExceptionData(info) : ReportUtils.buildSubmitData(info));
        }
        ReportPayload payload = new ReportPayload();
        payload.setAction("resend");
        payload.setData(data);
        return payload;
    }

    /**
     * @param index the stored report that was sent, or -1 for all of them
     */
    public synchronized void onSendSuccess(int index) {
        if (index < 0) {
            preferences.edit().remove(KEY).commit();
            return;
        }
        JSONArray reports = read();
        JSONArray rest = new JSONArray();
        for (int i = 0; i < reports.length(); i++) {
            if (i != index) {
                rest.put(reports.opt(i));
            }
        }
        preferences.edit().putString(KEY, rest.toString()).commit();
    }

    /**
     * The reports stay stored for the next request.
     */
    public synchronized void onSendFailure(int index) {
    }
}

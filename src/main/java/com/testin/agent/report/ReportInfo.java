/*
 * Report record without setters, with JSON conversion both ways. toJson writes all seven fields
 * under their own names, and fromJson reads them back with the opt getters. A key that is missing
 * comes back as 0 or an empty string instead of causing a failure.
 */
package com.testin.agent.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash or exception report. reportType 10 is a crash ("submit"), 11 a caught exception.
 */
public class ReportInfo {

    private int type;
    private int reportType;
    private String tag;
    private String title;
    private String content;
    private long time;
    private String device;

    /**
     * In reports built by ReportUtils.createReport, time is System.currentTimeMillis() at creation
     * and device is DeviceUtils.getDevice().
     */
    public ReportInfo(int type, int reportType, String tag, String title, String content, long time, String device) {
        this.type = type;
        this.reportType = reportType;
        this.tag = tag;
        this.title = title;
        this.content = content;
        this.time = time;
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public int getReportType() {
        return reportType;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getDevice() {
        return device;
    }

    /**
     * Because put with a null value removes the key, a null tag, title, content or device is left
     * out of the object, and fromJson later reads it as an empty string.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("reportType", reportType);
        json.put("tag", tag);
        json.put("title", title);
        json.put("content", content);
        json.put("time", time);
        json.put("device", device);
        return json;
    }

    /**
     * json must not be null. Unlike toJson, this never throws: a wrong or missing value falls back
     * to 0 or an empty string.
     */
    public static ReportInfo fromJson(JSONObject json) {
        return new ReportInfo(json.optInt("type"), json.optInt("reportType"), json.optString("tag"),
                json.optString("title"), json.optString("content"), json.optLong("time"),
                json.optString("device"));
    }
}

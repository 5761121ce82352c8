package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a request to the report host: an action ("submit", "exception") and its data.
 */
public class ReportPayload {

    private String action;
    private Object data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json;
    }
}

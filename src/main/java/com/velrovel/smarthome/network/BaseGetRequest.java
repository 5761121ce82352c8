/*
 * Sends an unauthorized Volley GET that carries only an api-version header and parses the body
 * into a JSONMessage with fastjson. It does no token handling. The second constructor can make
 * parsing wait 2 s before the result is handed back.
 */
package com.velrovel.smarthome.network;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 普通请求对象，只含有Header，不与任何数据或者User相关的，是一次性的。
 */
public class BaseGetRequest extends Request<JSONMessage> {


    private Response.Listener<JSONMessage> mListener;
    private String version;
    /**
     * When true, each response is held for 2000 ms after parsing.
     */
    private boolean isDelay = false;

    public BaseGetRequest(String url, Response.Listener<JSONMessage> mListener,
                          Response.ErrorListener listener, String version) {
        super(Method.GET, url, listener);
        this.mListener = mListener;
        this.version = version;

    }

    /**
     * Same as the first constructor, plus the isDelay flag.
     */
    public BaseGetRequest(String url, Response.Listener<JSONMessage> mListener,
                          Response.ErrorListener listener, boolean isDelay, String version) {
        super(Method.GET, url, listener);
        this.mListener = mListener;
        this.version = version;
        this.isDelay = isDelay;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);
        return map;
    }

    @Override
    protected void deliverResponse(JSONMessage response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONMessage jsonMessage = JSON.parseObject(jsonString, JSONMessage.class);
            // The sleep runs on the Volley dispatcher thread, so that thread can take no other
            // request for those 2 seconds.
            if (isDelay)
                SystemClock.sleep(2000);
            result = Response.success(jsonMessage,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }


}

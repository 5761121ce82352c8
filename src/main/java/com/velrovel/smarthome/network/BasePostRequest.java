/*
 * Sends a Volley POST whose form parameters come from the caller's map, and turns the response
 * body into a JSONMessage with fastjson. Volley calls getHeaders and getParams while it builds the
 * request. It then calls parseNetworkResponse on a network thread and deliverResponse with the
 * parsed object on the main thread. An optional version string becomes an api-version header, and
 * the isDelay flag makes parsing pause before the result is handed back.
 */
package com.velrovel.smarthome.network;

import android.os.SystemClock;
import android.text.TextUtils;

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
 * 主要是这里发送http请求 及解析返回结果
 * <p/>
 * 通信通过post请求，设定请求所需的参数等
 *
 */
public class BasePostRequest extends Request<JSONMessage> {
    private String version;
    private Response.Listener<JSONMessage> mListener;
    private Map<String, String> mMap;
    /**
     * 是否是延迟隐藏
     */
    private boolean isDelay=false;

    /**
     * Without a version, the field stays null, so getHeaders sends no api-version header; isDelay
     * stays false.
     */
    public BasePostRequest(String url, Response.Listener<JSONMessage> listener, Response.ErrorListener errorListener, Map<String,String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    public BasePostRequest(String url, Response.Listener<JSONMessage> listener, Response.ErrorListener errorListener, Map<String, String> map, String version) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        this.version = version;
        mMap = map;
    }

    public BasePostRequest(String url, Response.Listener<JSONMessage> listener, Response.ErrorListener errorListener, Map<String, String> map, boolean isDelay, String version) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        this.version = version;
        mMap = map;
        this.isDelay=isDelay;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the header map empty.
        if (!TextUtils.isEmpty(version))
            headers.put("api-version", version);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the URL-encoded form body; the caller's own map instance is
        // returned, not a copy.
        return mMap;
    }

    @Override
    protected void deliverResponse(JSONMessage response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try {
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));//防止中文乱码
            // 把返回的json字符串转换成对应的JSONMessage对象
            JSONMessage jsonMessage = JSON.parseObject(jsonString,JSONMessage.class);
            //延时命令
            if (isDelay){
                // Blocks this Volley network dispatcher thread for 2000 ms. The parsed result is
                // held back two seconds, and that thread serves no other request meanwhile.
                SystemClock.sleep(2000);
            }

            // Cache entries are built from the response's own cache headers, so Volley's cache
            // follows the server's caching directives.
            return Response.success(jsonMessage,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other failure, including malformed JSON rejected by fastjson, becomes a
            // ParseError that Volley passes to the error listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        }

    }
}

/*
 * Posts form parameters with Volley and parses the JSON reply into an OAuthTokenResult for the
 * success listener. The headers hold only the api-version value; no access token is attached. A
 * parse failure of any kind goes to the error listener as a ParseError. A successful result is
 * cached according to the response's cache headers.
 */
package com.velrovel.smarthome.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrovel.smarthome.vo.OAuthTokenResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主要是这里发送http请求 及解析返回结果
 * <p/>
 * 通信通过post请求，设定请求所需的参数等
 *
 */
public class RefreshAuthor extends Request<OAuthTokenResult> {
    private String version;
    private Response.Listener<OAuthTokenResult> mListener;
    private Map<String, String> mMap;

    public RefreshAuthor(String url, Response.Listener<OAuthTokenResult> listener,
                         Response.ErrorListener errorListener, Map<String, String> map, String version) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
        this.version = version;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The version is put even when it is null; a HashMap accepts a null value.
        headers.put("api-version", version);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the URL-encoded POST body.
        return mMap;
    }

    @Override
    protected void deliverResponse(OAuthTokenResult response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<OAuthTokenResult> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try {

            // Decodes with the charset named in the Content-Type header, so non-ASCII text keeps
            // its characters.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // 把返回的json字符串转换成对应的OAuthTokenResult对象
            OAuthTokenResult jsonMessage = JSON.parseObject(jsonString,OAuthTokenResult.class);
            return Response.success(jsonMessage,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Also catches fastjson errors, so a malformed token reply reaches the error listener
            // as a ParseError.
            return Response.error(new ParseError(e));
        }

    }
}

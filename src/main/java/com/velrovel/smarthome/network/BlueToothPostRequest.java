/*
 * Posts form parameters with Volley to an endpoint that expects an access token, and parses the
 * reply into a BlueHttpRequestBean. Each header build reads the current access_token from the
 * authorization preferences, so a token saved after construction is still sent. The request
 * carries its own 6000 ms timeout rules. An empty reply body is delivered to the listener as a
 * null bean rather than as an error.
 */
package com.velrovel.smarthome.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrovel.smarthome.bean.BlueHttpRequestBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主要是这里发送http请求 及解析返回结果
 * <p/>
 * 通信通过post请求，设定请求所需的参数等
 * 拥有access_token Header的方式请求
 *
 */
public class BlueToothPostRequest extends Request<BlueHttpRequestBean> {

    private static final String TOKENKID="119";
    private static final String TOKENOVERDUE="118";
    private static final String TOKENNULL="116";
    private static final String TOKENOERROR="120";
    private String version;
    private Response.Listener<BlueHttpRequestBean> mListener;
    private Map<String, String> mMap;

    private Context context;

    /**
     * The context is used only to read the token preferences in getHeaders.
     */
    public BlueToothPostRequest(Context context, String url, Response.Listener<BlueHttpRequestBean> listener, Response.ErrorListener errorListener, Map<String, String> map, String version) {
        super(Method.POST, url, errorListener);
        this.context=context;
        this.version = version;
        mListener = listener;
        mMap = map;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The version header is added even when version is null, unlike in BasePostRequest, which
        // skips it.
        headers.put("api-version", version);
        // A missing token yields an empty string, so an access_token header is present on every
        // request.
        String access_token = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
        headers.put("access_token", access_token);
        return headers;
    }

    /**
     * 设置超时时间
     * @return
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // Builds a fresh policy on each call: a 6000 ms initial timeout, zero retries and the
        // default backoff multiplier, so a timed-out attempt is not repeated.
        RetryPolicy retryPolicy=new DefaultRetryPolicy(6000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return retryPolicy;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected void deliverResponse(BlueHttpRequestBean response) {
        mListener.onResponse(response);
    }
    /**
     * 设置超时时间
     * @param retryPolicy
     */
    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        // Discards the policy passed in and stores a 6000 ms policy with Volley's default retry
        // count, so callers cannot set their own timeout through this method.
        super.setRetryPolicy(new DefaultRetryPolicy(6000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    @Override
    protected Response<BlueHttpRequestBean> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try {
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));//防止中文乱码
            // An empty body is never handed to fastjson; the listener receives null instead, so
            // listener code must check for it.
            if(null!=jsonString&&!jsonString.equals("")){
                // 把返回的json字符串转换成对应的BlueHttpRequestBean对象
                BlueHttpRequestBean jsonMessage = JSON.parseObject(jsonString,BlueHttpRequestBean.class);
                return Response.success(jsonMessage,HttpHeaderParser.parseCacheHeaders(response));
            }else {
                return Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Malformed JSON and any other parse failure reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }

    }
}

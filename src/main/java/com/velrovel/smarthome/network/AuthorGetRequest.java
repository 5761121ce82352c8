/*
 * Sends an authorized Volley GET and parses the reply into a JSONMessage with fastjson. The
 * api-version and the current access_token go into the headers. If the reply carries a token
 * error, TOKENOVERDUE starts refreshAuthor: it posts the stored refresh token through
 * RefreshAuthor and, on success, saves the new token pair and adds this same request to the queue
 * again. The other three token codes clear the stored preferences and broadcast SHOWDIALOG, but
 * only if the user was logged in. The parsed message reaches the listener whether or not a token
 * error was handled.
 */
package com.velrovel.smarthome.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.vo.OAuthTokenResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 携带授权查询方式的Request
 */
public class AuthorGetRequest extends Request<JSONMessage> {

    /**
     * Compared as strings against the error_code field of the reply.
     */
    private static final String TOKENKID = "119";
    private static final String TOKENNULL = "116";
    private static final String TOKENOERROR = "120";
    private static final String TOKENOVERDUE = "118";
    private Response.Listener<JSONMessage> mListener;
    private Context context;
    private String version;
    private String authorization = "";

    public AuthorGetRequest(Context context, String url, Response.Listener<JSONMessage> mListener,
                            Response.ErrorListener listener, String version) {
        super(Method.GET, url, listener);
        this.mListener = mListener;
        this.version = version;
        this.context = context;

    }

    /**
     * The token is read each time the headers are built, so a request added again after a refresh
     * sends the newly saved token.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        LogUtil.i("Author", authorization);
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);
        String access_token = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
        map.put("access_token", access_token);
        return map;
    }


    @Override
    protected void deliverResponse(JSONMessage response) {
        mListener.onResponse(response);
    }

    /**
     * The argument is ignored, and Volley's own constructor call also ends here, so every instance
     * gets a 6000 ms timeout, one retry and a backoff multiplier of 1.0.
     */
    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        DefaultRetryPolicy retryPolicy1 = new DefaultRetryPolicy(6000,
                1, 1.0f);
        super.setRetryPolicy(retryPolicy1);
    }

    @Override
    protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONMessage jsonMessage = JSON.parseObject(jsonString, JSONMessage.class);
            // Without an error_code, no token handling runs.
            if (jsonMessage.getError_code() != null) {
                String error_code = jsonMessage.getError_code();
                if (error_code.equals(TOKENOVERDUE)) {
                    refreshAuthor(jsonMessage.getUid());
                } else if (error_code.equals(TOKENNULL) ||
                        error_code.equals(TOKENKID) || error_code.equals(TOKENOERROR)) {
                    //只有在之前登陆过的情况下退出
                    if (SmartSharedPreferences.isLogin(context)) {
                        // Clears the stored login data, then the broadcast asks the UI to show its
                        // dialog.
                        SmartSharedPreferences.removeSharedPreferences(context);
                        Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                        context.sendBroadcast(intent);
                    }
                }
            }
            // Token errors still end in a success, so the listener has to check error_code itself.
            result = Response.success(jsonMessage,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            // Other failures, such as bad JSON or an empty body that parses to null, become a
            // ParseError for the error listener.
            result = Response.error(new ParseError(je));
        }

        return result;
    }


    /**
     * 重新授权
     */
    public void refreshAuthor(String uid) {
        LogUtil.i("Author", "刷新Token");
        final Map<String, String> map4 = new HashMap<String, String>();
        // The refresh token is read from the "refersh_token" preference and sent under the key
        // "refershToken".
        map4.put("refershToken", SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("refersh_token", ""));
        LogUtil.i("Author", "重新获取授权码");
        Request<OAuthTokenResult> requestSubmit = new RefreshAuthor("https://oauth.vendor.example/WS/token",
                new Response.Listener<OAuthTokenResult>() {
                    @Override
                    public void onResponse(OAuthTokenResult response4) {
                        if (response4 != null) {
                            //返回205时退出登录
                            if (response4.getError_code() != null && response4.getError_code().equals("205")) {
                                if (SmartSharedPreferences.isLogin(context)) {
                                    SmartSharedPreferences.removeSharedPreferences(context);
                                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                                    context.sendBroadcast(intent);
                                }
                            } else if (response4.getError_code() == null) {
                                // Both tokens are replaced together; apply() updates the in-memory
                                // preferences at once, so the request added again below already
                                // reads the new access token.
                                SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesAuthor(context).edit();
                                editor.putString("access_token", response4.getAccesstoken());
                                editor.putString("refersh_token", response4.getRefertoken());
                                editor.apply();
                                LogUtil.i("Author", "刷新授权码成功，重新访问数据");
                                // The same instance goes back into the queue, so its listener gets
                                // the first token-error reply and later the reply to the retried
                                // request.
                                SingleRequestQueue.getInstance(context).addQueue(AuthorGetRequest.this);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("", "访问失败", error);
                if (SmartSharedPreferences.isLogin(context)) {
                    SmartSharedPreferences.removeSharedPreferences(context);
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    context.sendBroadcast(intent);
                }
            }
        }, map4, "1");
        SingleRequestQueue.getInstance(context).addQueue(requestSubmit);
    }

}

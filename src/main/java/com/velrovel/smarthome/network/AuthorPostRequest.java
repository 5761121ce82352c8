/*
 * Sends an authorized Volley POST with form parameters and parses the reply into a JSONMessage.
 * The api-version and the current access_token go into the headers. Token error codes are handled
 * as in the GET request: TOKENOVERDUE starts refreshAuthor, which saves the new tokens and adds
 * this request to the queue again; the other three codes log the user out. Here the refresh posts
 * the uid from the failed reply as the refresh token. getRetryPolicy returns a new policy with a
 * 6000 ms timeout and no retry on each call, so Volley uses that rather than the one set through
 * setRetryPolicy.
 */
package com.velrovel.smarthome.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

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
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.vo.OAuthTokenResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 携带授权发起Post请求方式
 */
public class AuthorPostRequest extends Request<JSONMessage> {

    private static final String TOKENOVERDUE = "118";
    private static final String TOKENNULL = "116";
    private static final String TOKENOERROR = "120";
    private static final String TOKENKID = "119";
    private Response.Listener<JSONMessage> mListener;
    private Map<String, String> mMap;
    private String version;
    private Context context;

    public AuthorPostRequest(Context context, String url, Response.Listener<JSONMessage> mListener,
                             Response.ErrorListener listener, Map<String, String> mMap, String version) {
        super(Method.POST, url, listener);
        this.context = context;
        this.version = version;
        this.mListener = mListener;
        this.mMap = mMap;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);
        // Read at header-build time, so a request added again after a refresh sends the newly
        // saved token.
        String access_token = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
        map.put("access_token", access_token);
        return map;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // A new policy on each call means zero retries and a fresh timeout on every attempt; the
        // one-retry policy stored by setRetryPolicy is not returned here.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(6000,
                0, 1.0f);
        return retryPolicy;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }


    @Override
    protected void deliverResponse(JSONMessage response) {
        mListener.onResponse(response);
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        // Stored on the base Request, including when Volley's constructor calls it, but
        // getRetryPolicy above never returns it.
        DefaultRetryPolicy retryPolicy1 = new DefaultRetryPolicy(6000,
                1,
                1.0f);
        super.setRetryPolicy(retryPolicy1);
    }

    @Override
    protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body parses to null, and the next line then throws, which the catch below
            // turns into a ParseError.
            JSONMessage jsonMessage = JSON.parseObject(jsonString, JSONMessage.class);
            //如果token失效,那么重新获取授权码
            if (jsonMessage.getError_code() != null) {
                String error_code = jsonMessage.getError_code();
                Log.e("parseNet>error_code", error_code);
                if (error_code.equals(TOKENOVERDUE)) {
                    // The uid field of the failed reply is what the refresh request sends.
                    refreshAuthor(jsonMessage.getUid());
                } else if (error_code.equals(TOKENNULL) ||
                        error_code.equals(TOKENKID) || error_code.equals(TOKENOERROR)) {
                    //只有在之前登陆过的情况下退出
                    LogUtils.e(AuthorPostRequest.class.getSimpleName(), error_code);

                    // Logs out only a logged-in user, so repeated token errors do not broadcast
                    // over and over.
                    if (SmartSharedPreferences.isLogin(context)) {
                        SmartSharedPreferences.removeSharedPreferences(context);
                        Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                        context.sendBroadcast(intent);
                    }
                }
            }
            // Delivered as a success even with a token error, so the caller's listener sees the
            // error code.
            result = Response.success(jsonMessage, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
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
        // Unlike the GET request, the stored refresh token is not read; the uid from the reply is
        // sent under "refershToken".
        map4.put("refershToken", uid);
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
                                // Both tokens are saved before the request is added again, so its
                                // headers pick up the new access token.
                                SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesAuthor(context).edit();
                                editor.putString("access_token", response4.getAccesstoken());
                                editor.putString("refersh_token", response4.getRefertoken());
                                editor.apply();
                                LogUtil.i("Author", "刷新授权码成功，重新访问数据");
                                // The same instance is added again, so its listener can be called
                                // twice: once with the token error and once with the retried
                                // reply.
                                SingleRequestQueue.getInstance(context).addQueue(AuthorPostRequest.this);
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

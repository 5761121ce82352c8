/*
 * Volley POST request that sends a form map, adds an api-version header and the stored
 * access_token, and parses the body into a JSONMessage with fastjson. parseNetworkResponse checks
 * the returned code: the token-expired code clears the saved login, sends SHOWDIALOG if the user
 * was logged in, and fails the request with AuthTokenError. refreshAuthor gets new tokens through
 * RefreshAuthor, saves them, and puts this same request back on the shared queue. Because
 * getHeaders reads the token from preferences on every call, a request sent again carries the new
 * token.
 */
package com.wallet.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.AuthTokenError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Post请求设置请求头
 */
public class AuthorPostRequest extends Request<JSONMessage> {

    private static final String TOKENNULL = "116";
    private static final String TOKENKID = "119";
    private static final String TOKENOVERDUE = "11014";   //   accessToken过期
    private static final String TOKENOERROR = "120";
    /**
     * Broadcast action sent whenever the saved login is cleared, both on an expired token and when
     * a refresh fails.
     */
    public static final String SHOWDIALOG = "com.velrovel.smarthome.SHOWDIALOG";    //显示Dialog
    private Response.Listener<JSONMessage> mListener;
    private Map<String, String> mMap;
    private Context context;
    private String version;


    /**
     * map becomes the POST form body and version becomes the api-version header; context is kept
     * for preferences, broadcasts and the queue.
     */
    public AuthorPostRequest(Context context, String url, Response.Listener<JSONMessage> listener, Response.ErrorListener errorListener, Map<String, String> map, String version) {
        super(Method.POST, url, errorListener);
        this.context = context;
        this.version = version;
        mListener = listener;
        mMap = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The token is read here on every call rather than in the constructor, so a request queued
        // again after refreshAuthor sends the new value. A missing token is sent as an empty
        // string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);
        //获取保存的Token
        String token = SharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
        map.put("access_token", token);
        return map;
    }


    /**
     * Builds a new policy on each call with a 6000 ms timeout, zero retries and a backoff
     * multiplier of 1.0, so a single timeout reaches the error listener as TimeoutError.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        //请求时间 请求次数 乘法因子
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                6000,
                0,
                1.0f);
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

    /**
     * Whatever policy is passed in, it stores one with a 6000 ms timeout and one retry.
     */
    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        super.setRetryPolicy(new DefaultRetryPolicy(6000,
                1,
                1.0f));
    }

    @Override
    protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {

        Response<JSONMessage> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.e("jsonString", jsonString);
            // An empty body makes parseObject return null, so getCode throws and the catch below
            // turns that into a ParseError.
            JSONMessage jsonMessage = JSON.parseObject(jsonString, JSONMessage.class);
            //通过判断返回码检查token是否过期
            if (jsonMessage.getCode() != null) {
                // A body without a code skips this check and is delivered as success.
                String error_code = jsonMessage.getCode();
                Log.e("parseNet>error_code", error_code);
                if (error_code.equals(TOKENOVERDUE)) {//token已经过期，清除登录信息并通知显示对话框
                    Log.e("AuthorPostRequest", error_code);
                    // With the isLogin check, only the first expired response clears the login and
                    // broadcasts; later ones only return the error.
                    if (SharedPreferences.isLogin(context)) {
                        SharedPreferences.removeSharedPreferences(context);
                        Intent intent = new Intent(SHOWDIALOG);
                        context.sendBroadcast(intent);
                    }
                    // Returned whether or not the user is logged in, so the listener never
                    // receives a token-expired body.
                    return Response.error(new AuthTokenError());
                }
            }
            // Every other code, error codes included, is delivered as success; callers such as
            // WalletSettingActivity check the code themselves.
            result = Response.success(jsonMessage,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    /**
     * 刷新授权码（异步操作）
     */
    public void refreshAuthor() {
        Log.i("Author", "刷新Token");
        Map<String, String> map = new HashMap<>();
        // The keys refershToken and refersh_token are used as spelled; they must match the server
        // field and the preference key written below.
        map.put ( "refershToken" , SharedPreferences.getSharedPreferencesAuthor ( context ).getString ( "refersh_token" , "" ));
        Log.i("Author", "重新获取授权码");
        Request<OAuthTokenResult> request = new RefreshAuthor("https://api.wallet.example/WalletWS/token", new Response.Listener<OAuthTokenResult>() {
            @Override
            public void onResponse(OAuthTokenResult result) {
                if (result != null) {
                    // A 205 from the token endpoint clears the login like an expired token does; a
                    // non-null code other than 205 does nothing.
                    if (result.getError_code() != null && result.getError_code().equals("205")) {
                        if (SharedPreferences.isLogin(context)) {
                            SharedPreferences.removeSharedPreferences(context);
                            Intent intent = new Intent(SHOWDIALOG);
                            context.sendBroadcast(intent);
                        }
                    } else if (result.getError_code() == null) {
                        // Both tokens are saved before the request is queued again, so getHeaders
                        // on the resent request reads the new access_token.
                        android.content.SharedPreferences.Editor editor = SharedPreferences.getSharedPreferencesAuthor(context).edit();
                        editor.putString("access_token", result.getAccesstoken());
                        editor.putString("refersh_token", result.getRefertoken());
                        editor.apply();
                        Log.i("Author", "刷新授权码成功，重新访问数据");
                        //更新完Token后 重新请求数据
                        SingleRequestQueue.getInstance(context).addQueue(AuthorPostRequest.this);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parse failure of the refresh clears the login, like a 205 does.
                Log.e("", "访问失败", error);
                if (SharedPreferences.isLogin(context)) {
                    SharedPreferences.removeSharedPreferences(context);
                    Intent intent = new Intent(SHOWDIALOG);
                    context.sendBroadcast(intent);
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }


}

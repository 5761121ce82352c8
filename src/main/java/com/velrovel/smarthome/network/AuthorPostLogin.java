/*
 * Sends the login POST: only an api-version header, the supplied map as form parameters, and the
 * raw response body handed to the listener as an unparsed string. The context argument is not
 * stored.
 */
package com.velrovel.smarthome.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 携带授权登录专用，其他的不可使用。
 * 不携带授权发起Post请求方式
 *
 */
public class AuthorPostLogin extends Request<String> {

    private Response.Listener<String> mListener;
    private Map<String, String> mMap;
    private String version;
    private RetryPolicy mRetryPolicy;

    /**
     * The context parameter is not kept; no access token is sent.
     */
    public AuthorPostLogin(Context context, String url, Response.Listener<String> mListener,
                           Response.ErrorListener listener, Map<String, String> mMap, String version) {
        super(Method.POST, url, listener);
        this.version = version;
        this.mListener = mListener;
        this.mMap = mMap;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);

        return map;
    }

    /**
     * One policy per request: 10 s timeout with one retry, longer than the 6 s used by the authorized
     * requests.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // Built lazily and kept, because Volley reads the policy for each attempt and
        // DefaultRetryPolicy counts its retries internally; a new policy on each call would
        // restart that count.
        if (mRetryPolicy == null) {
            mRetryPolicy = new DefaultRetryPolicy(10 * 1000,
                    1, 1.0f);
        }
        return mRetryPolicy;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }


    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

}

/*
 * Volley POST request to the token endpoint that sends its map as form fields with only an
 * api-version header and parses the body into an OAuthTokenResult with fastjson. It makes no code
 * check, so refreshAuthor's listener handles error codes, and any decoding or parsing exception
 * becomes a ParseError.
 */
package com.wallet.network;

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
 * 重新获取授权码
 */
public class RefreshAuthor extends Request<OAuthTokenResult> {

    private Response.Listener<OAuthTokenResult> mListener;
    private Map<String, String> mMap;
    private String version;

    public RefreshAuthor(String url, Response.Listener<OAuthTokenResult> listener, Response.ErrorListener errorListener, Map<String, String> map, String version) {
        super(Request.Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
        this.version = version;
    }

    /**
     * No access_token header is set here; the refresh token goes in the form body instead.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api-version", version);
        return map;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected void deliverResponse(OAuthTokenResult response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<OAuthTokenResult> parseNetworkResponse(NetworkResponse response) {

        Response<OAuthTokenResult> result;
        try {
            String mJson = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body makes parseObject return null, and that null is delivered as a
            // success, which refreshAuthor's listener ignores.
            OAuthTokenResult mOAuthTokenResult = JSON.parseObject(mJson, OAuthTokenResult.class);
            result = Response.success(mOAuthTokenResult,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}

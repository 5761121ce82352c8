/*
 * Sends a form-encoded POST through Volley and parses the reply body into a JSONMessage, adding an
 * api-version header and the stored access token to each request. A parsed reply whose code
 * matches one of four listed codes becomes an AuthTokenError. If the user is logged in at that
 * moment, stored preferences are also cleared and a SHOWDIALOG broadcast is sent. All other parsed
 * replies go to the success listener, and any parsing failure becomes a ParseError.
 */
package com.velrovel.community.main.park.netutil;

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
import com.android.volley.toolbox.HttpHeaderParser;
import com.wallet.utils.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 定义一个基于Volley的对服务器请求的基类。
 */

public class AuthorPostRequest extends Request<JSONMessage> {
	private Response.Listener<JSONMessage> mListener;

	private Map<String, String> mMap;

	/**
	 * These codes are compared as strings against getCode() converted with + "", so "116" matches
	 * a numeric code of 116.
	 */
	private static final String TOKENOVERDUE = "11014";
	private static final String TOKENNULL = "116";
	private static final String TOKENKID = "119";
	private static final String TOKENOERROR = "120";
	public static final String SHOWDIALOG = "com.velrovel.smarthome.SHOWDIALOG";
	private Context context;
	private String version;

	public AuthorPostRequest(Context context, String url,
							 Response.Listener<JSONMessage> listener,
							 Response.ErrorListener errorListener, Map<String, String> map,
							 String version) {
		super(Request.Method.POST, url, errorListener);
		this.context = context;
		this.version = version;
		mListener = listener;
		mMap = map;
	}

	// 重写getHeaders()方法
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("api-version", version);
		// The token is read on each request, so a token saved after construction is still sent. An
		// absent token is sent as an empty string.
		String access_token = SharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
		headers.put("access_token", access_token);

		return headers;
	}

	@Override
	public RetryPolicy getRetryPolicy() {

		// A new policy is built on every call: 6000 ms timeout, zero retries and backoff
		// multiplier 1.0, so a timed-out request fails at once.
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
		// The argument is not used. The stored policy is always 6000 ms with Volley's default
		// retry count.
		super.setRetryPolicy(new DefaultRetryPolicy(6000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
	}

	@Override
	protected Response<JSONMessage> parseNetworkResponse(NetworkResponse response) {
		Response resp;
		try {

			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONMessage jsonMessage = JSON.parseObject(jsonString,
					JSONMessage.class);
			String error_code = jsonMessage.getCode() + "";
			Log.e("parseNet>error_code", "" + error_code);
			if (error_code.equals(TOKENOVERDUE) || error_code.equals(TOKENNULL)
					|| error_code.equals(TOKENKID)
					|| error_code.equals(TOKENOERROR)) {
				Log.e("AuthorPostRequest", error_code + "");
				// Preferences are cleared and the broadcast is sent only while isLogin reports
				// true. The AuthTokenError is returned either way.
				if (SharedPreferences.isLogin(context)) {
					SharedPreferences.removeSharedPreferences(context);
					Intent intent = new Intent(SHOWDIALOG);
					context.sendBroadcast(intent);
				}
				resp = Response.error(new AuthTokenError());
			} else
				resp = Response.success(jsonMessage,
						HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			resp = Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any other exception, such as one from a malformed body, is reported as a ParseError,
			// the same as the charset case above.
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
}

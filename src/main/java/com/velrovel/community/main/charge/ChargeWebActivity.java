/*
 * Hosts the charging web page in a WebView, passing the stored access token, openid and an
 * optional device id as path segments of the page URL, and turns navigations the page requests
 * into native actions. shouldOverrideUrlLoading inspects each requested URL. A topay.native link
 * is split into charge standard, duration, address and device id and handed to generateOrder, an
 * errMsg link shows its decoded text as a toast, a forwardToLogin link opens the login screen, and
 * anything else loads in the same WebView. generateOrder posts the order through the shared Volley
 * queue and, when the server returns a positive fee, opens the payment screen with the fee divided
 * by 100 and the order number. The back key and close icon step back through web history before
 * leaving, and onDestroy cancels the pending request and tears down the WebView.
 */
package com.velrovel.community.main.charge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ChargeOrderBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

public class ChargeWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String ORDER_URL = "https://api.charging.example/ResourceApi/authorized_api/v1/villageCharging/submitOrder";
    /**
     * Base of the page address; getUrl appends token, openid and device id after its final slash.
     */
    private static final String WEB_URL = "http://203.0.113.10:8182/#/charging/";
    /**
     * Markers searched for anywhere in a requested URL; the text after a marker plus one separator
     * character is its payload.
     */
    private static final String URL_TOPAY = "topay.native";
    private static final String URL_LOGIN = "forwardToLogin";
    private static final String URL_ERROR = "errMsg";
    public static final String TAG = "ChargeWebActivity";


    /**
     * Intent extra carrying the charger's device id; when it is absent the id is empty and the
     * built URL ends in a slash.
     */
    public static final String EXTRAS_DEVICE_ID = "EXTRAS_DEVICE_ID";

    private WebView mWebView;
    private ProgressBar mPbLoading;
    private String mOpenId;
    private String mAccessToken;
    private String mDeviceId;

    /**
     * Latest order request, kept so onDestroy can cancel it; each generateOrder call replaces it.
     */
    private Request<JSONMessage> mRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_web);
        // setupViews runs before loadUrl because the WebView field and its clients must exist
        // before any page loads.
        setupViews();

        // Missing credentials become empty strings, which getUrl then places as empty path
        // segments.
        mOpenId = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token","");

        if (getIntent().hasExtra(EXTRAS_DEVICE_ID)){
            mDeviceId = getIntent().getStringExtra(EXTRAS_DEVICE_ID);
        }else{
            mDeviceId = "";
        }

        Log.i(TAG, "onCreate: " + mDeviceId);
        mWebView.loadUrl(getUrl());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRequest != null){
            mRequest.cancel();
        }

        if (mWebView != null) {
            // Replaces the current page with an empty document before destroy() releases the
            // WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // 按下返回键且WebView可以回退时，WebView执行回退操作
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            b = true;
        } else {
            // Any other key, or back with no web history left, takes the activity's default
            // handling.
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close icon behaves like back: it leaves the activity only once the WebView
                // has no page to return to.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取充电接口的地址
     */
    private String getUrl() {
        // Example: token abc, openid o1 and device d7 give WEB_URL followed by abc/o1/d7; these
        // segments sit after the # in WEB_URL, so they are part of the URL fragment, which the
        // browser does not send to the server.
        StringBuilder stringBuilder = new StringBuilder(WEB_URL);
        stringBuilder.append(mAccessToken);
        stringBuilder.append("/").append(mOpenId);
        stringBuilder.append("/").append(mDeviceId);

        return stringBuilder.toString();
    }

    /**
     * Submits a charging order from the values the web page passed; the openid comes from stored
     * preferences, not from the page.
     */
    private void generateOrder(String chargeStandard, String chargeTimeLong, String addr, String deviceId){
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("openId",mOpenId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("charge_standard", chargeStandard);
        jsonObject.put("chargeTimeLong", chargeTimeLong);
        jsonObject.put("addr", addr);

        Map<String , String> map = new HashMap<>();
        map.put("access_token",mAccessToken);
        map.put("v","1.0");
        // As in the refund dialog, the JSON body travels as the form field param alongside the
        // token and version 1.0.
        map.put("param",jsonObject.toString());

        mRequest = new BasePostRequest(ORDER_URL, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getError_code() != null) {
                    SmartCommon.toastshort(ChargeWebActivity.this, response.getError_desc()).show();
                } else {
                    if (response.getResultCode() == 1) {
                        // The data field is parsed into ChargeOrderBean; a null parse result shows
                        // no message.
                        ChargeOrderBean chargeOrderBean = JSON.parseObject(response.getData(), ChargeOrderBean.class);
                        if (chargeOrderBean != null) {
                            Log.i(TAG, "onResponse: " + chargeOrderBean.getOrderNo());
                            if (chargeOrderBean.getFee() > 0) {
                                // The cast happens before the division, so nothing is truncated;
                                // e.g. a fee of 150 becomes the string 1.5 and 2000 becomes 20.0,
                                // since Double.toString always keeps at least one decimal.
                                String money = Double.toString((double)chargeOrderBean.getFee()/100);
                                Intent intent = new Intent(ChargeWebActivity.this, PlayActivity.class);
                                // PlayActivity receives the payment type PAY_CHARGE, the amount
                                // string and the order number through these extras.
                                intent.putExtra("type", "PAY_CHARGE");
                                intent.putExtra("EXTRAS_PAY_CHARGE", money);
                                intent.putExtra("EXTRAS_PAY_CHARGE_ORDER_NUM", chargeOrderBean.getOrderNo());
                                startActivity(intent);
                            } else {
                                // A zero or negative fee never opens the payment screen.
                                SmartCommon.toastshort(ChargeWebActivity.this, "支付金额有误").show();
                            }
                        }
                    } else {
                        SmartCommon.toastshort(ChargeWebActivity.this, response.getMsg()).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.toastshort(ChargeWebActivity.this, "获取充电订单失败，请检查网络").show();
            }
        }, map);
        SingleRequestQueue.getInstance(this).addQueue(mRequest);
    }

    /**
     * 初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        findViewById(R.id.iv_close).setOnClickListener(this);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript is enabled for the loaded page; the SuppressLint on setupViews silences the
        // lint warning for this call.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 percent and shown for every lower value, so each
                // new load brings it back.
                if (100 == newProgress) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);
                }

                mPbLoading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "shouldOverrideUrlLoading: url= > " + url);
                // Markers are tested in the order topay, errMsg, login, so a URL containing more
                // than one takes the first matching branch. Because the method returns true for
                // every URL, the WebView never follows a link by itself, and ordinary links are
                // loaded explicitly at the end.
                if (url.contains(URL_TOPAY)) {
                    try {
                        // Skips the marker and one separator. Example: a URL ending
                        // topay.native/30/120/Block%20A/d7 gives params 30, 120, Block%20A and d7,
                        // and the address decodes to Block A.
                        int startIndex = url.indexOf(URL_TOPAY) + URL_TOPAY.length() + 1;

                        String param = url.substring(startIndex,url.length());
                        String[] params = param.split("/");
                        String chargeStand = "";
                        String chargeTime  = "";
                        String chargeAddr  = "";
                        String decideId = "";
                        // Missing trailing segments stay empty instead of throwing; the device id
                        // may be empty, but the first three must not be.
                        if (params.length > 0) {
                            chargeStand = params[0];
                        }
                        if (params.length > 1) {
                            chargeTime = params[1];
                        }
                        if (params.length > 2) {
                            chargeAddr = Uri.decode(params[2]);
                        }
                        if (params.length > 3) {
                            decideId = params[3];
                        }

                        Log.i(TAG, "shouldOverrideUrlLoading: " + chargeStand + "," + chargeTime + "," + chargeAddr);

                        if(TextUtils.isEmpty(chargeStand) || TextUtils.isEmpty(chargeTime) || TextUtils.isEmpty(chargeAddr)){
                            Log.i(TAG, "h5返回参数错误");
                        }else{
                            generateOrder(chargeStand,chargeTime,chargeAddr,decideId);
                        }

                    } catch (Exception e) {
                        // Any exception while slicing or decoding is logged and the URL is
                        // otherwise ignored; e.g. a URL ending right at topay.native puts
                        // startIndex one past the end, so substring throws and lands here.
                        Log.i(TAG, "h5返回参数错误");
                    }
                }else if(url.contains(URL_ERROR)){
                    // The message is the URL-decoded text after errMsg and one separator; an empty
                    // remainder shows nothing.
                    int startIndex = url.indexOf(URL_ERROR) + URL_ERROR.length() + 1;
                    String msg = url.substring(startIndex,url.length());
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(ChargeWebActivity.this, Uri.decode(msg), Toast.LENGTH_SHORT).show();
                    }
                } else if (url.contains(URL_LOGIN)) {
                    // Login opens on top while the WebView keeps its current page.
                    startActivity(new Intent(ChargeWebActivity.this, LoginActivity.class));
                }else {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                Log.i(TAG, "onReceivedError: " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                    error) {
                // Any certificate error cancels the load, so pages with invalid certificates are
                // not shown.
                handler.cancel();
            }
        });
    }
}

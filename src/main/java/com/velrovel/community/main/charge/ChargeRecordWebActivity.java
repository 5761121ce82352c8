/*
 * Shows the charge record web page in a WebView and turns certain page navigations into native
 * actions. onCreate reads the openid and access token from the author preferences, builds the page
 * address from them with getUrl and loads it. shouldOverrideUrlLoading checks each navigated URL
 * for marker substrings. An error message becomes a toast, a payment request opens PlayActivity, a
 * login request opens LoginActivity, and a refund request shows ChargeRefundDialog, whose callback
 * calls the page's updateStatus script. Any other URL is loaded in the same WebView, and the back
 * key and close button step back through web history before closing.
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

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.shopping.PlayActivity;

public class ChargeRecordWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mPbLoading;
    /**
     * Markers are matched with contains anywhere in the URL, and the text after a marker plus one
     * separator character is taken as its parameter.
     */
    private static final String URL_ERROR = "errMsg";
    private static final String URL_TOPAY = "topayment.native";
    private static final String URL_REFUND = "torefund.native";
    private static final String URL_LOGIN = "forwardToLogin";
    private String mAccessToken;
    private String mOpenId;

    public static final String TAG = "ChargeRecordWebActivity";

    /**
     * 充值记录地址
     */
    private static final String WEB_URL_RECORD = "http://203.0.113.10:8182/#/record/";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_web);
        setupViews();
        // The credentials must be read before getUrl is called below, since the address is built
        // from them.
        mOpenId = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        Log.i(TAG, "onCreate: " + getUrl());

        mWebView.loadUrl(getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading an empty document before destroy clears the page currently shown in the
            // WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back first steps through the page's history and closes the screen only when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close button follows the same rule as the back key, while refresh reloads
                // whatever page is currently shown.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    private String getUrl() {

        // Example: token abc and openid u1 give WEB_URL_RECORD followed by abc/u1.
        StringBuilder sb = new StringBuilder(WEB_URL_RECORD);
        sb.append(mAccessToken);
        sb.append("/").append(mOpenId);

        return sb.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be on for the page itself and for the javascript:updateStatus call made
        // after a refund.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int progress) {
                // The bar stays visible while loading and is hidden once the page reports 100.
                if (progress == 100) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);
                }
                mPbLoading.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Branches are tested in order (error, payment, login, refund), so a URL
                // containing more than one marker is handled by the first that matches. Every
                // branch returns true, so the WebView never follows a link by itself; the login
                // branch only opens LoginActivity and leaves this page in place.
                Log.i(TAG, "url: " + url);

                if (url.contains(URL_ERROR)) {
                    // 获取错误信息
                    String msg = url.substring(url.indexOf(URL_ERROR) + URL_ERROR.length() + 1, url.length());

                    Log.d(TAG, "shouldOverrideUrlLoading: " + Uri.decode(url));
                    // Example: a URL ending in errMsg=card%20expired gives msg card%20expired,
                    // which Uri.decode turns into card expired for the toast.
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(ChargeRecordWebActivity.this, Uri.decode(msg), Toast.LENGTH_SHORT).show();
                    }

                } else if (url.contains(URL_TOPAY)) {
                    // 支付
                    String param = url.substring(url.indexOf(URL_TOPAY) + URL_TOPAY.length() + 1, url.length());
                    // The parameter is amount then order number. Example:
                    // topayment.native/12.50/A001 gives amount 12.50 and orderNum A001.
                    String[] arr = param.split("/");
                    String orderNum = "";
                    String amount = "";

                    // 订单金额和订单编号
                    if (arr.length > 0) {
                        amount = arr[0];
                    }

                    if (arr.length > 1) {
                        orderNum = arr[1];
                    }

                    // Both values are required; otherwise the event is only logged and the page
                    // stays as it is.
                    if (!TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(amount)) {
                        Intent intent = new Intent(ChargeRecordWebActivity.this, PlayActivity.class);
                        intent.putExtra("type", "PAY_CHARGE");
                        intent.putExtra("EXTRAS_PAY_CHARGE", amount);
                        intent.putExtra("EXTRAS_PAY_CHARGE_ORDER_NUM", orderNum);
                        startActivity(intent);
                        // This screen closes after payment starts, so backing out of the payment
                        // screen does not return to the record page.
                        finish();

                    } else {
                        Log.i(TAG, "h5返回参数错误");
                    }

                } else if (url.contains(URL_LOGIN)) {
                    // 重新登陆
                    startActivity(new Intent(ChargeRecordWebActivity.this, LoginActivity.class));
                } else if (url.contains(URL_REFUND)) {
                    //退款
                    String orderNum = url.substring(url.indexOf(URL_REFUND) + URL_REFUND.length() + 1, url.length());
                    // Everything after the refund marker and its separator is taken as the order
                    // number.
                    ChargeRefundDialog dialog = ChargeRefundDialog.newInstance(orderNum);
                    dialog.setRefundListener(new ChargeRefundDialog.RefundListener() {
                        @Override
                        public void onRefund(String orderNum) {
                            // Tells the page, through its own updateStatus function, which order
                            // was refunded so it can update that record.
                            String call = "javascript:updateStatus('" + orderNum + "')";
                            mWebView.loadUrl(call);
                        }
                    });
                    dialog.show(getFragmentManager(), "GroupBuyTokenCheckDialog");
                }
                else {
                    // Ordinary links are loaded explicitly, because returning true above cancels
                    // the WebView's own navigation.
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the error code is logged; the default error handling still runs.
                Log.i(TAG, "onReceivedError: " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The user is not prompted, so any page with a certificate error simply stops
                // loading.
                handler.cancel(); // 拒绝无效证书
            }
        });
    }
}

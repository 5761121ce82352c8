/*
 * Shows a convenience-tools web page in a WebView and passes the signed-in user's credentials and
 * shop id in its query string. onCreate reads openid, access_token and username from shared
 * preferences and looks up the user's village to get a shop id. It then sets up the views, the
 * WebView settings, the first page load and the WebView callbacks, in that order. initData reads
 * the openid, access_token, userName and shopid fields each time it rebuilds the URL. Those
 * credentials are re-read after the login screen returns, and the page can ask for a reload
 * through the JavaScript bridge. needClearHistory ties each fresh load to doUpdateVisitedHistory,
 * which wipes older history so back navigation stops at that load.
 */
package com.velrovel.community.main.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.WlsqUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 便民工具
 */
public class ConvenienceToolActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ConvenienceToolActivity";
    /**
     * Request code for LoginActivity; onActivityResult matches it to rebuild the page with fresh
     * credentials.
     */
    private static final int LOGIN = 10010;
    private WebView webview;
    private TextView tv_back;
    private TextView tv_close;
    private RelativeLayout titlebar;
    private String web_url;
    private int shopid;
    private ProgressBar pb_loading;
    /**
     * Set before a load that should start a new history; doUpdateVisitedHistory consumes it and
     * resets it to false.
     */
    private boolean needClearHistory;
    private String openid;
    private String access_token;
    private String userName;
    private ComDatabaseHelper comDatabaseHelper;
    /**
     * Static, so it keeps the village row read by the most recent onCreate, shared across
     * instances.
     */
    public static VillagesBean commomVillBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");

        comDatabaseHelper = ComDatabaseHelper.getInstance(ConvenienceToolActivity.this);
        commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);
        shopid = commomVillBeans.getShop_id();
        // A stored shop id of 0 is sent as 1 in the URL.
        if (shopid == 0) {
            shopid = 1;
        }
        web_url = "https://api.community.example/ResourceApi/illegalQuery/convenientTool.html";

        // initView must run first because initWebView and initData both use the webview field it
        // assigns.
        initView();
        initWebView();
        initData();
        initListener();

    }

    /**
     * Rebuilds the page URL from the current fields and sets needClearHistory, so the
     * loaded page becomes the first history entry.
     */
    private void initData() {
        // 参数签名
        Map<String, String> paramMap = new TreeMap<>();
        // The TreeMap sorts keys, so the signature input always has the same order: access_token,
        // openId, userName.
        paramMap.put("access_token", access_token);
        paramMap.put("userName", userName);
        paramMap.put("openId", openid);
        String paramSign = WlsqUtil.getSignByParam(paramMap);
        try {
            // The token is Base64-encoded and any line breaks are stripped so the query value
            // stays on one line. The sign is computed from the raw token, while the URL carries
            // the encoded form.
            String tokenMd5 = Base64Utils.encryptBASE64(access_token.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            StringBuffer stringBuffer = new StringBuffer(web_url);
            stringBuffer.append("?access_token=").append(tokenMd5);
            stringBuffer.append("&shopid=").append(shopid);
            stringBuffer.append("&openid=").append(openid);
            stringBuffer.append("&userName=").append(userName);
            stringBuffer.append("&sign=").append(paramSign);
            // Set just before loading, so the history entry for this page becomes the only one.
            needClearHistory = true;
            webview.loadUrl(stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar stays visible for every value below 100 and hides only when loading
                // completes.
                if (progress == 100) {
                    pb_loading.setVisibility(View.GONE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                }
                pb_loading.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url);
                // An exact match on this URL opens the login screen for a result instead of
                // navigating.
                if (url.equals("http://tologin.is/")) {
                    Intent intent = new Intent(ConvenienceToolActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN);
                } else if (url.contains("illegalQueryView.html")) {
                    Intent intent = new Intent(ConvenienceToolActivity.this, IllegaQueryActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("from", "web");
                    startActivity(intent);

                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from navigating on its own; ordinary links are
                // loaded explicitly in the else branch.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e(TAG, "onPageFinished");
                // Before KitKat, initWebView turns image loading off, so the first finished page
                // switches it on and images load after the text.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                // When offline, the page's own hint function shows the message, and the next
                // recorded entry clears history.
                if (!NetworkUtils.isNetworkAvailable(ConvenienceToolActivity.this, false)) {
                    needClearHistory = true;
                    webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e(TAG, "onReceivedError");
                // The failed page is replaced with the bundled error asset, and history is cleared
                // so back does not return to the failing URL.
                needClearHistory = true;
                view.loadUrl("file:///android_asset/shop_error.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clears once per flag: initData sets it to true, the first recorded entry wipes
                // earlier history and resets the flag, and later links build history normally.
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN:
                // Credentials are re-read whatever resultCode is, then the URL is rebuilt; shopid
                // is not looked up again.
                openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
                access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
                userName = BaseApplication.getSharedPreferencesUser().getString("username", "");
                initData();
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs where WebView
     * calls are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // The only message handled; refresh sends it.
                case 0:
                    initData();
                    break;
            }
        }
    };


    final class JavaScriptObject {
        public JavaScriptObject() {

        }

        @JavascriptInterface
        public void refresh() {
            // JavaScript bridge calls arrive off the main thread, so the reload is posted to the
            // handler. It reloads web_url with the signed parameters.
            handler.sendEmptyMessage(0);
        }
    }


    private void initWebView() {

        // Images load automatically on KitKat and later, while older versions wait until
        // onPageFinished enables them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings settings = webview.getSettings();
        // 设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // Removes these named JavaScript interfaces from the WebView so page scripts do not see
        // them.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        /**
         * 注册一个对象给Js使用
         *
         *增加对象后，在js中调用window.smarthome.refresh()
         * 来调用类对象中的方法。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Registered only on JELLY_BEAN_MR1 and later, so on older versions the page cannot
            // call refresh.
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
    }


    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_close = (TextView) findViewById(R.id.tv_close);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        webview = (WebView) findViewById(R.id.pull_webview);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        tv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back steps through the WebView history and finishes only when nothing is left.
                // Because fresh loads clear history, it closes right after returning to the last
                // such load.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else finish();
                break;
            case R.id.tv_close:
                // Close finishes the activity whatever history remains.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        // Hardware back behaves like tv_back, but falls through to the default handling when there
        // is no history; all other keys get default handling.
        if (webview != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                value = super.onKeyDown(keyCode, event);
            }
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;

    }


}

/*
 * Shows a web page in a WebView, taking the address and title from the starting intent's "url" and
 * "title" extras, with a progress bar and refresh, back and close controls. onCreate must run
 * initView first, because initWebView, initData and initListener all use the views it looks up. On
 * load errors the WebViewClient swaps in a bundled error page and sets needClearHistory, so the
 * next history update wipes the back entries. Page scripts can call smarthome.refresh(), which
 * goes through the Handler to reload the starting address on the main thread.
 */
package com.velrovel.community.main.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;

/**
 * 广告页
 *
 */
public class AdvertWebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AdvertWebActivity";

    private ImageView iv_shop_home;
    private ImageView tv_shop_refresh;
    private TextView tv_title;
    private TextView tv_back;
    private TextView tv_close;
    private WebView web_advert;
    private ProgressBar pb_loading;
    /**
     * The starting address. The refresh button's recovery path and the JavaScript refresh both
     * load it again.
     */
    private String url = "";
    private String accessToken;
    private String openid;
    private String userName;
    /**
     * Set when the error page, the offline hint or a fresh load of url is triggered.
     * doUpdateVisitedHistory consumes it once.
     */
    private boolean needClearHistory;

    private static final int ADDADDRESSFORESULT = 101;
    private static final int ORDERRESULT = 102;
    private static final int RETURNGOODS = 103;
    private String title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertweb);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initView();
        initWebView();
        initData();
        initListener();
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_advert.getSettings().setLoadsImagesAutomatically(true);
        } else {
            // 低版本先关闭图片自动加载，页面加载完成后再开启
            web_advert.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings settings = web_advert.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        settings.setSupportZoom(false);
        // 设置是否使用内置的缩放机制
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // 设置是否允许应用程序使用应用程序缓存api
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // 移除系统默认添加的js接口
        web_advert.removeJavascriptInterface("searchBoxJavaBridge_");
        web_advert.removeJavascriptInterface("accessibility");
        web_advert.removeJavascriptInterface("accessibilityTraversal");
        //与js交互
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes JavaScriptObject to page scripts as window.smarthome. It is registered only
            // from API 17, where pages can reach only the methods annotated with
            // @JavascriptInterface.
            web_advert.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is switched back on here because onStop switches it off while the activity is
        // not visible.
        if (web_advert != null) {
            web_advert.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (web_advert != null) {
            web_advert.getSettings().setJavaScriptEnabled(false);
        }
    }

    /**
     * 进行线程操作的Handler
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This Handler was created on the main thread as a field initializer, so messages are
            // handled on the main looper, where WebView calls belong. Message 0 reloads the
            // starting address, and the null check covers a message that arrives after onDestroy.
            switch (msg.what) {
                //刷新页面
                case 0:
                    if (web_advert != null) {
                        web_advert.loadUrl(url);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    final class JavaScriptObject {
        // 提供交互方法
        @JavascriptInterface
        public void refresh() {
            // Methods called from JavaScript run off the main thread, so the reload is posted to
            // the handler instead of calling loadUrl here.
            handler.sendEmptyMessage(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed, the WebView is destroyed and the field is set to
        // null. Any exception is only printed, so tearing down never fails onDestroy.
        try {
            if (web_advert != null) {
                web_advert.removeAllViews();
                web_advert.destroy();
                web_advert = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        web_advert.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100. Any lower value shows it again, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                }
                pb_loading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        web_advert.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps navigation
                // inside the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Completes the pre-KitKat scheme from initWebView: images turned off at setup are
                // switched on once the first page finishes.
                if (!web_advert.getSettings().getLoadsImagesAutomatically()) {
                    web_advert.getSettings().setLoadsImagesAutomatically(true);
                }
                // When offline, the page's own hint function is called with a message, and the
                // history is marked for clearing.
                if (!NetworkUtils.isNetworkAvailable(AdvertWebActivity.this, false)) {
                    needClearHistory = true;
                    web_advert.loadUrl("javascript:hint('当前无网络，请稍后再试')");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled error page. Marking the history means
                // the next update clears it, so back cannot lead to the failed address.
                needClearHistory = true;
                view.loadUrl("file:///android_asset/shop_error.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clears only once and resets the flag, so later navigations build history
                // normally.
                if (needClearHistory) {
                    needClearHistory = false;
                    web_advert.clearHistory();
                }
            }
        });
    }

    private void initData() {
        LogUtils.e(TAG, "UTL==" + url);
        web_advert.loadUrl(url);
    }

    private void initView() {
        tv_shop_refresh = (ImageView) findViewById(R.id.tv_shop_refresh);
        tv_shop_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no current page, or the current page is the bundled error page,
                // reload cannot recover. In that case the starting url is loaded again and the
                // history is marked for clearing. Otherwise the current page is simply reloaded.
                String webviewUrl = web_advert.getUrl();
                if (webviewUrl != null && !web_advert.getUrl().contains("android_asset/shop_error")) {
                    web_advert.reload();
                } else {
                    needClearHistory = true;
                    web_advert.loadUrl(url);
                }
            }
        });
        iv_shop_home = (ImageView) findViewById(R.id.iv_shop_home);
        iv_shop_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        web_advert = (WebView) findViewById(R.id.web_advert);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history while there is any. When offline it closes the activity
        // instead, and with no history the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_advert.canGoBack()) {
            if (!NetworkUtils.isNetworkAvailable(this, false)) {
                finish();
            } else {
                web_advert.goBack(); // goBack()表示返回WebView的上一页面
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Behaves like the back key, except that with no history this button closes the
                // activity.
                if (web_advert != null && web_advert.canGoBack()) {
                    if (!NetworkUtils.isNetworkAvailable(this, false)) {
                        finish();
                    } else {
                        web_advert.goBack(); // goBack()表示返回WebView的上一页面
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
        }
    }
}

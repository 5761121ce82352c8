/*
 * Hosts a web page for the query flow in a WebView and links it to native screens. onCreate sets
 * up the views, reads the start address and a from tag, configures the WebView and loads the page.
 * The WebViewClient then intercepts every navigation: fixed sentinel addresses become login, close
 * and payment actions, and everything else loads in place. A needClearHistory flag is set before
 * chosen loads and consumed in doUpdateVisitedHistory, which wipes the back history so those pages
 * become the new root. Results from the login and payment screens reload or close this screen, and
 * page script can ask for a reload through the smarthome bridge, which a Handler moves onto the
 * main thread.
 */
package com.velrovel.community.main.home;

import android.annotation.SuppressLint;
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

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.utils.LogUtils;

public class IllegaQueryActivity extends BaseActivity {

    private String TAG = IllegaQueryActivity.class.getSimpleName();

    private WebView webview;
    private TitleView titlebar;
    private ProgressBar pb_loading;
    private String url;
    private String accessToken;
    private String openid;
    private String from;
    /**
     * One-shot flag: when true, the next history update clears the WebView back stack and resets
     * the flag to false, so Back cannot return past the page just loaded.
     */
    private boolean needClearHistory;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a return from
     * login (reload) from a return from payment (close).
     */
    private static final int LOGIN = 10010;
    private static final int NOPAY = 10011;
    /**
     * Marker searched for in intercepted URLs; the all-lowercase form is matched separately in the
     * same condition.
     */
    private static final String TO_PAY = "toPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegequery);
        // initView has to run first because initWebView, initData and initListener all use the
        // WebView it looks up, and initData needs url and from read beforehand.
        initView();
        url = getIntent().getStringExtra("url");
        from = getIntent().getExtras().getString("from");
        initWebView();
        initData();
        initListener();
    }

    private void initListener() {
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible for any progress below 100 and is hidden once loading
                // completes.
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                }
                pb_loading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                Log.e("url", url);
                // Fixed sentinel addresses are page commands rather than real pages: one opens
                // login for a result, another closes this screen.
                if (url.equals("http://tologin.is/")){
                    Intent intent=new Intent(IllegaQueryActivity.this, LoginActivity.class);
                    startActivityForResult(intent,LOGIN);
                } else if (url.equals("http://returnbtn.is/")) {
                    finish();
                } else if (url.contains(TO_PAY) || url.contains("topay")) {
                    // Strips the toPay prefix and splits on slashes; segments 3 to 6 carry token,
                    // order number, amount and transaction id, e.g. a/b/c/T/O/9.9/S gives
                    // accessToken T, orderNum O, amount 9.9, sp_trans_id S.
                    String[] array = url.replace("https://toPay/", "").split("/");
                    Intent it = new Intent(IllegaQueryActivity.this,PlayActivity.class);
                    it.putExtra("accessToken",array[3]);
                    it.putExtra("orderNum",array[4]);
                    it.putExtra("amount",array[5]);
                    it.putExtra("sp_trans_id",array[6]);
                    it.putExtra("type", "illega");
                    startActivityForResult(it, NOPAY);
                }else {
                    // Ordinary links are loaded explicitly in this same WebView; returning true
                    // for every URL tells the WebView the host handled it, so it never loads them
                    // on its own.
                    webview.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                LogUtils.e(TAG, "onPageFinished");
                // Completes the pre-KitKat deferral from initWebView: images are held back until a
                // page finishes, then switched on.
                if (!IllegaQueryActivity.this.webview.getSettings().getLoadsImagesAutomatically()){
                    IllegaQueryActivity.this.webview.getSettings().setLoadsImagesAutomatically(true);
                }

                // With no network, the page is asked to show a message through its own hint()
                // script function, and history is marked for clearing.
                if (!NetworkUtils.isNetworkAvailable(IllegaQueryActivity.this, false)) {
                    needClearHistory = true;
                    IllegaQueryActivity.this.webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
                }

                super.onPageFinished(webview, url);
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                LogUtils.e(TAG, "onReceivedError");
                // Any load error swaps in the bundled error page and marks history for clearing,
                // so the error page becomes the root of the back stack.
                needClearHistory = true;
                webview.loadUrl("file:///android_asset/shop_error.html");
                super.onReceivedError(webview, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webview, String url, boolean flag) {
                super.doUpdateVisitedHistory(webview, url, flag);
                // Consumes the flag once, so only the load that set it resets the back stack.
                if (needClearHistory) {
                    needClearHistory = false;
                    IllegaQueryActivity.this.webview.clearHistory();
                }
            }
        });
    }

    private void initData() {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        if (BaseApplication.isLogin()) {
            // Only a logged-in user opened with from equal to activity gets token and openid
            // appended, e.g. base X becomes X/token/openid; url keeps this form so a refresh
            // reloads it, and this path leaves history intact.
            if (from != null && from.equals("activity")) {
                try {
                    StringBuffer stringBuffer = new StringBuffer(url);
                    stringBuffer.append("/").append(accessToken);
                    stringBuffer.append("/").append(openid);
                    url = stringBuffer.toString();
                    webview.loadUrl(stringBuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                needClearHistory = true;
                webview.loadUrl(url);
            }
        } else {
            needClearHistory = true;
            webview.loadUrl(url);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // From KitKat on, images load straight away; earlier versions defer them until
        // onPageFinished enables them.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        @SuppressWarnings("deprecation")
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(false);
        setting.setLoadWithOverviewMode(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setSavePassword(false);

        // Drops these named objects from the WebView's JavaScript interfaces before the app's own
        // bridge is added.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        // The smarthome bridge is added only from API 17, where script can reach only
        // @JavascriptInterface-annotated methods such as refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Title back steps through web history first and closes the screen only when no
                // history is left.
                if (webview != null) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        IllegaQueryActivity.this.finish();
                    }
                }
            }
        });
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                String orderurl = "https://api.neighborhood.example/ResourceApi/violations.html#/orderList";
                Intent it = new Intent(IllegaQueryActivity.this, OrderListActivity.class);
                it.putExtra("url",orderurl);
                it.putExtra("from","activity");
                startActivity(it);
            }
        });
        webview = (WebView) findViewById(R.id.pull_webview);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back is consumed only while web history exists; otherwise the default handling
        // runs.
        if (webview != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread, so the bridge's refresh request can touch the WebView here;
     * message 0 reloads the current url.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新页面
                    webview.loadUrl(url);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from login, whatever its result code, rebuilds the address and reloads;
            // any return from payment closes this screen.
            case LOGIN:
                initData();
                break;
            case NOPAY:
                finish();
                break;
            default:
                break;
        }
    }

    final class JavaScriptObject {
        public JavaScriptObject() {
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void refresh() {
            // Script calls arrive off the main thread, so this only posts message 0 instead of
            // touching the WebView directly.
            handler.sendEmptyMessage(0);
        }

    }
}

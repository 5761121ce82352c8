/*
 * Shows the app version and, for a logged-in user whose home has an introduction, that
 * introduction as a web page; otherwise it shows a native About section. onCreate picks homeId,
 * which is 1 unless a stored village record gives one, and reads the access token. It then calls
 * initView to set up the title bar, version text and WebView, initData to decide which section to
 * show, and initListener to attach the WebView clients. initData only starts a request, so the
 * page load begins after the clients are set. A positive introduction count reveals ll_h5 and
 * loads the page; every other path reveals ll_original.
 */
package com.velrovel.community.main.person.setting;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.DownloadManageUtiil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们
 */
public class AboutMe extends BaseActivity implements TitleView.OnGoBackListener {

    private static final String TAG="Smarthome_AboutMe";
    private TextView tv_version;
    private TitleView titleBar;
    private WebView webview;
    private ProgressBar pb_loading;
    /**
     * Set when an error page or offline hint is shown; the next history update clears the WebView
     * history and resets this flag.
     */
    private boolean needClearHistory;
    private AboutMe context;
    /**
     * Home whose introduction is counted and passed to the page; it is 1 unless the stored village
     * record supplies another.
     */
    private int homeId;
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        context=this;
        homeId=1;
        ComDatabaseHelper instance = ComDatabaseHelper.getInstance(context);
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        VillagesBean villagesBean = instance.selectVillagesOne(open_id);
        if (villagesBean!=null){
            homeId=villagesBean.getHomeId();
        }

        initView();
        initData();
        initListener();
    }


    private void initView() {

        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        tv_version = ((TextView) findViewById(R.id.tv_version));
        tv_version.setText("版本号：" + DownloadManageUtiil.getVerName(this));

        pb_loading = ((ProgressBar) findViewById(R.id.pb_loading));

        webview = ((WebView) findViewById(R.id.webview));
        initWebView();
    }

    private void initListener() {


        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100; any lower value shows it and sets its level.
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
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                         // Every link is loaded in this same WebView instead of
                                         // being handed to another app.
                                         view.loadUrl(url);
                                         return true;

                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         // Turns image loading back on once a page finishes,
                                         // covering the pre-4.4 case where initWebView left it
                                         // off.
                                         if (!webview.getSettings().getLoadsImagesAutomatically()) {
                                             webview.getSettings().setLoadsImagesAutomatically(true);
                                         }
                                         // If the network is gone when a page finishes, the page's
                                         // own hint function displays the message, so this depends
                                         // on the loaded page defining hint.
                                         if (!NetworkUtils.isNetworkAvailable(context, false)) {

                                             needClearHistory = true;
                                             webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");

                                         }
                                         super.onPageFinished(view, url);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode,
                                                                 String description, String failingUrl) {
                                         needClearHistory = true;
                                         // Replaces a failed load with the bundled error page and
                                         // marks the history to be cleared.
                                         view.loadUrl("file:///android_asset/shop_error.html");
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url,
                                                               Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                     }

                                     @Override
                                     public void doUpdateVisitedHistory(WebView view, String url,
                                                                        boolean isReload) {
                                         super.doUpdateVisitedHistory(view, url, isReload);
                                         // Clearing here, after the super call has recorded the
                                         // entry, leaves the current page as the only history
                                         // entry.
                                         if (needClearHistory) {
                                             needClearHistory = false;
                                             webview.clearHistory();
                                         }
                                     }
                                 }

        );

    }

    private void initData() {
        // Logged-out users never reach the server and see the native section directly.
        if (BaseApplication.isLogin()){
            getShowH5();
        }else {
            findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
        }

    }

    private void getShowH5() {
        // dialog comes from BaseActivity; both listeners dismiss it first.
        dialog.show();
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village_introduce/select_home_village_introduce_count";
        Map<String, String> map = new HashMap<>();
        map.put("home_id", ""+homeId);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    dialog.dismiss();
                    if (jsonMessage.getResultCode() == 1) {
                        String data = jsonMessage.getData();
                        // The count is compared as a string. "3" or "12" sorts after "0" because
                        // its first character is above '0', so the web page is shown; "0" compares
                        // equal and shows the native section.
                        if (data!=null&&data.compareTo("0") > 0) {
                            findViewById(R.id.ll_h5).setVisibility(View.VISIBLE);
                            loadWebviewData();
                        } else {
                            findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply also falls back to the native
                    // section.
                    findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }
    /**
     * Holds the full page URL after loadWebviewData runs, so the refresh bridge reloads that same
     * page.
     */
    String url="";
    private void loadWebviewData() {
        url = "https://api.community.example/ResourceApi/introduce/introduce.html";
        StringBuilder builder = new StringBuilder(url);
        // For example, homeId 7 yields "...introduce.html?homeId=7&access_token=" followed by the
        // stored token.
        builder.append("?homeId=").append(homeId);
        builder.append("&access_token=").append(access_token);
        url=builder.toString();
        webview.loadUrl(url);

        LogUtils.e(TAG,"homeId=="+homeId);

    }

    private void initWebView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断大于等于4.4版本加载图片
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持Javascript
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(false);
        setting.setLoadWithOverviewMode(true);
        // 开启缓存
        setting.setAppCacheEnabled(true);
        // 开启DOM storage（文档存储）
        setting.setDomStorageEnabled(true);
        setting.setSavePassword(false);

        //解决漏洞
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        //JS与网页交互
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes JavaScriptObject to page scripts as window.smarthome. It is only added on
            // 4.2 and later, where only methods marked @JavascriptInterface can be called from the
            // page.
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen rather than stepping back through the WebView history.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onGoBack() {
        finish();
    }


    /**
     * Bridge object for page scripts. WebView calls its methods on a background thread, so refresh
     * only posts a message.
     */
    final class JavaScriptObject {
        public JavaScriptObject() {

        }

        @JavascriptInterface
        public void refresh() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch the WebView; message 0 reloads url.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    webview.loadUrl(url);
                    break;
            }
        }
    };



}

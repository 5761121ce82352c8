/*
 * Shows one web page, whose address comes in the intent's "url" extra, inside a ProgressWebView
 * with JavaScript enabled. Downloads the page starts are handed to another app as a view intent,
 * and the back key first steps back through the page history before it closes the activity.
 */
package com.velrovel.community.main.preferred.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.view.ProgressWebView;

public class UrlActivity extends BaseActivity {
    ProgressWebView thirdwebstore_webview;
    private String url;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        // getExtras is called directly, so the activity expects to be started with a "url" extra.
        url = getIntent().getExtras().getString("url");
        initView();
        initWebView();
    }
    public void initView() {
        thirdwebstore_webview = (ProgressWebView) findViewById(R.id.thirdwebstore_url);
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        thirdwebstore_webview.setWebViewClient(new webViewClient());
        // 开启JavaScript，支持js;        //设置网页不保存密码
        thirdwebstore_webview.getSettings().setJavaScriptEnabled(true);
        thirdwebstore_webview.getSettings().setSavePassword(false);
        // 移除系统默认注入的JS接口
        thirdwebstore_webview.removeJavascriptInterface("searchBoxJavaBridge_");
        thirdwebstore_webview.removeJavascriptInterface("accessibility");
        thirdwebstore_webview.removeJavascriptInterface("accessibilityTraversal");
        // A download link is passed to the system with ACTION_VIEW, so another app handles the
        // file.
        thirdwebstore_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,  String contentDisposition, String mimetype, long contentLength) {
                // Only http and https links are forwarded; a null link or any other scheme is
                // ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });


        if (thirdwebstore_webview != null) {
            thirdwebstore_webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }});

            thirdwebstore_webview.loadUrl(url);// 加载传入的网址


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写物理返回键，控制网页和activity的返回
        boolean back = false;
        // While the WebView has history, back moves one page back and consumes the key; only with
        // no history does the default handling run, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && thirdwebstore_webview.canGoBack()) {
            thirdwebstore_webview.goBack();//网页执行返回
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * Loads each clicked link inside the same view and returns true, which tells the WebView the
     * navigation has already been handled.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 控制网页的跳转
            view.loadUrl(url);
            return true;
        }
    }

}

/*
 * Loads the page named by the "url" extra into a WebView with JavaScript enabled, keeps followed
 * links inside that view, and copies each page's title into the title bar. The static field points
 * at the live instance from onCreate until onDestroy.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

/**
 * 帮助页：按 "url" 打开帮助网页，标题随网页标题变化。
 * 打开期间 smartHelpActivity 指向本页，门锁页开锁成功后借此关闭它。
 */
public class SmartHelpActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {

    public static SmartHelpActivity smartHelpActivity;

    private TitleView titleBar;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_smart_help);
        smartHelpActivity = this;
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("帮助");
        titleBar.setOnGoBackListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this screen
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra, the view stays blank.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // System back steps through the WebView history first and closes the screen only at the
        // first page; the title bar's back closes it at once.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this instance, so a newer help screen is
        // not unset when an older one is destroyed.
        if (smartHelpActivity == this) {
            smartHelpActivity = null;
        }
        super.onDestroy();
    }
}

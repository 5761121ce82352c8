/*
 * Wraps one WebView and turns its settings on per feature, plus a back step that reports whether
 * history allowed it.
 */
package com.velrovel.lib.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 设置工具
 */
public class WebViewUtil {
    private final WebView webView;

    public WebViewUtil(WebView webView) {
        this.webView = webView;
    }

    /**
     * The annotation only silences the lint warning about enabling JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 允许双指缩放，但不显示缩放按钮
     */
    public void enableZoom() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // Built-in zoom controls are what enable pinch zoom; the next line hides their on-screen
        // buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * 页面按屏幕宽度自适应
     */
    public void enableAdaptive() {
        WebSettings settings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void enableJavaScriptOpenWindowsAutomatically() {
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 有上一页时后退
     *
     * @return 是否后退了
     */
    public boolean goBack() {
        // Returns false at the first page, so a back-key handler can fall through to default
        // behaviour.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

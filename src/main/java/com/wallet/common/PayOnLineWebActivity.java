/*
 * Hosts a WebView loaded from the url extra and finishes with a result once the flow ends.
 * Navigation is watched in shouldOverrideUrlLoading, and both the toolbar back button and the
 * hardware back key go through goBack, which walks the page history before closing. The WebView is
 * set up in onCreate and destroyed in onDestroy, so it lives as long as the activity.
 */
package com.wallet.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wallet.R;

/**
 * 通联网页：网页支付、设置/修改/重置支付密码。网页跳回 jumpUrl（wallet_url）时以 RESULT_OK 返回，
 * 中途返回则以 RESULT_CANCELED 返回（未完成）
 */
public class PayOnLineWebActivity extends BaseActivity {
    private static final String TAG = "PayOnLineWebActivity";
    /** 服务端办完后跳回的地址（请求里的 jumpUrl） */
    private static final String JUMP_URL = "wallet_url";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the loaded pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title follows each loaded page's title.
                tvTitle.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url==" + url);
                // Substring match, so the marker anywhere in the URL, including its query, counts
                // as completion.
                if (url.contains(JUMP_URL)) {
                    setResult(RESULT_OK);
                    finish();
                    // Returning true stops the WebView from loading the return page.
                    return true;
                }
                // Any other link loads in this WebView.
                return false;
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void goBack() {
        // Steps back through the pages first; the activity closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumed here so the system back action never skips the cancel result set in goBack.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}

/*
 * Opens the Taobao website in an embedded WebView, with JavaScript, zoom and layout options turned
 * on through WebViewUtil. The hardware back key and the title bar back button both step back
 * through page history before closing the screen.
 */
package com.velrovel.community.main.preferred;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.WebViewUtil;
import com.velrovel.lib.view.title.TitleView;

/**
 * 淘宝页面
 */
public class TaoBaoActivity extends BaseActivity implements TitleView.OnGoBackListener {

	private TitleView titleBar;
	private WebView webview;
	private WebViewUtil webViewUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferred_webview);

		initViews();
		initEvents();
	}

	public void initViews() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webViewUtil = new WebViewUtil(webview);
		webViewUtil.enableJavaScript();
		webViewUtil.enableZoom();
		webViewUtil.enableAdaptive();
		webViewUtil.enableJavaScriptOpenWindowsAutomatically();
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
	}

	public void initEvents() {
		webview.loadUrl("http://www.taobao.com");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This steps back in the page history while goBack reports true and finishes the
			// activity once it reports false. Returning true consumes the key, so the default back
			// handling does not also close the screen.
			if (!webViewUtil.goBack()) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGoBack() {
		if (!webViewUtil.goBack()) {
			finish();
		}
	}

}

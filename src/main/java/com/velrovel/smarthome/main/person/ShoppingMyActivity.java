/*
 * Opens a mall page given in the url extra, first POSTing the stored access token and openid to
 * the autologin address with that page as the referer. It keeps its own list of visited URLs. Each
 * link is loaded in place and appended to the list. The back button pops the list, redoing the
 * autologin POST when it returns to the first entry and loading the URL directly otherwise. Page
 * scripts use the same smarthome bridge, whose calls become handler messages for a dial dialog, a
 * login prompt or a fresh login load.
 */
package com.velrovel.smarthome.main.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.ShareUtil;
import com.velrovel.smarthome.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ShoppingMyActivity extends Smarthome_BaseActivity implements View.OnClickListener{
	private WebView webview;
	private int width;
	private ImageView tv_shop_refresh;
	private MyDialog myDialog;
	private String myTitle;
	private ProgressBar pb_loading;
	private PopupWindow pw;
	private TextView tv_shop_close,tv_shop_back;//退出
	private TextView tv_shop_title;
	private MyDialog loginDialog;
	private String login_url;
	private String postData;
	private String referer;
	/**
	 * Visit history whose first entry is always the referer; back never removes that entry.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * onPageFinished compares this with -100. It holds the WebView error code after a failure, and
	 * the menu refresh sets it to -100.
	 */
	private int error_code = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_my);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // The starting intent must carry extras; without them bund is null and reading url throws.
        Bundle bund= this.getIntent().getExtras();
        referer = bund.getString("url");
		initView();
		login_url = "https://mall.example/index.php?m=default&c=user&a=autologin";
		webview.postUrl(login_url, EncodingUtils.getBytes(getUrl(referer), "UTF-8"));
		list.add(referer);
	}
	
	/**
	 * Builds the autologin body and also stores it in postData. For example, referer p gives
	 * access_token=…&openid=…&referer=p.
	 */
	private String getUrl(String referer) {
		String token = SmartSharedPreferences.getSharedPreferencesAuthor(this)
				.getString("access_token", "");
		String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this)
				.getString("openid", "");
				postData = "access_token=" + token + "&openid="
						+ openid + "&referer="+referer;
				return postData;
	}

	private void initView(){
		tv_shop_refresh = (ImageView) findViewById(R.id.tv_shop_refresh);
		tv_shop_refresh.setOnClickListener(this);
		tv_shop_back = (TextView) findViewById(R.id.tv_shop_back);
		tv_shop_close = (TextView) findViewById(R.id.tv_shop_close);
		tv_shop_close.setOnClickListener(this);
		tv_shop_back.setOnClickListener(this);
		pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
		webview = (WebView) findViewById(R.id.pull_webview);
		tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);

		// Before API 19, images stay off until onPageFinished enables them.
		if (Build.VERSION.SDK_INT >= 19) {
			webview.getSettings().setLoadsImagesAutomatically(true);  
		}else {
			webview.getSettings().setLoadsImagesAutomatically(false);  
		}
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        //添加JS接口
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");  
		webview.removeJavascriptInterface("accessibilityTraversal");  
		if (Build.VERSION.SDK_INT >= 17) {
			webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
		}
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				myTitle = title;
				super.onReceivedTitle(view, title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pb_loading.setVisibility(View.GONE);
				}else{
					pb_loading.setVisibility(View.VISIBLE);
				}
				pb_loading.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, redirects included, loads in this WebView and is appended, so back
				// can step through it.
				view.loadUrl(url);
				list.add(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.e("ShoppingFragment", "onPageFinished");
				if (!webview.getSettings().getLoadsImagesAutomatically()) {
					webview.getSettings().setLoadsImagesAutomatically(true);
				}
				// No network takes precedence over a recorded error code when choosing the page
				// hint.
				if(!NetworkUtils.isNetworkAvailable(ShoppingMyActivity.this,false)){
					webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
				}else if(error_code!=-100){
					webview.loadUrl("javascript:hint('页面打开错误')");
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.e("ShoppingFragment", "onReceivedError");
			    view.loadUrl("file:///android_asset/error.html");
			    error_code = errorCode;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	/**
	 * what 0 shows a dial dialog with the number in obj, and 1 shows a login prompt. what 2
	 * rereads the credentials: signed in posts autologin with an empty referer, signed out loads
	 * the plain mall page. The visit list is left unchanged.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String tel = (String) msg.obj;
				telDialog(tel);
				break;
			case 1:
				loginDialog();
				break;
			case 2:
				String token = SmartSharedPreferences.getSharedPreferencesAuthor(getApplicationContext())
						.getString("access_token", "");
				String openid = SmartSharedPreferences.getSharedPreferencesAuthor(getApplicationContext())
						.getString("openid", "");
				if(SmartSharedPreferences.isLogin(getApplicationContext())){
					postData = "access_token=" + token + "&openid="
							+ openid + "&referer=";
					login_url = "https://mall.example/index.php?m=default&c=user&a=autologin";
					webview.postUrl(login_url, EncodingUtils.getBytes(postData, "UTF-8"));
				}else{
					webview.loadUrl("http://mall.example");
				}
				break;
			default:
				break;
			}
		};
	};
	
	final class JavaScriptObject{
		public JavaScriptObject() {
		}
		
		@JavascriptInterface
		public void refresh(){
			// Runs on a WebView thread, so the work is handed to the handler.
			handler.sendEmptyMessage(2);
		}

		@JavascriptInterface
		public void call_phone(String tel){
			Message message = new Message();
			message.obj = tel;
			message.what = 0;
			handler.sendMessage(message);
		}
		
		@JavascriptInterface
		public void isLogin(){
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * The dialog is built once, and its OK listener is replaced each time so it dials the number
	 * passed in.
	 */
	public void telDialog(final String tel) {
		if (myDialog == null) {
			myDialog = new MyDialog(this);
			myDialog.setCancelButton("取消", null);
		}
		myDialog.setTitle("呼叫："+tel);
		myDialog.setOkButton("确定", new MyDialog.OkClickListener() {
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		});
		myDialog.show();
	}
	
	public void loginDialog() {
		if (loginDialog == null) {
			loginDialog = new MyDialog(this);
			loginDialog.setTitle("登录提示");
			loginDialog.setCancelButton("取消", null);
			loginDialog.setOkButton("确定", new MyDialog.OkClickListener() {
				@Override
				public void onClick(View view) {
					loginDialog.dismiss();
					// The activity finishes before login opens, so leaving login does not land
					// back on this page.
					finish();
					startActivity(new Intent(ShoppingMyActivity.this, Smarthome_LoginActivity.class));
				}
			});
		}
		loginDialog.show();
	}

	private void initPopupWindow(View v) {
		if (pw == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pupView = layoutInflater.inflate(R.layout.popupwindow_shop_right_menu, null);
			TextView tv_refresh = (TextView) pupView.findViewById(R.id.tv_refresh);
			TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);
			
			tv_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeats the current page's request, then clears the recorded error.
					webview.reload();
					error_code = -100;
					pw.dismiss();
				}
			});
			
			tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtil.showShare(ShoppingMyActivity.this,webview.getUrl());
					pw.dismiss();
				}
			});
			
			// Width is a quarter of the screen, so 1080 px gives 270.
			pw = new PopupWindow(
					pupView, 
					width/4, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(v, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_shop_refresh) {
			initPopupWindow(v);
		} else if (id == R.id.tv_shop_close) {
			finish();
		} else if (id == R.id.tv_shop_back) {
			// For example, list [A, B, C] drops C and loads B. [A, B] drops B and posts autologin
			// with referer A, because the first entry needs the login POST. [A] finishes.
			if (list.size()==1) {
				finish();
			}else{
				list.remove(list.size()-1);
				String url = list.get(list.size()-1);
				if(list.size()==1){
					webview.postUrl(login_url, EncodingUtils.getBytes(getUrl(url), "UTF-8"));
				}else{
					webview.loadUrl(url);
				}
				LogUtils.e("url", url);
			}
		}
	}
}

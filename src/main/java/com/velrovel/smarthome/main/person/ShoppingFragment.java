/*
 * Shows the mall web page in a WebView inside a fragment. When the user is signed in it POSTs the
 * stored access token and openid to the mall's autologin address, and otherwise it loads the plain
 * mall page. onResume decides whether to load again by checking for an account change, a failed
 * load or the shopRefresh preference. Page scripts call into the JavaScriptObject bridge, which
 * posts messages to the handler. The handler then shows a dial dialog or a login prompt, or
 * repeats the last load. Links followed after the autologin step open in ShoppingActivity rather
 * than in place.
 */
package com.velrovel.smarthome.main.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.ShareUtil;
import com.velrovel.smarthome.view.MyDialog;

import org.apache.http.util.EncodingUtils;

public class ShoppingFragment extends Smarthome_BaseFragment{
	private WebView webview;
	private View view;
	private int width;
	private ImageView tv_shop_refresh;
	private MyDialog myDialog;
	private String myTitle;
	private ProgressBar pb_loading;
	private PopupWindow pw;
	private TextView tv_shop_title;
	private MyDialog loginDialog;
	private String postData;
	private String web_url;
	/**
	 * Openid the page was last loaded for; onResume compares it with the stored one to detect an
	 * account switch.
	 */
	private String openid="";
	private int number = 0;
	/**
	 * Set by onReceivedError and cleared by onPageFinished; while true, onResume loads again even
	 * if nothing else changed.
	 */
	private boolean error = false;
	/**
	 * -100 means no error is recorded; onReceivedError stores the WebView error code, and both
	 * refresh paths put -100 back.
	 */
	private int error_code = -100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept across onCreateView calls, so the WebView and its loaded page
		// survive view recreation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_shopping, null);
			number = 0;
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	        width = wm.getDefaultDisplay().getWidth();
			initView();
		}
		 // A view can have only one parent, so the cached view is detached from its old container
		 // before it is returned for re-adding.
		 ViewGroup parent = (ViewGroup) view.getParent();  
	        if (parent != null) {  
	            parent.removeView(view);  
	        }  
		return view;
	}
	
	@Override
	public void onResume() {
		String token = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity())
				.getString("access_token", "");
		String openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity())
				.getString("openid", "");
		
		boolean shopRefresh = SmartSharedPreferences.getSharedPreferences(getActivity()).getBoolean("shopRefresh", true);
		if (SmartSharedPreferences.isLogin(getActivity())) {
			// Loads only when the openid changed, the last load failed, or shopRefresh is set.
			// shopRefresh defaults to true, so a first resume always loads. The flag is cleared
			// first, so any later set to true forces exactly one reload.
			if(!this.openid.equals(openid)||error||shopRefresh){
				SmartSharedPreferences.getSharedPreferences(getActivity())
				.edit().putBoolean("shopRefresh", false).apply();
				this.openid = openid;
				// For example, token abc and openid xyz give the body
				// access_token=abc&openid=xyz&referer=, with an empty referer.
				postData = "access_token=" + token + "&openid="
						+ openid + "&referer=";
				web_url = "https://mall.example/index.php?m=default&c=user&a=autologin";
				webview.postUrl(web_url, EncodingUtils.getBytes(postData, "UTF-8"));
			}
		} else {
			this.openid = openid;
			// While signed out, the plain page is loaded only on the first visit or after a failed
			// load.
			if(number==0||error){
				web_url = "http://mall.example";
				// An empty postData tells both refresh paths to repeat this load without a body.
				postData="";
				webview.loadUrl(web_url);
			}
		}
		super.onResume();
	}

	private void initView(){
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		tv_shop_refresh = (ImageView) view.findViewById(R.id.tv_shop_refresh);
		tv_shop_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow(v);
			}
		});
		webview = (WebView) view.findViewById(R.id.pull_webview);
		tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);

		// Before API 19, images are held back until onPageFinished turns automatic image loading
		// on.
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
        // These named objects are removed before the app's own bridge is registered under the name
        // smarthome.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");  
		webview.removeJavascriptInterface("accessibilityTraversal");  
		// From API 17 on, page scripts can reach only methods marked @JavascriptInterface.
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
				// Returning false lets the WebView load phone links itself.
				if (url.contains("phoneNo=")) {
					url.substring(url.indexOf("phoneNo="), url.length()-1);
					return false;
				}else {
					// Once the current page is past autologin, other links open in
					// ShoppingActivity with the url extra. While still on autologin, or before any
					// page exists, the link loads in place and web_url is updated so that refresh
					// repeats it.
					if (webview.getUrl()!=null && !webview.getUrl().contains("autologin")) {
						startActivity(new Intent(getActivity(), ShoppingActivity.class)
								.putExtra("url", url));
					}else {
						web_url = url;
						view.loadUrl(url);
					}
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.e("ShoppingFragment", "onPageFinished");
				if (!webview.getSettings().getLoadsImagesAutomatically()) {
					webview.getSettings().setLoadsImagesAutomatically(true);
				}
				
				// Cleared on every finished page, including the error page that onReceivedError
				// loads.
				error =false;
				// Calls the page's hint function. No network takes precedence over a recorded
				// error code.
				if(!NetworkUtils.isNetworkAvailable(getActivity(),false)){
					webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
				}else if(error_code!=-100){
					webview.loadUrl("javascript:hint('页面打开错误')");
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.e("ShoppingFragment", "onReceivedError");
				error = true;
			    // Shows the bundled error page instead of the failed one; error_code is then read
			    // when that page finishes loading.
			    view.loadUrl("file:///android_asset/error.html");
			    error_code = errorCode;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
		});

	}

	/**
	 * Bridge calls arrive off the main thread, so they are turned into messages here. what 0 shows
	 * a dial dialog with the number in obj, 1 shows a login prompt, and 2 repeats the last load
	 * with the same body, or with none.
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
				error_code = -100;
				error_code = -100;
				if (postData==null||postData.equals("")) {
					webview.postUrl(web_url, null);
				}else {
					webview.postUrl(web_url, EncodingUtils.getBytes(postData, "UTF-8"));
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Registered as smarthome. Each method only posts to the handler, because it runs on a WebView
	 * thread, not the UI thread.
	 */
	final class JavaScriptObject{
		public JavaScriptObject() {
		}
		
		@JavascriptInterface
		public void refresh(){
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
	 * The dialog is built once, but the OK listener is replaced on every call so it dials the
	 * latest number. ACTION_DIAL only fills in the dialer; it does not place the call.
	 */
	public void telDialog(final String tel) {
		if (myDialog == null) {
			myDialog = new MyDialog(getActivity());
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
	
	/**
	 * After sign-in, the next onResume sees the logged-in state and posts the autologin body.
	 */
	public void loginDialog() {
		if (loginDialog == null) {
			loginDialog = new MyDialog(getActivity());
			loginDialog.setTitle("登录提示");
			loginDialog.setCancelButton("取消", null);
			loginDialog.setOkButton("确定", new MyDialog.OkClickListener() {
				@Override
				public void onClick(View view) {
					loginDialog.dismiss();
					startActivity(new Intent(getActivity(), Smarthome_LoginActivity.class));
				}
			});
		}
		loginDialog.show();
	}

	/**
	 * The popup is built once, at a quarter of the screen width (1080 px gives 270). A background
	 * drawable is set so that touching outside dismisses it.
	 */
	private void initPopupWindow(View v) {
		if (pw == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pupView = layoutInflater.inflate(R.layout.popupwindow_shop_right_menu, null);
			TextView tv_refresh = (TextView) pupView.findViewById(R.id.tv_refresh);
			TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);
			
			tv_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					error_code = -100;
					if (postData==null||postData.equals("")) {
						webview.postUrl(web_url, null);
					}else {
						webview.postUrl(web_url, EncodingUtils.getBytes(postData, "UTF-8"));
					}
					pw.dismiss();
				}
			});
			
			tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtil.showShare(getActivity(),webview.getUrl());
					pw.dismiss();
				}
			});
			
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
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView along with the fragment.
		webview.destroy();
	}
	
}

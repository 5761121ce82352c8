/*
 * Shows a web shop page in a WebView, starting from the "url" intent extra, with its own back,
 * close and menu buttons. The page calls into the app through a JavaScript object named smarthome,
 * and each call becomes a Handler message so dialogs and reloads run on the main thread.
 * error_code holds -100 while no load error is recorded. onReceivedError loads a local error page
 * and stores the code, and onPageFinished then asks the page to show a hint until a refresh resets
 * the value. web_url follows each in-page navigation, so a refresh from the page reloads the
 * latest address.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.ShareUtil;
import com.velrovel.smarthome.view.MyDialog;

public class ShoppingActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private WebView webview;
    private ProgressBar pb_loading;
    private ImageView tv_shop_refresh;
    private TextView tv_shop_back;
    private TextView tv_shop_close;
    private TextView tv_shop_title;
    private MyDialog myDialog;
    private MyDialog loginDialog;
    private PopupWindow pw;
    /**
     * Screen width in pixels, used only to size the popup menu to a quarter of the screen.
     */
    private int width;

    private String myTitle;

    private String web_url;
    /**
     * -100 means no error is recorded; any other value is the last error code passed to
     * onReceivedError.
     */
    private int error_code =-100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        web_url = getIntent().getExtras().getString("url");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        initView();
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.pull_webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true); //JS
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);//是否使用overview模式加载页面
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);

        // From API 17, page scripts can reach only methods marked @JavascriptInterface, and the
        // object is registered only on those versions.
        if (Build.VERSION.SDK_INT >= 17) {
            webview.addJavascriptInterface(new JavaScriptObject(),"smarthome");
        }
        // These are bridge names that some older system WebViews add by themselves; removing them
        // keeps them out of the page's reach.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        // Below API 19, images are held back on the first load so that text appears first;
        // onPageFinished turns image loading back on.
        if (Build.VERSION.SDK_INT >= 19) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        tv_shop_refresh = (ImageView) findViewById(R.id.tv_shop_refresh);
        tv_shop_refresh.setOnClickListener(this);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        tv_shop_back = (TextView) findViewById(R.id.tv_shop_back);
        tv_shop_close = (TextView) findViewById(R.id.tv_shop_close);
        tv_shop_close.setOnClickListener(this);
        tv_shop_back.setOnClickListener(this);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                myTitle = title;
                super.onReceivedTitle(view, title);
            }

            //监听进度
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden at 100 percent and shown for any lower value, so it reappears
                // on each new load.
                if (progress == 100) {
                    pb_loading.setVisibility(View.GONE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                }
                pb_loading.setProgress(progress);
                super.onProgressChanged(view, progress);

            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                web_url = url;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                // The network check comes first, so with no connection the network hint is shown
                // even when an error code is also stored.
                if (!NetworkUtils.isNetworkAvailable(ShoppingActivity.this,false)) {
                    webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
                }else if (error_code !=-100){
                    webview.loadUrl("javascript:hint('页面打开错误')");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e("ShoppingFragment","onReceivedError");
                // When the local error page finishes loading, onPageFinished sees the stored code
                // and shows the error hint on it.
                view.loadUrl("file:///android_asset/error.html");
                error_code = errorCode;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.loadUrl(web_url);
    }

    /**
     * Runs for the page's call_phone request; OK opens the dialer with the number filled in
     * instead of placing the call.
     */
    public void telDialog(final String tel) {
        // 每次按当前号码重建，避免沿用上一次的号码
        myDialog = new MyDialog(this);
        myDialog.setTitle("呼叫：" + tel);
        myDialog.setCancelButton("取消", null);
        myDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        });
        myDialog.show();

    }

    /**
     * Built once and reused; OK finishes this page and then opens the login screen.
     */
    public void loginDialog(){
        if (loginDialog == null) {
            loginDialog = new MyDialog(this);
            loginDialog.setTitle("登录提示");
            loginDialog.setCancelButton("取消", null);
            loginDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {

                    loginDialog.dismiss();
                    finish();
                    startActivity(new Intent(ShoppingActivity.this, Smarthome_LoginActivity.class));

                }
            });
        }
        loginDialog.show();

    }

    /**
     * The menu view and its listeners are created on first use only; later calls reuse pw and show
     * it again below the tapped view.
     */
    private void initPopupWindow(View parent) {
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pupView = layoutInflater.inflate(R.layout.popupwindow_shop_right_menu, null);

            TextView tv_refresh = (TextView) pupView.findViewById(R.id.tv_refresh);
            TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.loadUrl(webview.getUrl());
                    // Loading runs asynchronously, so clearing the code after the loadUrl call
                    // still takes effect before the reloaded page finishes.
                    error_code =-100 ;
                    pw.dismiss();
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.showShare(ShoppingActivity.this, webview.getUrl());
                    pw.dismiss();
                }
            });

            // -2 is WRAP_CONTENT, so the menu is a quarter of the screen wide and as tall as its
            // content.
            pw = new PopupWindow(pupView, width / 4, -2);
        }
        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // Setting a background drawable is what lets outside touches and back dismiss the popup on
        // older platforms.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(parent, 0, 0);

    }


    /**
     * Page scripts call these methods on a WebView background thread, so each one only posts a
     * message: 0 carries the number to call, 1 asks for login, and 2 reloads.
     */
    final class JavaScriptObject {
        @JavascriptInterface
        public void refresh() {
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void call_phone(String tel) {
            Message message = new Message();
            message.obj  = tel;
            message.what = 0;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void isLogin() {
            handler.sendEmptyMessage(1);
        }

        public JavaScriptObject() {
        }
    }
    /**
     * The default constructor binds the Handler to the thread that creates the activity, so
     * messages from JavaScriptObject are handled on the main thread.
     */
    Handler handler = new Handler() {
        //重写消息处理函数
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
                    // Refresh clears any stored error first and reloads web_url, which is the last
                    // address the page navigated to and not always the start address.
                    error_code =-100 ;
                    webview.loadUrl(web_url);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The WebView is hidden, emptied and destroyed so that its resources are released along
        // with the activity.
        super.onDestroy();
        webview.setVisibility(View.GONE);
        webview.removeAllViews();
        webview.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_refresh:
                // This button opens the menu that holds refresh and share; it does not reload the
                // page by itself.
                initPopupWindow(v);
                break;
            case R.id.tv_shop_close:
                finish();
                break;
            case R.id.tv_shop_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}

/*
 * Shows the shop's web pages in a WebView and links them to native screens. split picks the page.
 * Logged-in users get the passed URL with openid, user name, a Base64 access token and a parameter
 * signature added as path segments. Everyone else gets the plain URL. Navigations are caught in
 * shouldOverrideUrlLoading, where keywords in the URL open address, payment, returns, login or
 * dial screens instead of a page, and onActivityResult reloads or rebuilds the page when those
 * screens return. The needClearHistory flag is set before a fresh load, so doUpdateVisitedHistory
 * wipes the back stack once. Calls from the page's JavaScript come in through JavaScriptObject and
 * are passed to the handler, so the dialogs and reloads run on the main thread.
 */
package com.velrovel.smarthome.main.shopping;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.EMClient;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_LoginActivity;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.ShareUtil;
import com.velrovel.smarthome.utils.WlsqUtil;
import com.velrovel.smarthome.utils.aes.base64.BackAES;
import com.velrovel.smarthome.view.CustomDialog;
import com.velrovel.smarthome.view.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 商城
 */
public class ShoppingWebActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private WebView webview;
    private ProgressBar pb_loading;
    private TextView tv_shop_title;
    private String myTitle; // 网页标题
    private TextView tv_shop_close, tv_shop_back;
    private PopupWindow pw; // 刷新和分享的弹窗
    /**
     * Screen width in pixels, read once in onCreate; the refresh/share popup is a quarter of it
     * wide.
     */
    private int width;
    /**
     * Login state that the current page was built for; onResume compares it with the stored state
     * to decide whether to rebuild the page.
     */
    private boolean isLogin = false;
    /**
     * Required intent extra; onActivityResult can replace it with an after-sales list address.
     */
    private String web_url; // 打开传过来的url
    /**
     * One-shot flag: set just before a load whose page should become the start of history, cleared
     * in doUpdateVisitedHistory after the history is wiped.
     */
    private boolean needClearHistory = false; // 是否需要清除浏览历史
    private static final int ADDADDRESSFORESULT = 101; // 添加地址requestCode
    private static final int ORDERRESULT = 102; // 支付requestCode
    private static final int RETURNGOODS = 103; // 申请退换货/退款
    private static final String TAG = "ShoppingWebActivity";
    /**
     * Stays null until split builds a credentialled address; after payment, onActivityResult
     * reloads it if set, else web_url.
     */
    private String url; // 登录后拼接参数的url
    /**
     * Read from shared preferences in split; a missing entry gives an empty string, which is still
     * added as a path segment.
     */
    private String openid, accessToken, userName;
    private CustomDialog loginDialog;
    private ImageView tv_shop_refresh;
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_shopping_web);
        // getExtras() must not be null and "url" must be present, since split calls contains on
        // web_url.
        web_url = getIntent().getExtras().getString("url");
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        dialog.setCanceledOnTouchOutside(false);
        // Stored so that onResume can detect a login or logout made on another screen, such as the
        // login screen opened by the toLogin link.
        isLogin = SmartSharedPreferences.isLogin(this);//是否登录状态
        initView();
        // First page load; the WebView is already set up by initView, so the clients see this
        // load.
        split(isLogin);
    }

    @Override
    protected void onResume() {
        // The local value shadows the field; the page is rebuilt only when the state has flipped,
        // not on every resume.
        boolean isLogin = SmartSharedPreferences.isLogin(this);
        if (this.isLogin != isLogin) {
            this.isLogin = isLogin;
            split(isLogin);
        }
        super.onResume();
    }

    private void split(boolean isLogin) {
        if (isLogin) {
            // Product detail pages load unchanged even when logged in, so url stays as it was and
            // no signature is built.
            if (web_url.contains("productDetail")) {
                webview.loadUrl(web_url);
            } else {
                openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
                //获取token的值
                accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
                //获取username的值
                userName = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
                try {
                    // A TreeMap iterates keys in sorted order (accessToken, openId, userName), so
                    // the signature sees the same order whatever the put order.
                    Map<String, String> paramMap = new TreeMap<>();
                    paramMap.put("accessToken", accessToken);
                    paramMap.put("userName", userName);
                    paramMap.put("openId", openid);
                    String paramSign = WlsqUtil.getSignByParam(paramMap);
                    // Base64 output can contain line breaks; they are removed so the token stays a
                    // single path segment.
                    String access_token = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
                    // Example: web_url ".../home" becomes
                    // ".../home/<openid>/<userName>/<token>/<sign>", with the segments in that
                    // order.
                    StringBuffer stringBuffer = new StringBuffer(web_url);
                    stringBuffer.append("/").append(openid);
                    stringBuffer.append("/").append(userName);
                    stringBuffer.append("/").append(access_token);
                    stringBuffer.append("/").append(paramSign);
                    url = stringBuffer.toString();
                    // Set before loading so the credentialled page starts a new history, and Back
                    // cannot return to the page shown before login.
                    needClearHistory = true;
                    webview.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            webview.loadUrl(web_url);
        }
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.pull_webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 设置内置的缩放控件。若为false，
        // 则该WebView不可缩放
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true); // 设置是否开启 application
        // cache功能
        settings.setDomStorageEnabled(true); // 使用localStorage则必须打开
        settings.setSavePassword(false); // 设置webview不保存密码
        // Pages are always fetched from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 启用js脚本的执行
        // Exposes JavaScriptObject to page scripts as the global "smarthome". It is only added
        // from API 17, where only methods marked @JavascriptInterface can be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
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
                // The toolbar title follows the page's own title.
                myTitle = title;
                tv_shop_title.setText(myTitle);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden only at 100 and shown again for any lower value, so a new load
                // brings it back.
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 编辑地址
                if (url.contains("editAddress")) {
                    // Skips the keyword and one separator character, then splits on "="; e.g.
                    // ".../editAddress/id=42" gives "id=42", then ["id","42"], and addrId "42".
                    // Without an "=" nothing opens.
                    String[] str = url.substring(url.indexOf("editAddress") + "editAddress".length() + 1, url.length()).split("=");
                    if (str.length > 1) {
                        startActivityForResult(new Intent(ShoppingWebActivity.this, AddAddressActivity.class).putExtra("addrId", str[1]), ADDADDRESSFORESULT);
                    }
                }
                // 支付
                else if (url.contains("toPlay")) {
                    // When this screen was opened for an order list, an after-sales list or a
                    // product detail, it is finished, while the payment screen below still opens.
                    if (web_url.contains("orderList") || web_url.contains("afterSalesList") || web_url.contains("isProductDetail")){
                        finish();
                    }
                    try {
                        Intent intent = new Intent(ShoppingWebActivity.this, PayOnlineActivity.class);
                        // Everything after "toPlay" and one separator is the encrypted parameter
                        // string, decrypted before it is handed to the payment screen.
                        String payParams = url.substring(url.indexOf("toPlay")
                                + "toPlay".length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + payParams);
                        intent.putExtra("payParams", BackAES.decrypt(payParams, "YOUR_AES_KEY_16B", 0));
                        startActivityForResult(intent, ORDERRESULT);
                    } catch (Exception e) {
                        // A decryption or parsing failure is only logged; no payment screen opens
                        // and the page stays as it is.
                        LogUtils.e("toPlay error" + e.getMessage());
                    }
                }
                // 增加新地址
                else if (url.contains("addAddress")) {
                    startActivityForResult(new Intent(ShoppingWebActivity.this, AddAddressActivity.class), ADDADDRESSFORESULT);
                }
                // 跳转登陆
                else if (url.contains("toLogin")) {
                    // Replaces this screen with the login screen instead of waiting for a result.
                    startActivity(new Intent(ShoppingWebActivity.this, Smarthome_LoginActivity.class));
                    finish();
                }
                // 联系商家
                else if (url.contains("toContactMerchant")) {
                    // The text after the keyword is taken as the phone number; an empty value
                    // shows no dialog.
                    String payParams = url.substring(url.indexOf("toContactMerchant")
                            + "toContactMerchant".length() + 1, url.length());
                    if (!payParams.equals("")){
                        telDialog(payParams);
                    }
                }
                // 申请退货
                else if (url.contains("applicationReturns")) {
                    // Expects exactly "orderId/typeAfter" after the keyword; e.g.
                    // ".../applicationReturns/123/2" gives orderId "123" and typeAfter "2". Any
                    // other segment count is ignored.
                    String[] str = url.substring(url.indexOf("applicationReturns") + "applicationReturns".length() + 1, url.length()).split("/");
                    if (str.length == 2) {
                        startActivityForResult(new Intent(ShoppingWebActivity.this, ReturnGoodsActivity.class)
                                .putExtra("type", "returns").putExtra("orderId", str[0]).putExtra("typeAfter", str[1]), RETURNGOODS);
                    }
                }
                // 申请退款
                else if (url.contains("applyForRefund")) {
                    // Same format as returns; only the "type" extra differs ("refund").
                    String[] str = url.substring(url.indexOf("applyForRefund") + "applyForRefund".length() + 1, url.length()).split("/");
                    if (str.length == 2) {
                        startActivityForResult(new Intent(ShoppingWebActivity.this, ReturnGoodsActivity.class)
                                .putExtra("type", "refund").putExtra("orderId", str[0]).putExtra("typeAfter", str[1]), RETURNGOODS);
                    }
                }
                // 发送显示弹窗的广播
                else if (url.contains("forwardToLogin")){
                    // Only sends the broadcast; showing the dialog is left to whatever receives
                    // this action.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    sendBroadcast(intent);
                }
                // 错误信息
                else if (url.contains("errMsg")){
                    try {
                        // The message is URL-decoded first. A message containing the
                        // login-authorization-failure text shows the logout dialog, which is
                        // created once and reused; any other message is shown as a toast.
                        String msg = URLDecoder.decode(url.substring(url.indexOf("errMsg")+"errMsg".length()+1,url.length()),"utf-8");
                        if (msg.contains("登录授权失败")){
                            if (loginDialog == null) {
                                loginDialog();
                            }
                            loginDialog.show();
                        }else {
                            SmartCommon.toastShort(ShoppingWebActivity.this,msg);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // 复制订单号
                else if (url.contains("copeOrderId")){
                    try {
                        // The URL-decoded text after the keyword is put on the clipboard as plain
                        // text.
                        String msg = URLDecoder.decode(url.substring(url.indexOf("copeOrderId")+"copeOrderId".length()+1,url.length()),"utf-8");
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", msg);
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        SmartCommon.toastshort(ShoppingWebActivity.this,"文本已复制").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // 普通链接
                else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading on after each page if it is off.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs after every history update, but clears history only once per set flag, so
                // only the entry just added remains.
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The local error page replaces the history; refresh detects "shop_error" in the
                // current URL and reloads web_url instead of the error page.
                needClearHistory = true;
                view.loadUrl("file:///android_asset/shop_error.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * Builds a new dialog on each call. Confirming opens the dialer with the number filled in
     * (ACTION_DIAL) and does not place the call.
     */
    public void telDialog(final String tel){
        myDialog = new MyDialog(this);
        myDialog.setTitle("呼叫："+tel);
        myDialog.setCancelButton("取消",null);
        myDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tel));
                startActivity(intent);
            }
        });
        myDialog.show();
    }
    // 退出当前账号弹窗
    private void loginDialog() {
        // Confirming logs the user out: it closes the screen, removes cookies, removes the stored
        // user, sets the push alias to empty and logs out of the chat client. Cancel does nothing.
        loginDialog = new CustomDialog(this, R.style.smarthome_mystyle, R.layout.smarthome_dialog_login, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                finish();
                clearWebViewCache();
                removeUser();
                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                    }
                });
                EMClient.getInstance().logout(true);
                loginDialog.dismiss();
            }

            @Override
            public void cancel(View v) {
            }
        });
    }

    public void clearWebViewCache(){
        // The sync manager instance is created before removeAllCookie, as older Android versions
        // require.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    // 刷新和分享弹窗
    private void initPopupWindow(View parent) {
        // The popup and its listeners are built once and reused; the settings below are applied
        // again on each show.
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pupView = layoutInflater.inflate(
                    R.layout.popupwindow_shop_right_menu, null);
            TextView tv_refresh = (TextView) pupView
                    .findViewById(R.id.tv_refresh);
            TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);
            tv_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same retry rule as the toolbar refresh: from the error page, reload the
                    // starting address; otherwise reload the current page.
                    if (webview.getUrl().contains("android_asset/shop_error")) {
                        needClearHistory = true;
                        webview.loadUrl(web_url);
                    } else {
                        webview.reload();
                    }
                    pw.dismiss();
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareUtil.showShare(ShoppingWebActivity.this, webview.getUrl());
                    pw.dismiss();
                }
            });
            pw = new PopupWindow(pupView, width / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A background drawable is set so that touches outside dismiss the popup on older Android
        // versions.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(parent, 0, 0);
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            // The WebView is removed from its parent before destroy() so the layout no longer
            // holds it.
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            webview.destroy();

        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an order list page (status null or 1 to 4) closes the screen instead of going
        // back; e.g. ".../orderList/2" finishes. With no history, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            String url = webview.getUrl();
            if (url.contains("orderList/null") || url.contains("orderList/1") || url.contains("orderList/2")
                    || url.contains("orderList/3") || url.contains("orderList/4")) {
                finish();
            } else {
                webview.goBack(); // goBack()表示返回WebView的上一页面
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_refresh:
                if (webview.getUrl().contains("android_asset/shop_error")) {
                    needClearHistory = true;
                    webview.loadUrl(web_url);
                } else {
                    webview.reload();
                }
                break;
            case R.id.tv_shop_close:
                finish();
                break;
            // Same order-list rule as the hardware Back key, but it also finishes when there is no
            // history.
            case R.id.tv_shop_back:
                String url = webview.getUrl();
                if (webview.canGoBack()) {
                    if (url.contains("orderList/null") || url.contains("orderList/1") || url.contains("orderList/2")
                            || url.contains("orderList/3") || url.contains("orderList/4")) {
                        finish();
                    } else {
                        webview.goBack(); // goBack()表示返回WebView的上一页面
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread, so the JavaScript bridge's calls end up there. what 0 is a dial
     * dialog with the number in obj, 1 the logout dialog, 2 a refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String tel = (String) msg.obj;
                    telDialog(tel);
                    break;
                case 1:
                    // Builds a new dialog each time, replacing any earlier one held in
                    // loginDialog.
                    loginDialog();
                    loginDialog.show();
                    break;
                case 2:
                    if (webview.getUrl().contains("android_asset/shop_error")) {
                        needClearHistory = true;
                        webview.loadUrl(web_url);
                    } else {
                        webview.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 供js调用的接口类
    final class JavaScriptObject {
        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void refresh() {//刷新当前页面
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void call_phone(String tel) {//拨打电话
            android.os.Message message = new android.os.Message();
            message.obj = tel;
            message.what = 0;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void isLogin() {//要求登录
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An added or edited address reloads the page only when the address screen reports
        // RESULT_OK.
        if (requestCode == ADDADDRESSFORESULT) {
            if (resultCode == RESULT_OK) {
                webview.reload();
            }
        } else if (requestCode == ORDERRESULT) {//支付页面返回后重新加载
                // After payment the page is always rebuilt, whatever the result code, with history
                // cleared.
                needClearHistory = true;
                webview.loadUrl(url != null ? url : web_url);
        } else if (requestCode == RETURNGOODS) {//退货退款成功跳转
            // Result 1 switches to the after-sales list address ending in 1, and result 2 to the
            // one ending in 0. split(true) then adds the credentials and signature. Other codes
            // leave the page as it is.
            if (resultCode == 1) {
                needClearHistory = true;
                web_url = "https://h5.shop.example/#/afterSalesList/1";
                split(true);
            } else if (resultCode == 2){
                needClearHistory = true;
                web_url = "https://h5.shop.example/#/afterSalesList/0";
                split(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Hosts a group-buy product detail web page in a WebView and turns special URLs the page navigates
 * to into native screens. onCreate reads the product, team and shop ids from the launching Intent
 * and the stored user name, openid and access token, then loads the URL that getGroupBuyUrl builds
 * from those values plus a signed parameter string. setupViews configures the WebView and installs
 * a client whose shouldOverrideUrlLoading checks each requested URL for keywords in a fixed order
 * to open address, payment, login, refund, share or dialer flows; unmatched URLs load in place.
 * The activity registers on the default EventBus in onCreate, unregisters in onDestroy, and closes
 * itself when a GoHomePage event arrives.
 */
package com.velrovel.community.main.shopping;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bus.GoHomePage;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.utils.aes.base64.BackAES;
import com.velrovel.community.view.MyDialog;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 直接进入拼团中的商品详情
 */
public class GoGroupBuyWebActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GoGroupBuyWebActivity";

    /**
     * Intent extra keys a caller may set before starting this activity; each one is optional and
     * is read only if present.
     */
    public static final String EXTRAS_PROD_ID = "EXTRAS_PROD_ID";
    public static final String EXTRAS_TEAM_ID = "EXTRAS_TEAM_ID";
    public static final String EXTRAS_SHOP_ID = "EXTRAS_SHOP_ID";

    private WebView mWebView;
    private TextView mTvGroupTitle;
    private ProgressBar mPbLoading;

    private String mUserName;
    private String mOpenId;
    private String mAccessToken;    // 获取保存的token

    /**
     * Default to empty strings, so a missing extra leaves an empty path segment in the page URL;
     * mShopId has no default, and StringBuilder appends the text "null" for it when the extra is
     * missing.
     */
    private String mProdId = "";
    private String mTeamId = "";
    private String mShopId;

    /**
     * Request code passed to every startActivityForResult call here, including the return and
     * refund screens, not only address editing.
     */
    private static final int ADDADDRESSFORESULT = 101;   // 添加或编辑地址
    /**
     * Base page URL; getGroupBuyUrl appends its path segments after the trailing slash.
     */
    private static final String WEB_URL = "https://h5.example/#/productDetail/";

    // 支付接口的匹配
    private static final String URL_TO_PAY = "topay";
    /**
     * "toptpay" does not contain "topay", so the earlier topay branch does not capture these URLs;
     * a URL containing both keywords would still go to the topay branch first.
     */
    private static final String URL_TO_PT_PAY = "toptpay";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_groupbuy);
        // setupViews has to run before loadUrl below because it is what assigns mWebView.
        setupViews();

        if (getIntent().hasExtra(EXTRAS_PROD_ID)) {
            mProdId = getIntent().getStringExtra(EXTRAS_PROD_ID);
        }

        if (getIntent().hasExtra(EXTRAS_TEAM_ID)) {
            mTeamId = getIntent().getStringExtra(EXTRAS_TEAM_ID);
        }
        if (getIntent().hasExtra(EXTRAS_SHOP_ID)) {
            mShopId = getIntent().getStringExtra(EXTRAS_SHOP_ID);
        }

        // Missing preferences yield empty strings, which then become empty segments in the page
        // URL.
        mUserName = BaseApplication.getSharedPreferencesUser().getString("username", "");
        mOpenId = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token","");
        // Loaded only after all six fields are set, since getGroupBuyUrl reads every one of them.
        mWebView.loadUrl(getGroupBuyUrl());
        // The isRegistered check keeps a second registration of the same subscriber from being
        // attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Replaces the current page with a blank document before destroy so the page stops
            // running first.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.destroy();
        }
        // Unregistering here stops GoHomePage events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon and the back text both step back through WebView history when they can
        // and finish otherwise; the home icon and the close text always finish.
        switch (v.getId()) {
            case R.id.tv_shop_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            case R.id.iv_shop_home:
                finish();
                break;
            case R.id.iv_shopping_close:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_shop_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_shop_close:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread; any non-null GoHomePage posted to the default EventBus while this
     * activity is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GoHomePage(GoHomePage event) {   // 关闭购物车页面通知
        if (event != null) {
            finish();
        }
    }

    /**
     * 自定义返回键的事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first walks the WebView history; only when there is no earlier page, or for any
        // other key, does the superclass handle the event.
        if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 获取购物车需要显示的地址,包含用户名,openId,token
     */
    private String getGroupBuyUrl() {
        // A TreeMap keeps the keys in sorted order (accessToken, openId, userName), so the map
        // handed to the signing helper iterates in a stable order.
        Map<String, String> paraMap = new TreeMap<>();
        paraMap.put("openId", mOpenId);
        paraMap.put("userName", mUserName);
        paraMap.put("accessToken", mAccessToken);
        String param = WlsqUtil.getSignByParam(paraMap);    //获取请求网络的签名加密后的参数

        StringBuilder sb = new StringBuilder(WEB_URL);

        try {
            // Base64 of the token's bytes in the platform default charset, with CR and LF removed
            // because a line break inside a path segment would split the URL.
            String ivString = Base64Utils.encryptBASE64(mAccessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            // Resulting path is prodId/shopId/teamId/openId/userName/encodedToken/signedParams;
            // for example prodId 12, shopId 3 and no team id give .../productDetail/12/3//... with
            // an empty team segment.
            sb.append(mProdId);
            sb.append("/").append(mShopId);
            sb.append("/").append(mTeamId);
            sb.append("/").append(mOpenId);
            sb.append("/").append(mUserName);
            sb.append("/").append(ivString);    // accessToken
            sb.append("/").append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getGroupBuyUrl: " + mProdId);
        return sb.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        findViewById(R.id.tv_shop_refresh).setOnClickListener(this);
        findViewById(R.id.iv_shopping_close).setOnClickListener(this);
        findViewById(R.id.iv_shop_home).setOnClickListener(this);

        TextView tvBack = (TextView) findViewById(R.id.tv_shop_back);
        tvBack.setOnClickListener(this);
        tvBack.setVisibility(View.GONE);

        TextView tvClose = (TextView) findViewById(R.id.tv_shop_close);
        tvClose.setOnClickListener(this);
        tvClose.setVisibility(View.GONE);

        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mTvGroupTitle = (TextView) findViewById(R.id.tv_shop_title);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSetting = mWebView.getSettings();
        // The page relies on JavaScript, DOM storage and the application cache enabled below;
        // without them it may not render or keep state.
        webSetting.setAllowFileAccess(true);    // 设置可以访问文件
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);   // 不支持缩放
        webSetting.setBuiltInZoomControls(false);   //设置内置的缩放控件。
        webSetting.setUseWideViewPort(true);    // 自适应屏幕
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);    // 开启h5(APPCache)缓存功能
        webSetting.setDomStorageEnabled(true);  // 开启DOM storage 功能
        webSetting.setJavaScriptEnabled(true);  // 开启JavaScript支持
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The page title is mirrored into the header text view, and progress drives the loading
        // bar.
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 获取网页标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvGroupTitle.setText(title);
                super.onReceivedTitle(view, title);
            }

            /**
             * 获取网页加载的进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden only at exactly 100 and shown for every other value, so it
                // reappears whenever a new load begins.
                if (newProgress == 100) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);
                }
                mPbLoading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {  // 网页加载开始
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: url= > " + url);

                // Cleared on every intercepted navigation, so only a toptpay URL handled in this
                // same call leaves an order number behind.
                PaySucessActivity.sOrderNum = "";

                if (url.contains("editAddress") ) {  // 编辑地址
                    // Takes the text after the keyword plus one separator character and splits it
                    // on '='; for example .../editAddress?addrId=42 gives ["addrId","42"] and
                    // opens the editor with addrId 42. With no '=' nothing opens.
                    String[] split = url.substring(url.indexOf("editAddress") + "editAddress".length() + 1, url.length()).split("=");
                    if (split.length > 1) {
                        startActivityForResult(new Intent(GoGroupBuyWebActivity.this, AddAddressActivity.class).putExtra("addrId", split[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains(URL_TO_PAY)) {  // 一键购点击之后跳转到支付页面
                    String payParams = "";
                    try {
                        // The encrypted payload starts one character past the keyword; any failure
                        // here is logged and leaves payParams empty, so the payment screen is not
                        // opened.
                        String biPayParams = url.substring(url.indexOf(URL_TO_PAY) + URL_TO_PAY.length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + biPayParams);
                        payParams = BackAES.decrypt(biPayParams, "YOUR_AES_KEY_16B", 0); // 解密
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }
                    LogUtils.e(TAG, "加密后 ==  " + payParams);
                    if (TextUtils.isEmpty(payParams)) {
                        Log.i(TAG, "支付参数错误");
                    } else {
                        Intent intent = new Intent(GoGroupBuyWebActivity.this, PlayActivity.class);
                        intent.putExtra("payParams", payParams);
                        intent.putExtra("type", "shop");
                        startActivity(intent);
                    }
                } else if (url.contains(URL_TO_PT_PAY)) {   // 拼团支付跳转
                    String payParams = "";
                    try {
                        String biPayParams = url.substring(url.indexOf(URL_TO_PT_PAY) + URL_TO_PT_PAY.length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + biPayParams);
                        payParams = BackAES.decrypt(biPayParams, "YOUR_AES_KEY_16B", 0); // 解密
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }
                    LogUtils.e(TAG, "加密后 ==  " + payParams);
                    if (TextUtils.isEmpty(payParams)) {
                        Log.i(TAG, "支付参数错误");
                    } else {
                        // 获取订单号
                        PaySucessActivity.sOrderNum = payParams.substring(payParams.lastIndexOf("_") + "_".length(), payParams.length());
                        Log.i(TAG, " ==  " + PaySucessActivity.sOrderNum);
                        // 保存订单号
                        SharedPreferences.Editor et = BaseApplication.getSharedPreferencesShopping().edit();
                        et.putString("SP_KEY_ORDER_NUM",  PaySucessActivity.sOrderNum);
                        et.apply();
                        // 跳转
                        Intent intent = new Intent(GoGroupBuyWebActivity.this, PlayActivity.class);
                        intent.putExtra("payParams", payParams);
                        intent.putExtra("type", "shop");
                        startActivity(intent);
                    }

                } else if (url.contains("toLogin")) {
                    startActivity(new Intent(GoGroupBuyWebActivity.this, LoginActivity.class));
                } else if (url.contains("toContactMerchant")) {  // 联系商家
                    // Text after the keyword and one separator is treated as the phone number; for
                    // example toContactMerchant/5551234 gives 5551234, and an empty remainder
                    // opens no dialog.
                    String payParams = url.substring(url.indexOf("toContactMerchant") + "toContactMerchant".length() + 1, url.length());
                    if (!payParams.equals("")) { // payParams即为电话号码
                        telDialog(payParams);
                    }
                } else if (url.contains("addAddress")) {  // 添加地址 addAddress
                    startActivityForResult(new Intent(GoGroupBuyWebActivity.this, AddAddressActivity.class), ADDADDRESSFORESULT);
                } else if (url.contains("applicationReturns")) {   // 申请退换货 /orderId/typeAfter
                    // Exactly two parts are required, orderId then typeAfter, as in
                    // applicationReturns/880/1; any other count opens nothing.
                    String[] split = url.substring(url.indexOf("applicationReturns") + "applicationReturns".length() + 1, url.length()).split("/");
                    if (split.length == 2) {
                        startActivityForResult(new Intent(GoGroupBuyWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "returns").putExtra("orderId", split[0]).putExtra("typeAfter", split[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("applyForRefund")) {   // 申请退款 /orderId/typeAfter
                    String[] split = url.substring(url.indexOf("applyForRefund") + "applyForRefund".length() + 1, url.length()).split("/");
                    if (split.length == 2) {
                        startActivityForResult(new Intent(GoGroupBuyWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "refund").putExtra("orderId", split[0]).putExtra("typeAfter", split[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("forwardToLogin")) {   // 广播通知显示对话框
                    // The same broadcast action is sent by the errMsg branch when login
                    // authorization fails, so one receiver handles both cases.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    sendBroadcast(intent);
                } else if (url.contains("errMsg")) {
                    try {
                        // The text after errMsg is URL-decoded; if it contains the
                        // login-authorization-failure phrase, the dialog broadcast is sent, and
                        // any other message is shown as a toast.
                        String msg = URLDecoder.decode(url.substring(url.indexOf("errMsg") + "errMsg".length() + 1, url.length()), "utf-8");
                        if (msg.contains("登录授权失败")) {
                            Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                            sendBroadcast(intent);
                        } else {
                            Common.toastshort(GoGroupBuyWebActivity.this, msg).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {  // 复制订单号
                    try {
                        // The decoded text after the keyword is placed on the system clipboard as
                        // plain text.
                        String msg = URLDecoder.decode(url.substring(url.indexOf("copeOrderId") + "copeOrderId".length() + 1, url.length()), "utf-8");
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", msg);  // 将 ClipData 内容放到系统剪贴板里
                        cm.setPrimaryClip(mClipData);
                        Common.toastshort(GoGroupBuyWebActivity.this, "复制成功").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("toshare")) {  //分享
                    try {
                        // Share parsing errors are caught here so a malformed share URL only logs.
                        splitToShareUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean z) {
                super.doUpdateVisitedHistory(webView, url, z);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {  // 页面加载完成
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(TAG, "onReceivedError: " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancels the load on any SSL error, so a page with a certificate problem is not
                // shown.
                sslErrorHandler.cancel();
            }

        });

    }

    /**
     * 切分分享的url
     */
    private void splitToShareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 分享参数以 !!_ 分隔
            String[] split = url.substring(15, url.length()).split("!!_");
            if (split != null && split.length == 4) {
                ShareUtil.showShare(GoGroupBuyWebActivity.this, split[0], split[1], split[2], split[3]);
            }
        }

    }

    /**
     * 拨打电话
     */
    public void telDialog(final String tel) {
        // The confirm button dismisses the dialog and opens the system dialer with the number
        // prefilled; ACTION_DIAL does not place the call itself. Cancel has no listener.
        final MyDialog myDialog = new MyDialog(this);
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

}

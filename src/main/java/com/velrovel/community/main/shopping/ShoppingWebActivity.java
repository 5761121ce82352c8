/*
 * Shows a shop web page in a WebView and connects it to native screens. The starting address comes
 * from intent extras. When "isAppend" is set, the app adds the user's openid, username, Base64
 * access token and a parameter signature to it, as query parameters for the "tool" type or as path
 * segments otherwise. The page is rebuilt whenever onResume sees that the login state has changed.
 * Page navigations are caught in shouldOverrideUrlLoading, where keywords in the URL open address,
 * payment, return, login, dialer, clipboard or share actions. The shared needClearHistory flag,
 * set before a fresh load, makes doUpdateVisitedHistory wipe the back history once.
 */
package com.velrovel.community.main.shopping;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.EMClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.IllegaQueryActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.utils.aes.base64.BackAES;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MyDialog;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class ShoppingWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    /**
     * True when web_url must have the user's credentials added before loading, through split or
     * splitTool.
     */
    private boolean isAppend;
    /**
     * Base address from the intent. onActivityResult replaces it with an after-sales list address
     * after a return or refund screen reports back.
     */
    private String web_url;
    private String form;
    private ProgressBar pb_loading;
    private ImageView tv_shop_refresh;
    private TextView tv_shop_right;
    private TextView tv_shop_title;
    private TextView tv_shop_back;
    private TextView tv_shop_close;
    private String userName;
    /**
     * Last address built with credentials. After a payment returns, it is reloaded instead of
     * web_url.
     */
    private String url;
    private String openid;
    private String accessToken;
    private CustomDialog loginDialog;

    @Override
    public void onClick(View v) {
        // The header buttons share this one listener and are told apart by view id.
        int i = v.getId();
        if (i == com.velrovel.community.R.id.tv_shop_refresh) {
            isLogin = BaseApplication.isLogin();
            // Reloading the bundled error page would only show the error again, so the original
            // address is rebuilt instead. For isAppend pages, split adds fresh credentials for the
            // current login state.
            if (webview.getUrl().contains("android_asset/shop_error")) {
                if (isAppend) {
                    split(isLogin);
                } else {
                    // Set before loading so the error page is dropped from the back history.
                    needClearHistory = true;
                    webview.loadUrl(web_url);
                }
            } else {
                webview.reload();
            }
        } else if (i == com.velrovel.community.R.id.tv_shop_close) {
            finish();
        } else if (i == com.velrovel.community.R.id.tv_shop_back) {
            String url = webview.getUrl();
            if (webview.canGoBack()) {
                // On order-list and lease-list pages, Back closes the screen even when there is
                // history. onKeyDown keeps the same list of URL fragments.
                if (url.contains("orderList/null") || url.contains("orderList/1") ||
                        url.contains("orderList/2") || url.contains("orderList/3") ||
                        url.contains("leaseList/") || url.contains("orderList/4")) {
                    finish();
                } else {
                    webview.goBack();
                }
            } else {
                finish();
            }
        } else if (i == com.velrovel.community.R.id.tv_shop_right) {
            // This button is shown only for myGold pages (see onCreate). It closes this screen and
            // opens a new one on the gold mall address without credentials.
            if (!TextUtils.isEmpty(web_url) && web_url.contains("myGold")) {
                finish();
                VillagesBean villagesBean = ComDatabaseHelper.getInstance(this).selectVillagesOne(openid);
                int shopid = 1;
                if (villagesBean != null) {
                    shopid = villagesBean.getShop_id();
                    // A missing record or a stored shop id of 0 falls back to 1. Here the value is
                    // only logged.
                    if (shopid == 0) {
                        shopid = 1;
                    }
                }
                Log.e(TAG, "villagesBean.getShop_id()----" + shopid);
                startActivity(new Intent(this, ShoppingWebActivity.class)
                        .putExtra("isAppend", false)
                        .putExtra("activityType", "shop")
                        .putExtra("url", "https://h5.shop.example/#/goldMall"));
            }
        }
    }

    /**
     * URL keyword that marks a payment request. The encrypted payment parameters follow it after
     * one separator character.
     */
    private static final String URL_TO_PAY = "topay";
    /**
     * Set in onCreate from the stored village record, or 1 when there is none, and sent as the
     * shopid query parameter by splitTool. Unlike the right-button handler, a stored 0 is kept
     * here.
     */
    private int shopid;
    private ComDatabaseHelper comDatabaseHelper;
    private boolean isLogin = false;
    private static final String TAG = "ShoppingWebActivity";
    /**
     * Public static, so other classes can read it. It is overwritten on every onCreate with the
     * record for the current openid, which may be null.
     */
    public static VillagesBean commomVillBeans;
    /**
     * Request codes that onActivityResult switches on. Each native screen started for a result
     * uses one of them.
     */
    private static final int LOGIN = 10010;
    private MyDialog myDialog;
    private static final int ADDADDRESSFORESULT = 101;
    private static final int ORDERRESULT = 102;
    private static final int RETURNGOODS = 103;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_web);
        dialog.setCanceledOnTouchOutside(false);
        initView();
        // Builds the logout dialog early so the field is set before any JavaScript call. Handler
        // case 1 builds it again before showing it.
        loginDialog();
        // activityType "tool" selects the query-string form of the credential URL. Any other value
        // uses the path form.
        form = getIntent().getExtras().getString("activityType");
        web_url = getIntent().getExtras().getString("url");
        isAppend = getIntent().getExtras().getBoolean("isAppend");
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);
        if (commomVillBeans == null) {
            shopid = 1;
        } else {
            shopid = commomVillBeans.getShop_id();
        }
        isLogin = BaseApplication.isLogin();
        // Picks how the first page loads. onResume repeats this same choice when the login state
        // changes.
        if (isAppend) {
            if (form.equals("tool")) {
                splitTool();
            } else {
                split(isLogin);
            }
        } else {
            needClearHistory = true;
            webview.loadUrl(web_url);
        }
        // myGold pages swap the refresh icon for a text button that opens the prize exchange.
        if (!TextUtils.isEmpty(web_url) && web_url.contains("myGold")) {
            tv_shop_refresh.setVisibility(View.GONE);
            tv_shop_right.setVisibility(View.VISIBLE);
            tv_shop_right.setText("兑换奖品");
        } else {
            tv_shop_refresh.setVisibility(View.VISIBLE);
            tv_shop_right.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // isLogin holds the state used for the last load. On the first resume after onCreate the
        // two are equal, so the page is not loaded twice. Returning from a login or logout
        // elsewhere reloads it with or without credentials.
        boolean login = BaseApplication.isLogin();
        if (isLogin != login) {
            isLogin = login;
            if (isAppend) {
                if (form.equals("tool")) {
                    splitTool();
                } else {
                    split(isLogin);
                }
            } else {
                needClearHistory = true;
                webview.loadUrl(web_url);
            }

        }
        super.onResume();
    }

    /**
     * Builds the "tool" address: web_url followed by a query string. The signature is computed
     * from a TreeMap with keys sorted as access_token, openId, userName over the raw token. The
     * URL carries the Base64 token. For example, web_url "X" with openid "o" and username "u"
     * becomes "X?access_token=B&shopid=1&openid=o&userName=u&sign=S".
     */
    private void splitTool() {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("access_token", accessToken);
        paramMap.put("userName", userName);
        paramMap.put("openId", openid);
        String paramSign = WlsqUtil.getSignByParam(paramMap);
        try {
            // Carriage returns and newlines are removed because a Base64 encoder may wrap long
            // output into lines, which would break the URL.
            String accessToken_base = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            StringBuffer stringBuffer = new StringBuffer(web_url);
            stringBuffer.append("?access_token=").append(accessToken_base);
            stringBuffer.append("&shopid=").append(shopid);
            stringBuffer.append("&openid=").append(openid);
            stringBuffer.append("&userName=").append(userName);
            stringBuffer.append("&sign=").append(paramSign);
            url = stringBuffer.toString();
            // The new page becomes the only history entry, so Back cannot return to a page loaded
            // with the previous credentials.
            needClearHistory = true;
            Log.e(TAG, web_url);
            webview.loadUrl(stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * When logged in, loads web_url/openid/userName/base64Token/sign and stores it in url. Note
     * that the signature key here is "accessToken", not "access_token". When logged out, web_url
     * loads unchanged, url is not updated and history is not cleared.
     */
    private void split(boolean Login) {
        if (Login) {
            // 登录后的商城地址：web_url/openid/userName/accessToken/sign
            openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
            accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
            userName = BaseApplication.getSharedPreferencesUser().getString("username", "");

            try {
                Map<String, String> paramMap = new TreeMap<>();
                paramMap.put("accessToken", accessToken);
                paramMap.put("userName", userName);
                paramMap.put("openId", openid);
                String paramSign = WlsqUtil.getSignByParam(paramMap);
                // Uses the community Base64Utils, while splitTool uses the smarthome one. The
                // CR/LF removal is the same.
                String accessToken_base = com.velrovel.community.utils.Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
                StringBuffer stringBuffer = new StringBuffer(web_url);
                stringBuffer.append("/").append(openid);
                stringBuffer.append("/").append(userName);
                stringBuffer.append("/").append(accessToken_base);
                stringBuffer.append("/").append(paramSign);
                url = stringBuffer.toString();
                needClearHistory = true;
                Log.e(TAG, web_url);
                webview.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webview.loadUrl(web_url);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        webview = findViewById(com.velrovel.community.R.id.pull_webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // With LOAD_NO_CACHE, pages are always fetched from the network rather than from the
        // WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不加载缓存内容
        settings.setJavaScriptEnabled(true);


        // The bridge is exposed to page scripts as "smarthome" only from API 17 on. From that
        // level, only methods marked @JavascriptInterface can be called from JavaScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
        pb_loading = findViewById(com.velrovel.community.R.id.pb_loading);
        tv_shop_refresh = findViewById(com.velrovel.community.R.id.tv_shop_refresh);
        tv_shop_refresh.setOnClickListener(this);
        tv_shop_right = findViewById(com.velrovel.community.R.id.tv_shop_right);
        tv_shop_right.setOnClickListener(this);
        tv_shop_title = findViewById(com.velrovel.community.R.id.tv_shop_title);
        tv_shop_back = findViewById(com.velrovel.community.R.id.tv_shop_back);
        tv_shop_close = findViewById(com.velrovel.community.R.id.tv_shop_close);
        tv_shop_close.setOnClickListener(this);
        tv_shop_back.setOnClickListener(this);


        // Copies each page title into the header and shows the progress bar until progress reaches
        // 100.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e(TAG, "title-----" + title);
                tv_shop_title.setText(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                }
                pb_loading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }


        });


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


            // Always returns true, so the WebView never navigates on its own. Plain URLs are
            // loaded explicitly in the final else. The keywords are checked in order and the first
            // substring match wins, so a URL with two keywords is handled only by the earlier
            // branch.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading----" + url);

                if (url.contains("editAddress")) {
                    // Takes the text after "editAddress" and one separator character, then splits
                    // it on "=". For ".../editAddress/addrId=42" this gives ["addrId", "42"], and
                    // 42 is passed as the address id. Without an "=" nothing opens.
                    String[] str = url.substring(url.indexOf("editAddress") + "editAddress".length() + 1, url.length()).split("=");
                    if (str.length > 1) {
                        startActivityForResult(new Intent(ShoppingWebActivity.this, AddAddressActivity.class).putExtra("addrId", str[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains(URL_TO_PAY)) {
                    // When this screen was opened on an order or after-sales list, it closes
                    // itself before the payment screen is started.
                    if (web_url.contains("orderList") || web_url.contains("afterSalesList")) {
                        finish();
                    }
                    try {
                        Intent intent = new Intent(ShoppingWebActivity.this, PlayActivity.class);
                        // Everything after "topay" and one separator character is the encrypted
                        // parameter string. It is decrypted with BackAES and handed to
                        // PlayActivity. If decryption throws, the error is logged and no payment
                        // screen opens.
                        String pay = url.substring(url.indexOf(URL_TO_PAY) + URL_TO_PAY.length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + pay);
                        intent.putExtra("payParams", com.velrovel.community.utils.aes.base64.BackAES.decrypt(pay, "YOUR_AES_KEY_016", 0));
                        intent.putExtra("type", "shop");
                        LogUtils.e(TAG, "加密后 ==  " + com.velrovel.community.utils.aes.base64.BackAES.decrypt(pay, "YOUR_AES_KEY_016", 0));
                        startActivityForResult(intent, ORDERRESULT);
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }


                } else if (url.contains("addAddress")) {
                    // Opens the add-address screen. A successful result reloads the page in
                    // onActivityResult.
                    startActivityForResult(new Intent(ShoppingWebActivity.this, AddAddressActivity.class), ADDADDRESSFORESULT);
                } else if (url.contains("toLogin")) {
                    startActivity(new Intent(ShoppingWebActivity.this, LoginActivity.class));
                    finish();
                } else if (url.contains("toContactMerchant")) {
                    // The text after the keyword and one separator character is used as the phone
                    // number. An empty remainder shows no dialog.
                    String tel = url.substring(url.indexOf("toContactMerchant") + "toContactMerchant".length() + 1, url.length());
                    if (!tel.equals("")) {
                        telDialog(tel);
                    }
                } else if (url.contains("applicationReturns")) {
                    // Expects exactly two segments, order id and after-sales type. For example,
                    // "applicationReturns/123/1" gives ["123", "1"]. Any other count is ignored.
                    String[] str = url.substring(url.indexOf("applicationReturns") + "applicationReturns".length() + 1, url.length()).split("/");
                    if (str.length == 2) {
                        //跳转到申请退货页面
                        startActivityForResult(new Intent(ShoppingWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "returns").putExtra("orderId", str[0]).putExtra("typeAfter", str[1]), RETURNGOODS);
                    }
                } else if (url.contains("applyForRefund")) {
                    // Same format as the return branch, but opens the return screen in refund
                    // mode.
                    String[] str = url.substring(url.indexOf("applyForRefund") + "applyForRefund".length() + 1, url.length()).split("/");
                    if (str.length == 2) {
                        //跳到申请退款
                        startActivityForResult(new Intent(ShoppingWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "refund").putExtra("orderId", str[0]).putExtra("typeAfter", str[1]), RETURNGOODS);
                    }
                } else if (url.contains("forwardToLogin")) {
                    // Only sends the SHOWDIALOG broadcast. The page's own navigation is consumed.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    sendBroadcast(intent);
                } else if (url.contains("errMsg")) {
                    try {
                        // The message after the keyword is URL-decoded as UTF-8. A
                        // login-authorisation failure message sends the same broadcast as
                        // forwardToLogin, and any other message is shown as a toast.
                        String errorMsg = URLDecoder.decode(url.substring(url.indexOf("errMsg") + "errMsg".length() + 1, url.length()), "utf-8");
                        if (errorMsg.contains("登录授权失败")) {
                            Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                            sendBroadcast(intent);
                        } else {
                            Common.toastshort(ShoppingWebActivity.this, errorMsg).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {
                    try {
                        // Decodes the order id after the keyword and puts it on the clipboard as
                        // plain text.
                        String orderId = URLDecoder.decode(url.substring(url.indexOf("copeOrderId") + "copeOrderId".length() + 1, url.length()), "utf-8");
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", orderId);
                        clipboard.setPrimaryClip(clip);
                        Common.toastshort(ShoppingWebActivity.this, "复制成功").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.equals("http://tologin.is/")) {
                    Intent intent = new Intent(ShoppingWebActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN);
                } else if (url.contains("illegalQueryView.html")) {
                    // Passes the whole URL to the query screen and marks that it came from the web
                    // page.
                    Intent intent = new Intent(ShoppingWebActivity.this, IllegaQueryActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("from", "web");
                    startActivity(intent);
                } else if (url.contains("leaseList")) {
                    // The navigation is consumed without loading. Only the flag is set, and it is
                    // used at the next history update.
                    needClearHistory = true;
                } else if (url.contains("toshare")) {
                    try {
                        // Any exception while parsing the share URL is caught here, so a malformed
                        // link does nothing.
                        splitToShareUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Turns automatic image loading back on if it is off.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(webView, s);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs after the new entry is recorded, so clearHistory leaves only the current
                // page. Resetting the flag first limits this to one clear per request.
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the bundled error page with history clearing, so Back does not return to
                // the failed page. The refresh paths detect this page by
                // "android_asset/shop_error".
                needClearHistory = true;
                view.loadUrl("file:///android_asset/shop_error.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }
        });
    }

    /**
     * Drops the first 15 characters of the URL and splits the rest on "!!_". Only exactly four
     * parts are passed, in order, to ShareUtil.showShare. Any other count does nothing.
     */
    private void splitToShareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.substring(15, url.length()).split("!!_");
            if (split != null && split.length == 4) {
                ShareUtil.showShare(ShoppingWebActivity.this, split[0], split[1], split[2], split[3]);
            }
        }
    }


    /**
     * Bridge methods called by page scripts. They run off the UI thread, so each one only posts a
     * message code to handler: 0 to dial, 1 to log out and 2 to refresh.
     */
    final class JavaScriptObject {
        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void refresh() {
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void call_phone(String phone) {
            Message message = new Message();
            message.obj = phone;
            message.what = 0;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void isLogin() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
     * the WebView and dialogs can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String tel = (String) msg.obj;
                    telDialog(tel);
                    break;
                case 1:
                    loginDialog();
                    loginDialog.show();
                    break;
                case 2:
                    // Unlike the refresh button, this reloads web_url as it is from the error
                    // page, without adding credentials, even for isAppend pages.
                    if (webview.getUrl().contains("android_asset/shop_error")) {
                        needClearHistory = true;
                        webview.loadUrl(web_url);
                    } else {
                        webview.reload();
                    }
                    break;
            }
        }
    };
    /**
     * Shared by every loading path and doUpdateVisitedHistory. Setting it before a load makes that
     * load the only history entry.
     */
    private boolean needClearHistory = false;

    /**
     * A new dialog is built on each call. OK opens the dialer with the number filled in through
     * ACTION_DIAL, which does not place the call by itself.
     */
    public void telDialog(final String tel) {
        myDialog = new MyDialog(this);
        myDialog.setTitle("呼叫：" + tel);
        myDialog.setCancelButton("取消", null);
        myDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        });
        myDialog.show();
    }


    /**
     * Confirming logs the user out. It closes this screen, removes WebView cookies, calls
     * removeUser, posts ShopSwitchBus, sets the "shopRefresh" preference, sets the push alias to
     * an empty string and logs out of the chat client. Cancel does nothing.
     */
    private void loginDialog() {
        loginDialog = new CustomDialog(ShoppingWebActivity.this, R.style.mystyle, R.layout.dialog_login, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                finish();
                clearWebViewCache();
                removeUser();
                EventBus.getDefault().post(new ShopSwitchBus());
                SmartSharedPreferences.getSharedPreferences(ShoppingWebActivity.this).edit().putBoolean("shopRefresh", true).apply();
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

    /**
     * Only cookies are removed. CookieSyncManager.createInstance is called before CookieManager is
     * used.
     */
    public void clearWebViewCache() {

        //清理Webview的Cookie
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onDestroy() {
        // Removes the WebView from its parent before destroy, so it is not destroyed while still
        // attached to the window.
        if (webview != null) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back follows the same rules as the header back button: list pages close the
        // screen, other pages go back in history, and with no history the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            String url = webview.getUrl();
            if (url.contains("orderList/null") || url.contains("orderList/1") ||
                    url.contains("orderList/2") || url.contains("leaseList/") || url.contains("orderList/3") ||
                    url.contains("orderList/4")) {
                finish();
            } else {
                webview.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches native screen results. A saved address reloads the page only on RESULT_OK.
        // Payment always rebuilds the list with cleared history, from url or web_url.
        if (requestCode == ADDADDRESSFORESULT) {
            if (resultCode == RESULT_OK) {
                webview.reload();
            }
        } else if (requestCode == ORDERRESULT) {
            needClearHistory = true;
            if (isAppend) {
                webview.loadUrl(url);
            } else {
                webview.loadUrl(web_url);
            }
        } else if (requestCode == RETURNGOODS) {
            // Result codes 1 and 2 from the return screen switch web_url to the after-sales list
            // with status 1 or 0. split(true) then adds the stored credentials.
            if (resultCode == 1) {
                needClearHistory = true;
                web_url = "https://h5.shop.example/#/afterSalesList/1";
                split(true);
            } else if (resultCode == 2) {
                needClearHistory = true;
                web_url = "https://h5.shop.example/#/afterSalesList/0";
                split(true);
            }
        } else if (requestCode == LOGIN) {
            // After the login screen, the address is always rebuilt in the query-string form,
            // whatever the result code or activityType.
            splitTool();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}

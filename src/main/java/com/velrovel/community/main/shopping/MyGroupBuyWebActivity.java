/*
 * Shows the user's group-buy pages from an H5 site in a WebView and turns the page's navigations
 * into native actions. onCreate reads the stored user name, openid and access token, and
 * getMyGroupUrl signs them into the start URL. shouldOverrideUrlLoading matches keywords in each
 * URL to open login, dialing, address and return or refund screens, copy to the clipboard, share,
 * toast errors or broadcast a login prompt. An invite-friends URL saves its order number and posts
 * a detail request, and a successful response whose group status isn't 1 launches
 * GroupShareActivity with the detail as JSON.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.MyGroupBuyDetail;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.view.MyDialog;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MyGroupBuyWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String WEB_URL = "https://h5.shop.example/#/mypt/";
    public static final String EXTRAS_SHARE = "EXTRAS_SHARE";
    public static final String TAG = "MyGroupBuyWebActivity";
    private static final String INVITATION_FRIENDS = "toinvitefriends";

    private WebView mWebView;
    private ProgressBar mPbLoading;
    private String mUserName;
    private String mOpenId;
    private String mAccessToken;
    public static final String EXTRAS_ORDER_DETAIL = "EXTRAS_ORDER_DETAIL";
    /**
     * Only one detail request is kept; a new one cancels the previous, and onDestroy cancels
     * whatever is left.
     */
    private Request<JSONMessage> mRequest;
    public static final String GROUPBUY_DETAIL_URL = "https://mallapi.shop.example/p/myorder/detail";

    /**
     * Request code shared by the address screen and the return and refund screens launched from
     * the page.
     */
    private static final int ADDADDRESSFORESULT = 0X065;

    /**
     * Preference key under which the last order number taken from an invite URL is saved.
     */
    public static final String SP_KEY_ORDER_NUM = "SP_KEY_ORDER_NUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_groupbuy);
        setupViews();

        // Read before loadUrl because getMyGroupUrl builds the path from them; missing values
        // become empty strings.
        mUserName = BaseApplication.getSharedPreferencesUser().getString("username", "");
        mOpenId = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");

        mWebView.loadUrl(getMyGroupUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Volley request delivers no response, so a late reply can't open
        // GroupShareActivity after this screen is gone.
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mWebView != null) {
            // Blank content replaces the page before the WebView is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // tv_shop_back and iv_shopping_close behave alike: step back in the page history, or close
        // the screen when there is none; iv_shop_home reloads the signed start URL.
        switch (v.getId()) {
            case R.id.tv_shop_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            case R.id.iv_shop_home:
                if (mWebView != null) {
                    mWebView.loadUrl(getMyGroupUrl());
                }
                break;
            case R.id.tv_shop_close:
                finish();
                break;
            case R.id.tv_shop_back:
                if (mWebView.canGoBack()) {  //网页返回上一个页面
                    mWebView.goBack();
                } else {
                    finish();  //结束当前页面
                }
                break;
            case R.id.iv_shopping_close:
                if (mWebView.canGoBack()) {  //网页返回上一个页面
                    mWebView.goBack();
                } else {
                    finish();  //结束当前页面
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // The back key walks the WebView history first and falls through to the superclass only
        // when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Builds WEB_URL + openId/userName/token/sign, where the sign is computed over the raw token
     * but the path carries its Base64 form.
     */
    private String getMyGroupUrl() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("openId", mOpenId);
        paramMap.put("userName", mUserName);
        paramMap.put("accessToken", mAccessToken);

        String paramSign = WlsqUtil.getSignByParam(paramMap);
        StringBuilder sb = new StringBuilder(WEB_URL);
        try {
            String tokenMd5 = Base64Utils.encryptBASE64(mAccessToken.getBytes());
            // Any CR or LF in the encoded token would split the URL path; if encoding throws, no
            // segment is appended and the bare WEB_URL is returned.
            tokenMd5 = tokenMd5.replaceAll("\r", "").replaceAll("\n", "");
            sb.append(mOpenId);
            sb.append("/").append(mUserName);
            sb.append("/").append(tokenMd5);
            sb.append("/").append(paramSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getMyGroupUrl");
        return sb.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        findViewById(R.id.tv_shop_refresh).setOnClickListener(this);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_shopping_close);
        ivClose.setOnClickListener(this);
        // The close and home icons are hidden but keep their listeners.
        ivClose.setVisibility(View.GONE);
        ImageView ivHome = (ImageView) findViewById(R.id.iv_shop_home);
        ivHome.setOnClickListener(this);
        ivHome.setVisibility(View.GONE);
        TextView tvBack = (TextView) findViewById(R.id.tv_shop_back);
        tvBack.setOnClickListener(this);
        TextView tvClose = (TextView) findViewById(R.id.tv_shop_close);
        tvClose.setOnClickListener(this);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        mWebView = (WebView) findViewById(R.id.webview);

        // JavaScript and DOM storage are on for the H5 page; zoom and multiple windows are off,
        // and the app cache has no size cap.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible for every value below 100 and hides only when loading
                // completes.
                if (newProgress == 100) {
                    mPbLoading.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                mPbLoading.setProgress(newProgress);//设置进度值
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: url= > " + url);
                if (url.contains(INVITATION_FRIENDS)) {
                    // The + 1 skips the separator after the keyword, so
                    // ".../toinvitefriends/12345" gives order number "12345"; the other keyword
                    // branches slice the same way.
                    int end = url.indexOf(INVITATION_FRIENDS) + INVITATION_FRIENDS.length() + 1;
                    int End = url.length();
                    String orderNum = url.substring(end, End);
                    Log.i(TAG, "shouldOverrideUrlLoading: orderNum:" + orderNum);
                    if (!TextUtils.isEmpty(orderNum)) {
                        // The detail request is sent first, then the order number is saved with
                        // apply, which writes to disk in the background.
                        getGroupBuyDetail(orderNum);

                        SharedPreferences sp = BaseApplication.getSharedPreferencesShopping();
                        SharedPreferences.Editor et = sp.edit();
                        et.putString(SP_KEY_ORDER_NUM, orderNum);
                        et.apply();
                    } else {
                        Log.i(TAG, "shouldOverrideUrlLoading: orderNum para error...");
                    }
                } else if (url.contains("toLogin")) {
                    startActivity(new Intent(MyGroupBuyWebActivity.this, LoginActivity.class));
                } else if (url.contains("toContactMerchant")) {
                    // Everything after "toContactMerchant/" is taken as the phone number and shown
                    // in the dial confirmation.
                    int start = url.indexOf("toContactMerchant") + "toContactMerchant".length() + 1;
                    int end = url.length();
                    String payParams = url.substring(start, end);
                    if (!payParams.equals("")) {
                        telDialog(payParams);
                    }
                } else if (url.contains("addAddress")) { //增加地址
                    startActivityForResult(new Intent(MyGroupBuyWebActivity.this, AddAddressActivity.class), ADDADDRESSFORESULT);
                } else if (url.contains("applicationReturns")) {  //申请退货
                    int start = url.indexOf("applicationReturns") + "applicationReturns".length() + 1;
                    int end = url.length();
                    String payParams = url.substring(start, end);
                    // The tail must be exactly orderId/typeAfter, e.g. "applicationReturns/888/2"
                    // gives "888" and "2"; any other segment count is ignored.
                    String[] str = payParams.split("/");
                    if (str.length == 2) {
                        startActivityForResult(new Intent(MyGroupBuyWebActivity.this, ReturnGoodsActivity.class)
                                .putExtra("type", "returns")
                                .putExtra("orderId", str[0])
                                .putExtra("typeAfter", str[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("applyForRefund")) {  //申请退款
                    int start = url.indexOf("applyForRefund") + "applyForRefund".length() + 1;
                    int end = url.length();
                    String payParams = url.substring(start, end);
                    // Same parsing as the returns branch, launched with type "refund" instead.
                    String[] str = payParams.split("/");
                    if (str.length == 2) {
                        startActivityForResult(new Intent(MyGroupBuyWebActivity.this, ReturnGoodsActivity.class)
                                .putExtra("type", "refund")
                                .putExtra("orderId", str[0])
                                .putExtra("typeAfter", str[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("forwardToLogin")) { //需要重新登陆
                    // Sends the SHOWDIALOG broadcast; the errMsg branch sends the same one when
                    // its message reports a login authorization failure.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    sendBroadcast(intent);
                } else if (url.contains("errMsg")) {  //返回错误提示信息类
                    try {
                        int end = url.indexOf("errMsg") + "errMsg".length() + 1;
                        int End = url.length();
                        String stringType = url.substring(end, End);
                        // The message is URL-decoded before the check; the
                        // login-authorization-failed text triggers the broadcast, any other text
                        // is shown as a short toast.
                        String str = URLDecoder.decode(stringType, "utf-8");
                        if (str.contains("登录授权失败")) { //登录授权失败弹出登录窗口
                            Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                            sendBroadcast(intent);
                        } else {
                            Common.toastshort(MyGroupBuyWebActivity.this, str).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {  //复制订单号
                    try {
                        int end = url.indexOf("copeOrderId") + "copeOrderId".length() + 1;
                        int end1 = url.length();
                        String stringType = url.substring(end, end1);
                        // The decoded order id goes onto the system clipboard as plain text,
                        // followed by a "copied" toast.
                        String str = URLDecoder.decode(stringType, "utf-8");

                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", str);
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        Common.toastshort(MyGroupBuyWebActivity.this, "复制成功").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("toshare")) {  //分享
                    try {
                        // Exceptions from slicing and sharing are logged so a malformed share URL
                        // doesn't escape the navigation handler.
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
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.i(TAG, "onReceivedError: " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();

            }
        });

    }

    /**
     * 网络请求，根据订单号获取拼团信息
     */
    private void getGroupBuyDetail(String orderNum) {
        // The sign is computed over the raw token while the body sends the Base64 token; if the
        // sign comes back empty no request is made.
        Map<String, String> map = new HashMap<>();
        map.put("openId", mOpenId);
        map.put("userName", mUserName);
        map.put("accessToken", mAccessToken);

        String paramSign = WlsqUtil.getSignByParam(map);
        String tokenMd5 = "";
        try {
            tokenMd5 = Base64Utils.encryptBASE64(mAccessToken.getBytes());
            tokenMd5 = tokenMd5.replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(paramSign)) {
            Log.i(TAG, "getGroupBuyDetail: paramSign error...");
        } else {
            Map<String, String> para = new HashMap<>();
            para.put("subNumber", orderNum);
            para.put("openId", mOpenId);
            para.put("userName", mUserName);
            para.put("accessToken", tokenMd5);
            para.put("sign", paramSign);

            // Cancelling the previous request means only the latest invite's response can open the
            // share screen.
            if (mRequest != null) {
                mRequest.cancel();
            }
            mRequest = new BasePostRequest(GROUPBUY_DETAIL_URL, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {
                    // Status "1" with a non-empty result opens GroupShareActivity unless groupSts
                    // is 1, passing the parsed detail back as JSON; any other status shows the
                    // server's message.
                    if (response.getStatus().equals("1")) {
                        if (!TextUtils.isEmpty(response.getResult())) {
                            MyGroupBuyDetail detail = JSON.parseObject(response.getResult(), MyGroupBuyDetail.class);
                            if (detail != null && detail.getGroupSts() != 1) {
                                Intent intent = new Intent(MyGroupBuyWebActivity.this, GroupShareActivity.class);
                                intent.putExtra(EXTRAS_ORDER_DETAIL, JSON.toJSONString(detail));
                                startActivity(intent);
                            }
                        }
                    } else {
                       SmartCommon.toastshort(MyGroupBuyWebActivity.this, response.getMsg()).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   // A network failure only shows a toast; nothing is retried.
                   SmartCommon.toastshort(MyGroupBuyWebActivity.this, "获取拼团详情失败，请检查网络").show();
                }
            }, para, "1");

            SingleRequestQueue.getInstance(this).addQueue(mRequest);
        }

    }

    private void splitToShareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Drops the first 15 characters and splits the rest on "!!_"; only exactly four parts,
            // e.g. "a!!_b!!_c!!_d", reach ShareUtil.showShare, anything else is ignored.
            url = url.substring(15, url.length());
            String[] split = url.split("!!_");

            if (split.length == 4) {
                ShareUtil.showShare(this, split[0], split[1], split[2], split[3]);
            }
        }
    }

    /**
     * Asks for confirmation before opening the dialer with a tel: URI; ACTION_DIAL only fills in
     * the number and places no call.
     */
    public void telDialog(final String tel) {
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

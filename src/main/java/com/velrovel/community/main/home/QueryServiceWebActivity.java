/*
 * Hosts a shop or service web page in a WebView, starting from an intent URL that cutURL may
 * extend with the logged-in user's credentials and a signature, or with a shop id, before the
 * first load. The WebViewClient catches link navigations and, by a keyword in the URL, opens
 * native screens for address editing, payment, login, returns and refunds, dialing, clipboard
 * copy, product detail and sharing; any other URL is loaded in place. Address and after-sale
 * screens share one request code, and an OK result from them reloads the page. The page can also
 * ask for a reload through the injected smarthome object, and error_code carries load failures
 * from the error callback to the error page.
 */
package com.velrovel.community.main.home;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.person.im.CustomerServiceActivity;
import com.velrovel.community.main.shopping.AddAddressActivity;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.community.main.shopping.ReturnGoodsActivity;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.community.utils.Base64Utils;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.utils.aes.base64.BackAES;
import com.velrovel.community.view.MoveCustomView;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryServiceWebActivity extends BaseActivity {
    private TextView tv_shop_title, tv_shop_back, tv_shop_close;
    private WebView webview;
    private String web_url;
    private String tltle;
    private String data_type;
    /**
     * Holds -100 while the page loads normally; onReceivedError stores the WebView error code, and
     * only onPageStarted for a page other than the bundled error page resets it.
     */
    private int error_code = -100;
    private String openid = "";
    private String userName;
    private String accessToken;

    private MyDialog myDialog;
    /**
     * Stays 0 unless the lease-goods branch of cutURL reads it from the database; it is later
     * appended to product detail URLs.
     */
    private int shop_id;
    /**
     * One request code shared by the add/edit address flows and the return and refund flows, so
     * onActivityResult treats them all alike.
     */
    private static final int ADDADDRESSFORESULT = 101;
    private MoveCustomView ib_im; // 在线客服
    private String company_id;// 商家id

    private static final String TAG = "QueryServiceWebActivity";
    /**
     * The default is replaced in onCreate by the store_id extra.
     */
    private String store_id = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_service_web);
        // getExtras() must be non-null here, so the starting intent has to carry extras including
        // "url".
        web_url = getIntent().getExtras().getString("url");
        tltle = getIntent().getStringExtra("title");
        data_type = getIntent().getStringExtra("data_type");
        store_id = getIntent().getStringExtra("store_id");
        company_id = getIntent().getStringExtra("company_id");
        // The credentials are read before initView because cutURL, called at the end of initView,
        // builds the URL from them.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        initView();
    }

    /**
     * Rewrites web_url in place before the first load; any data_type other than "2" or "3", or a
     * "3" URL without the lease-goods marker, leaves the URL unchanged.
     */
    private void cutURL() {
        if ("2".equals(this.data_type)) {
            if (BaseApplication.isLogin()) {
                // A TreeMap keeps the keys sorted (accessToken, openId, userName), so the signing
                // helper sees them in a fixed order.
                Map<String, String> paramMap = new TreeMap<>();
                paramMap.put("accessToken", this.accessToken);
                paramMap.put("userName", this.userName);
                paramMap.put("openId", this.openid);
                String paramSign = WlsqUtil.getSignByParam(paramMap);
                try {
                    // Base64 output may contain line breaks, so CR and LF are removed before the
                    // value is used as a URL path segment.
                    String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
                    StringBuffer stringBuffer = new StringBuffer(this.web_url);
                    // Logged in, the URL grows by four path segments, for example base + "/" +
                    // openid + "/" + userName + "/" + tokenMd5 + "/" + paramSign.
                    stringBuffer.append("/").append(openid);
                    stringBuffer.append("/").append(userName);
                    stringBuffer.append("/").append(tokenMd5);
                    stringBuffer.append("/").append(paramSign);
                    this.web_url = stringBuffer.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                this.web_url = this.web_url + this.store_id;
        } else if ("3".equals(this.data_type) && this.web_url.contains("/#/leaseGoods/")) {
            // If not logged in, store_id is appended directly, with no separator, to the
            // lease-goods URL.
            if (BaseApplication.isLogin()) {
                Map<String, String> paramMap = new TreeMap<>();
                paramMap.put("accessToken", this.accessToken);
                paramMap.put("userName", this.userName);
                paramMap.put("openId", this.openid);
                String paramSign = WlsqUtil.getSignByParam(paramMap);
                try {
                    String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
                    StringBuffer stringBuffer = new StringBuffer(this.web_url);
                    // The shop id comes from the locally stored village row for this openid; if
                    // the lookup throws, the exception is caught and web_url stays as it was.
                    VillagesBean commomVillBeans = ComDatabaseHelper.getInstance(this).selectVillagesOne(openid);
                    shop_id = commomVillBeans.getShop_id();
                    stringBuffer.append(shop_id);
                    this.web_url = stringBuffer.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                web_url = web_url + store_id;
        }
    }

    private void initView() {
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        tv_shop_title.setText(tltle);
        tv_shop_back = ((TextView) findViewById(R.id.tv_shop_back));
        tv_shop_close = ((TextView) findViewById(R.id.tv_shop_close));
        tv_shop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the web history first and closes the screen only when no
                // history is left, matching onKeyDown.
                if (webview.canGoBack())
                    webview.goBack();
                else
                    finish();
            }
        });
        // On each layout pass the floating service button is put back at the bounds saved in user
        // preferences, so a relayout does not move it back to its XML position.
        findViewById(R.id.rl_shop_tree).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int l = BaseApplication.getSharedPreferencesUser().getInt("left", 0);
                        int t = BaseApplication.getSharedPreferencesUser().getInt("top", 0);
                        int r = BaseApplication.getSharedPreferencesUser().getInt("right", 0);
                        int b = BaseApplication.getSharedPreferencesUser().getInt("bottom", 0);
                        // All four values at 0 means no saved position, and the layout bounds are
                        // left alone.
                        if (l != 0 || t != 0 || r != 0 || b != 0) {
                            ib_im.layout(l, t, r, b);
                        }
                    }
                });
        ib_im = ((MoveCustomView) findViewById(R.id.ib_im));
        // The listener opens customer service only for a logged-in user, passing this merchant's
        // company_id.
        ib_im.setOnMoveCustomViewListenerAndRootview(new MoveCustomView.OnMoveCustomViewListener() {
            @Override
            public void doSomething() {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(QueryServiceWebActivity.this, CustomerServiceActivity.class)
                            .putExtra("type",
                                    true).putExtra("company_id", company_id));
                }
            }
        }, findViewById(R.id.rl_shop_tree));

        // 没有company_id时不显示客服按钮
        if (company_id == null || company_id.equals("")) {
            ib_im.setVisibility(View.GONE);
        }
        tv_shop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.pull_webview);
        // Below API 19 images start disabled and are switched on in onPageFinished, so text is
        // shown before images load.
        if (Build.VERSION.SDK_INT >= 19) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);// 启用应用缓存，默认为false
        settings.setDomStorageEnabled(true);// 启用localStorage属性，默认为false
        settings.setSavePassword(false);

        // android屏蔽接口远程调用漏洞
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        // These removals and the API 17 check below keep the page's access to Java limited to the
        // smarthome object, whose methods must carry @JavascriptInterface.
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= 17) {
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
        // Both overrides only call super, so the default title and progress handling stays.
        webview.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the WebView never navigates on its own; the branches
            // are tried in order and the first keyword found wins, matched case-sensitively.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("webview", url);
                if (url.contains("editAddress")) {
                    // Each branch takes the text after the keyword plus one separator character;
                    // for ".../editAddress?addrId=12" this gives "addrId=12", and splitting on "="
                    // yields addrId "12".
                    String substring = url.substring(
                            url.indexOf("editAddress") + "editAddress".length() + 1, url.length());
                    String[] split2 = substring.split("=");
                    // With no "=" value nothing happens and the page stays as it is.
                    if (split2.length > 1)
                        startActivityForResult(
                                new Intent(QueryServiceWebActivity.this, AddAddressActivity.class).putExtra
                                        ("addrId", split2[1]),
                                ADDADDRESSFORESULT);
                } else if (url.contains("toPlay")) {
                    try {
                        Intent intent = new Intent(QueryServiceWebActivity.this, PlayActivity.class);
                        // The text after toPlay is decrypted into the payment parameters; a
                        // decryption failure is only logged and no payment screen opens.
                        String substring = url.substring(url.indexOf("toPlay") + "toPlay".length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + substring);
                        intent.putExtra("payParams", BackAES.decrypt(substring, "YOUR_AES_KEY_16B", 0));
                        intent.putExtra("type", "shop");
                        LogUtils.e(TAG, "加密后 ==  " + BackAES.decrypt(substring, "YOUR_AES_KEY_16B", 0));
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }
                } else if (url.contains("toLogin")) {
                    startActivity(new Intent(QueryServiceWebActivity.this, LoginActivity.class));
                } else if (url.contains("toContactMerchant")) {
                    // Everything after the keyword is taken as the phone number, and an empty one
                    // shows no dialog.
                    final String substring = url.substring(
                            url.indexOf("toContactMerchant") + "toContactMerchant".length() + 1, url.length());
                    if (!substring.equals(""))
                        telDialog(substring);
                } else if (url.contains("addAddress")) {
                    startActivityForResult(
                            new Intent(QueryServiceWebActivity.this, AddAddressActivity.class), ADDADDRESSFORESULT);
                } else if (url.contains("applicationReturns")) {
                    // Expects exactly two segments, for example "88/1" gives orderId 88 and
                    // typeAfter 1; any other count is ignored.
                    String substring = url.substring(
                            url.indexOf("applicationReturns") + "applicationReturns".length() + 1,
                            url.length());
                    String[] split2 = substring.split("/");
                    if (split2.length == 2) {
                        startActivityForResult(new Intent(QueryServiceWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "returns").putExtra("orderId", split2[0]).putExtra("typeAfter", split2[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("applyForRefund")) {
                    String substring = url.substring(
                            url.indexOf("applyForRefund") + "applyForRefund".length() + 1,
                            url.length());
                    String[] split2 = substring.split("/");
                    if (split2.length == 2) {
                        startActivityForResult(new Intent(QueryServiceWebActivity.this, ReturnGoodsActivity.class).putExtra("type", "refund").putExtra("orderId", split2[0]).putExtra("typeAfter", split2[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("forwardToLogin")) {
                    // Broadcasts the same action as the login-authorization-failed case of errMsg,
                    // leaving the dialog to whatever receiver handles it.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    sendBroadcast(intent);
                } else if (url.contains("errMsg")) {
                    try {
                        String substring = url.substring(
                                url.indexOf("errMsg") + "errMsg".length() + 1,
                                url.length());
                        // The message is URL-decoded as UTF-8; a text containing the
                        // login-authorization-failed phrase triggers the login broadcast, and
                        // anything else is shown as a toast.
                        String msg = java.net.URLDecoder.decode(substring, "utf-8");
                        if (msg.contains("登录授权失败")) {
                            Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                            sendBroadcast(intent);
                        } else {
                            Common.toastshort(QueryServiceWebActivity.this, msg).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {
                    try {
                        String substring = url.substring(
                                url.indexOf("copeOrderId") + "copeOrderId".length() + 1,
                                url.length());
                        // The decoded order id replaces the system clipboard's primary clip.
                        String msg = java.net.URLDecoder.decode(substring, "utf-8");

                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("Label", msg);
                        cm.setPrimaryClip(mClipData);
                        Common.toastshort(QueryServiceWebActivity.this, "复制成功").show();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("isProductDetail")){


                    String substring = url.substring(
                            url.indexOf("isProductDetail") + "isProductDetail".length() + 1,
                            url.length());
                    // Opens the product detail in a new shopping screen using the id after the
                    // keyword and the current shop_id, which is 0 if cutURL did not set it.
                    startActivity(new Intent(QueryServiceWebActivity.this,ShoppingWebActivity.class).putExtra("isAppend",true).putExtra("activityType","shop").putExtra("url","https://h5.shop.example/#/productDetail/"+substring+"/"+shop_id));
                } else if (url.contains("toshare")) {
                    try {
                        splitToShareUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // URLs with none of the keywords load in this same WebView, keeping navigation
                    // in-app.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e("ShoppingFragment", "onPageFinished");
                // 网页加载完成后，判断并设置可加载网络图片。
                if (webview.getSettings().getLoadsImagesAutomatically() == false) {
                    // Turns image loading on after the first page on older devices; on API 19+ it
                    // is already on.
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                // With no network the page is asked to show its no-network hint; otherwise the
                // error hint appears only if error_code records a failure.
                if (!NetworkUtils.isNetworkAvailable(QueryServiceWebActivity.this, false)) { // 先判断网络再走后方法
                    webview.loadUrl("javascript:hint('当前无网络，请稍后再试')");
                } else {
                    if (error_code != -100) {
                        webview.loadUrl("javascript:hint('页面打开错误')");
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                LogUtils.e("ShoppingFragment", "onReceivedError");
                // Shows the bundled error page, then records the code; the error page's
                // onPageStarted does not clear it, so its onPageFinished shows the error hint.
                view.loadUrl("file:///android_asset/error.html");
                error_code = errorCode;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new real page clears any earlier error, but the error page itself keeps it.
                if (url == null || !url.startsWith("file:///android_asset/error.html")) {
                    error_code = -100;
                }
                super.onPageStarted(view, url, favicon);
            }


        });
        // cutURL must run after the clients are set and before the load, because it rewrites
        // web_url.
        cutURL();
        webview.loadUrl(web_url);
    }

    /**
     * Skips the first 15 characters and splits the rest on "!!_"; exactly four parts are passed to
     * the share sheet, and any other count shows nothing.
     */
    private void splitToShareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String substring = url.substring(15, url.length());
            String[] split = substring.split("!!_");
            if (split.length == 4) {
                ShareUtil.showShare(this, split[0], split[1], split[2], split[3]);
            }
        }
    }

    /**
     * 找出"/"在字符串中第N次出现的位置.
     *
     * @param sourceString 字符串
     * @param findCharNo   对应第几位
     * @return "/"的位置
     */
    public static int getCharacterPosition(String sourceString, int findCharNo) {
        // 这里是获取"/"符号的位置
        Matcher slashMatcher = Pattern.compile("/").matcher(sourceString);
        // Counts slash matches until the count reaches findCharNo; the matcher then still points
        // at that match.
        int mIdx = 0;
        while (slashMatcher.find()) {
            mIdx++;
            // "/"符号第findCharNo次出现的位置
            if (mIdx == findCharNo) {
                break;
            }
        }
        // For "a/b/c" and findCharNo 2 this gives 3; asking for the 3rd, or for 0 or less, or
        // passing a string with no slash, gives -1.
        return (mIdx > 0 && mIdx == findCharNo) ? slashMatcher.start() : -1;
    }

    /**
     * Each call builds a new dialog in myDialog, and confirming opens the dialer prefilled with
     * the number rather than placing the call.
     */
    public void telDialog(final String tel) {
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
     * Exposed to the page as "smarthome" on API 17 and up; its methods are called on a WebView
     * background thread, not the UI thread.
     */
    final class JavaScriptObject {
        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void refresh() {
            // Hands off to the handler so the reload runs on the thread that created it, the
            // activity's main thread.
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Only message 0 is handled, and it reloads the current page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    webview.reload();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; the WebView must not be used after this.
        webview.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any flow started with the shared request code that ends with RESULT_OK reloads the page
        // so it shows the new address or after-sale state.
        if (requestCode == ADDADDRESSFORESULT && resultCode == RESULT_OK) {
            webview.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back goes through the web history first and finishes the activity only when there is
            // none left, like the back text button.
            if (webview.canGoBack()) {
                webview.goBack();//后退
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

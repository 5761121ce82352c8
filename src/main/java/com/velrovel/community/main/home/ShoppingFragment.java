/*
 * Hosts the shop web page in a WebView and connects it to native screens. The first onCreateView
 * inflates the layout once, marks the shop as needing a refresh and registers for EventBus. After
 * that, onResume and ShopSwitchBus events reread the stored login identity and saved home, may ask
 * the server through checkShop which shop applies, and can end in getParameter, which builds the
 * shop URL and loads it. shouldOverrideUrlLoading catches shop links by keyword and starts
 * address, payment, after-sale, login, dial, copy and share flows instead of navigating. The
 * needClearHistory flag is set before each fresh load and consumed in doUpdateVisitedHistory, so
 * the back stack starts at the newly loaded page.
 */
package com.velrovel.community.main.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.HomeBus;
import com.velrovel.community.bus.NavigationBarBus;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.person.im.CustomerServiceActivity;
import com.velrovel.community.main.shopping.AddAddressActivity;
import com.velrovel.community.main.shopping.PaySucessActivity;
import com.velrovel.community.main.shopping.PlayActivity;
import com.velrovel.community.main.shopping.ReturnGoodsActivity;
import com.velrovel.community.main.shopping.ShoppingWebActivity;
import com.velrovel.community.utils.Base64Utils;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.utils.aes.base64.BackAES;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MoveCustomView;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingFragment extends BaseFragment {
    private static final String TAG = "ShoppingFragment";
    /**
     * Static, and reassigned on every shopSwitchBus call from the database row for the current
     * openid; it is null when no home is saved, and isLoad reads its vtype.
     */
    public static VillagesBean commomVillBeans;
    /**
     * Shared request code for the address, returns and refund screens; onActivityResult reloads
     * the page when any of them finishes with RESULT_OK.
     */
    private static final int ADDADDRESSFORESULT = 101;
    /**
     * Keywords are matched with contains inside shouldOverrideUrlLoading; the payload is whatever
     * follows the keyword plus one separator character.
     */
    private static final String URL_TO_PAY = "topay";
    private static final String URL_TO_PT_PAY = "toptpay";


    /**
     * Cached root view, inflated only while this is null; later onCreateView calls reuse it after
     * detaching it from its previous parent.
     */
    private View view;


    private TextView tv_network;
    private WebView webview;
    /**
     * Base of the shop home address; getParameter appends the shop id and, when logged in, the
     * identity and signature path segments.
     */
    private String web_url = "https://h5.shop.example/#/index/";
    /**
     * Last shop URL built by getParameter, used as the reload target by error recovery, the home
     * button and the refresh actions; it stays empty until getParameter first runs, which the home
     * button checks.
     */
    private String url = "";
    /**
     * openid starts empty but accessToken starts null; both are only filled from preferences in
     * shopSwitchBus.
     */
    private String accessToken, openid = "";
    private String userName;
    private MoveCustomView ib_im;
    private CustomDialog loginDialog;
    private ImageView iv_shopping_close;
    private ProgressBar pb_loading;
    private MyDialog myDialog;
    /**
     * Screen width in pixels, read once at creation; the popup menu is sized to a quarter of it.
     */
    private int width;
    private String myTitle;
    private ComDatabaseHelper comDatabaseHelper;
    /**
     * Id of the shop currently loaded; 0 means nothing has been loaded yet, and isLoad compares
     * incoming ids against it.
     */
    private int shop_id = 0;
    private int center_id = 0;
    private int home_id = 0;

    private String homeName;
    private PopupWindow pw;
    private TextView tv_shop_title;
    /**
     * Set just before any load that should become the start of history; doUpdateVisitedHistory
     * clears the history once and resets it.
     */
    private boolean needClearHistory = false;
    private ImageView iv_shop_home, tv_shop_refresh;
    /**
     * The JavaScript bridge runs off the main thread, so it posts here: what 0 shows the dial
     * dialog for the number in obj, 1 opens the login screen, 2 reloads the shop.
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
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                case 2:
                    // Reloading the bundled error page would just show the error again, so the
                    // saved shop URL is loaded instead, with history cleared so back cannot return
                    // to the error page.
                    if (webview.getUrl().contains("android_asset/shop_error")) {
                        needClearHistory = true;
                        webview.loadUrl(url);
                    } else {
                        webview.reload();
                    }
                    break;
            }
        }
    };
    /**
     * Mirrors the "shopRefresh" preference; while true, isLoad reloads even when the shop id has
     * not changed.
     */
    private boolean shopRefresh;//判断商城是否需要进行刷新操作

    /**
     * Only defers to the base class; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // True only on the first call, so setup, the initial refresh flag and the EventBus
        // registration happen once per fragment instance, matching the single unregister in
        // onDestroy.
        if (view == null) {
            //虚拟键键盘弹出更改
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            view = inflater.inflate(R.layout.fragment_wlsq_shopping, null);
            comDatabaseHelper = ComDatabaseHelper.getInstance(getActivity());
            // Writing true here guarantees the first onResume triggers a shop load.
            SmartSharedPreferences.getSharedPreferences(getActivity()).edit().putBoolean("shopRefresh", true).apply();
            WindowManager parent = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            width = parent.getDefaultDisplay().getWidth();
            initView();
            loginDialog();
            EventBus.getDefault().register(this);
        }

        // The offline banner is updated on every onCreateView, including when the cached view is
        // reused.
        if (NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            tv_network.setVisibility(View.GONE);
        } else {
            tv_network.setVisibility(View.VISIBLE);
        }
        // A reused view may still be attached to the old container, and adding a view that already
        // has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Reads the refresh flag before super.onResume and calls shopSwitchBus with null; the null bus
     * tells getParameter that this is the onResume path, so the preference is reset to false.
     */
    @Override
    public void onResume() {
        shopRefresh = SmartSharedPreferences.getSharedPreferences(getActivity()).getBoolean("shopRefresh", false);
        if (shopRefresh) {
            shopSwitchBus(null);
        }
        super.onResume();
    }

    /**
     * Rereads openid, token and user name on every call because login and logout change them, for
     * example after the logout dialog posts a ShopSwitchBus. With no saved home it loads shop 1
     * right away; otherwise the checkShop callback decides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopSwitchBus(ShopSwitchBus shopSwitchBus) {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");
        commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);
        //判断数据库中的数据为空和不为空的状态
        if (commomVillBeans == null) {//为空
            shop_id = 1;//运营社区ID
            homeName = "星河家园";
            getParameter(shop_id, shopSwitchBus);
        } else {//不为空
            center_id = commomVillBeans.getCenter_id();
            home_id = commomVillBeans.getHomeId();
            // The local shop_id shadows the field, so the field keeps the id of the shop already
            // loaded, and isLoad can compare against it.
            int shop_id = commomVillBeans.getShop_id();
            homeName = commomVillBeans.getHomeName();
            checkShop(shop_id, home_id, center_id, shopSwitchBus);
        }
    }

    /**
     * Decides whether a reload is needed. Example: the field holds 7, the argument is 7, vtype is
     * "1" and shopRefresh is false, so nothing loads; if the argument is 9, the field becomes 9
     * and shop 9 loads. For other vtypes, shop 1 loads only when nothing is loaded yet or a
     * refresh is pending.
     */
    private void isLoad(int shop_id, ShopSwitchBus shopSwitchBus) {
        if (shop_id != 0) {
            if (commomVillBeans.getVtype().equals("1")) {//判断是否为运营社区：1为运营社区
                if (this.shop_id != shop_id || shopRefresh) {
                    this.shop_id = shop_id;
                    getParameter(shop_id, shopSwitchBus);
                }
            } else {
                if (this.shop_id == 0 || shopRefresh) {
                    shop_id = 1;
                    this.shop_id = shop_id;
                    homeName = "星河家园";
                    getParameter(shop_id, shopSwitchBus);
                }
            }
        } else {
            // Here the argument is 0, so the test passes whenever any shop is already loaded or a
            // refresh is pending, and the page falls back to shop 1.
            if (this.shop_id != shop_id || shopRefresh) {
                this.shop_id = 1;//运营社区ID
                homeName = "星河家园";
                getParameter(this.shop_id, shopSwitchBus);
            }
        }
    }

    /**
     * Sets the title from homeName before loading. Only the null-bus (onResume) path clears the
     * refresh preference and field; bus-triggered loads leave them unchanged.
     */
    private void getParameter(int shop_id, ShopSwitchBus shopSwitchBus) {
        tv_shop_title.setText(homeName);
        if (shopSwitchBus == null) {
            SmartSharedPreferences.getSharedPreferences(getActivity()).edit().putBoolean("shopRefresh", false).apply();
            shopRefresh = false;
        }

        if (BaseApplication.isLogin()) {
            // TreeMap keeps keys sorted, so getSignByParam sees accessToken, openId, userName in
            // that order whatever the insertion order.
            Map<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);//签名

            try {
                // The token goes through Base64Utils, and carriage returns and line feeds are
                // stripped so the result can sit in a single path segment.
                String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");

                // Produces base + shop_id + "/" + openid + "/" + userName + "/" + token + "/" +
                // signature; for shop 3 the first segment after the base is "3".
                StringBuffer stringBuffer = new StringBuffer(web_url);
                stringBuffer.append(shop_id);
                stringBuffer.append("/").append(openid);
                stringBuffer.append("/").append(userName);
                stringBuffer.append("/").append(tokenMd5);
                stringBuffer.append("/").append(paramSign);

                url = stringBuffer.toString();
                // The freshly built shop page becomes the first history entry, so back cannot
                // reach the previous shop.
                needClearHistory = true;
                webview.loadUrl(stringBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Logged out, only the shop id is appended; shop 1 gives the base followed by "1".
            url = web_url + shop_id;
            needClearHistory = true;
            webview.loadUrl(url);
        }
    }

    /**
     * Posts the openid and the saved center, home and shop ids. Result codes 2, 3, 4 and 6 call
     * getParameter directly for shop 1, so they always reload. Code 5 passes the returned data as
     * a shop id through isLoad. Any other code, a parse failure or a network error falls back to
     * the saved shop id through isLoad.
     */
    private void checkShop(int shop_Id, int home_Id, int center_Id, ShopSwitchBus shopSwitchBus) {
        // This local url shadows the field, so the stored shop URL is not touched.
        String url = "https://api.shop.example/WlsqResourceApi/api/v1/wlsq_shop/select_user_home_center_shop";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("center_id", center_Id + "");
        map.put("home_id", home_Id + "");
        map.put("shop_id", shop_Id + "");
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 2) {
                        shop_id = 1;//运营社区ID
                        homeName = "星河家园";
                        getParameter(shop_id, shopSwitchBus);
                    } else if (resultCode == 3 || resultCode == 4) {
                        shop_id = 1;//运营社区ID
                        homeName = "星河家园";
                        getParameter(shop_id, shopSwitchBus);
                    } else if (resultCode == 5) {
                        // A non-numeric data value throws NumberFormatException, which the catch
                        // below turns into the saved-id fallback.
                        int shopid = Integer.parseInt(jsonMessage.getData());
                        isLoad(shopid, shopSwitchBus);
                    } else if (resultCode == 6) {
                        shop_id = 1;//运营社区ID
                        homeName = "星河家园";
                        getParameter(shop_id, shopSwitchBus);
                    } else {
                        isLoad(shop_Id, shopSwitchBus);
                    }
                } catch (Exception e) {
                    isLoad(shop_Id, shopSwitchBus);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoad(shop_Id, shopSwitchBus);
            }
        }, map, "1");
        // The request runs asynchronously, and Volley delivers the listeners on the main thread,
        // where they touch views.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    /**
     * Configures storage, JavaScript and zoom, then installs the JavaScript bridge, the progress
     * and title tracker, and the URL interceptor.
     */
    private void initWebView() {
        webview = (WebView) view.findViewById(R.id.home_webview);
        WebSettings webSetting = webview.getSettings();
        // 设置Web视图
        // 支持文件操作
        webSetting.setAllowFileAccess(true);
        // 设置布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);          //支持缩放
        webSetting.setBuiltInZoomControls(true);  //启用内置缩放装置
        webSetting.setUseWideViewPort(true);
        //是否可以打开多个窗口
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        //是否开启本地Dom储存
        webSetting.setDomStorageEnabled(true);
        //是否允许js代码
        webSetting.setJavaScriptEnabled(true);
        //是否允许定位
        webSetting.setGeolocationEnabled(true);

        // Long.MAX_VALUE leaves the app cache effectively unbounded; the getDir mode 0 is
        // Context.MODE_PRIVATE.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 应用可以缓存
        webSetting.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        // 设置数据库路径
        webSetting.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        //设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0)
                .getPath());
        // Web插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //添加js接口.
        if (Build.VERSION.SDK_INT >= 17) {
            // The bridge is added only from API 17, where only @JavascriptInterface methods are
            // exposed; the page reaches it as "smarthome", and on older versions those page calls
            // have no target.
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }
        webview.setWebChromeClient(new WebChromeClient() {
            // Keeps the latest page title in myTitle.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                myTitle = title;
                super.onReceivedTitle(view, title);
            }

            // The bar is hidden only at exactly 100 and shown for any lower value, so each new
            // load shows it again.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    pb_loading.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pb_loading.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                pb_loading.setProgress(progress);//设置进度值
                super.onProgressChanged(view, progress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Handles every navigation the page starts. Keywords are tested with contains in this
            // order, and the first match wins, so a URL holding two keywords goes to the earlier
            // branch. It always returns true; unmatched URLs are loaded into the same WebView by
            // hand.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, url);
                // Cleared on every navigation; only the group-pay branch sets it again.
                PaySucessActivity.sOrderNum = "";//先清空记录的订单号

                //商城url收货地址
                if (url.contains("editAddress")) {
                    // Takes the text after "editAddress" and one separator character, then splits
                    // it on "="; for "editAddress?id=42" this gives ["id","42"], and 42 is passed
                    // as addrId. Without an "=", no screen opens.
                    String[] str = url.substring(url.indexOf("editAddress") +
                            + "editAddress".length() + 1, url.length()).split("=");
                    if (str.length > 1) {
                        startActivityForResult(new Intent(getActivity(), AddAddressActivity.class).putExtra("addrId",str[1]), ADDADDRESSFORESULT);
                    }
                }
                // 商城url进行支付
                else if (url.contains(URL_TO_PAY)) {
                    // The text after the keyword is decrypted with BackAES; if decryption throws,
                    // payPara stays empty and no payment screen opens.
                    String payPara = "";
                    try {
                        String paras = url.substring(url.indexOf(URL_TO_PAY) + URL_TO_PAY.length()  + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + paras);
                        payPara = BackAES.decrypt(paras, "YOUR_AES_KEY_16B", 0);
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }

                    LogUtils.e(TAG, "加密后 ==  " + payPara);

                    if (TextUtils.isEmpty(payPara)) {
                        Log.i(TAG, "支付参数错误");
                    } else {
                        Intent intent = new Intent(getActivity(), PlayActivity.class);
                        intent.putExtra("payParams", payPara);
                        intent.putExtra("type", "shop");
                        startActivity(intent);
                    }
                } else if (url.contains(URL_TO_PT_PAY)) {
                    //商城连接进行拼团
                    String payPara = "";
                    // Same decryption as the plain payment branch, but the order number is also
                    // recorded before PlayActivity starts.
                    try {
                        String paras = url.substring(url.indexOf(URL_TO_PT_PAY) + URL_TO_PT_PAY.length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  " + paras);
                        payPara = BackAES.decrypt(paras, "YOUR_AES_KEY_16B", 0);
                    } catch (Exception e) {
                        LogUtils.e("toPlay error" + e.getMessage());
                    }

                    LogUtils.e(TAG, "加密后 ==  " + payPara);

                    if (TextUtils.isEmpty(payPara)) {
                        Log.i(TAG, "支付参数错误");
                    } else {
                        // The order number is the text after the last underscore: "a_b_ORD9" gives
                        // "ORD9", and with no underscore lastIndexOf returns -1, so the whole
                        // string is kept. It is also saved under SP_KEY_ORDER_NUM in the shopping
                        // preferences.
                        PaySucessActivity.sOrderNum = payPara.substring(
                                payPara.lastIndexOf("_") + "_".length(), payPara.length());
                        Log.i(TAG, " ==  " + PaySucessActivity.sOrderNum);
                        SharedPreferences.Editor et = BaseApplication.getSharedPreferencesShopping().edit();
                        et.putString("SP_KEY_ORDER_NUM", PaySucessActivity.sOrderNum);
                        et.apply();
                        Intent intent = new Intent(getActivity(), PlayActivity.class);
                        intent.putExtra("payParams", payPara);
                        intent.putExtra("type", "shop");
                        startActivity(intent);
                    }
                } else if (url.contains("toLogin")) {//访问商城后台进行跳转登录页面
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else if (url.contains("toContactMerchant")) {//拨打电话
                    // The phone number is the text after the keyword and one separator; an empty
                    // remainder opens no dialog.
                    String payParams = url.substring(
                            url.indexOf("toContactMerchant") + "toContactMerchant".length() + 1, url.length());
                    if (!payParams.equals("")) {
                        telDialog(payParams);
                    }

                }
                else if (url.contains("addAddress")) {//添加地址
                    startActivityForResult(new Intent(getActivity(), AddAddressActivity.class), ADDADDRESSFORESULT);
                }
                else if (url.contains("applicationReturns")) { //退货
                    // Exactly two "/" pieces are needed, the order number and the after-sale type;
                    // "123/2" gives order 123 and type 2, and any other count is ignored.
                    String[] str = url.substring(url.indexOf("applicationReturns") +
                            + "applicationReturns".length() + 1, url.length()).split("/");
                    if (str.length == 2) {
                        String orderNum = str[0];//订单号
                        String type = str[1];
                        startActivityForResult(new Intent(getActivity(), ReturnGoodsActivity.class).putExtra("type","returns")
                                .putExtra("orderId", orderNum)
                                .putExtra("typeAfter", type), ADDADDRESSFORESULT);
                    }
                }
                else if (url.contains("applyForRefund")) {//退款
                    // Same two-piece parsing as the returns branch, but ReturnGoodsActivity is
                    // opened with type "refund".
                    String urlNum = url.substring(url.indexOf("applyForRefund") +
                            + "applyForRefund".length() + 1, url.length());
                    String[] str = urlNum.split("/");
                    if (str.length == 2) {
                        String orderNum = str[0];//订单号
                        String type = str[1];
                        startActivityForResult(new Intent(getActivity(), ReturnGoodsActivity.class).putExtra("type","refund")
                                .putExtra("orderId", orderNum)
                                .putExtra("typeAfter", type), ADDADDRESSFORESULT);
                    }
                }
                else if (url.contains("forwardToLogin")) {
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    getActivity().sendBroadcast(intent);
                } else if (url.contains("errMsg")) {
                    try {
                        // The message is URL-decoded as UTF-8; one that contains the
                        // login-authorization-failure text sends the login broadcast, and any
                        // other message is shown as a toast.
                        String msg = URLDecoder.decode(url.substring(
                                        url.indexOf("errMsg") + "errMsg".length() + 1, url.length())
                                , "utf-8");
                        if (msg.contains("登录授权失败")) {
                            Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                            getActivity().sendBroadcast(intent);
                        } else {
                            Common.toastshort(getActivity(), msg).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {//复制订单号
                    try {

                        // The decoded order id is placed on the system clipboard as plain text,
                        // and a success toast follows.
                        String msg = URLDecoder.decode(url.substring(
                                        url.indexOf("copeOrderId") + "copeOrderId".length() + 1, url.length())
                                , "utf-8");

                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", msg);
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        Common.toastshort(getActivity(), "复制成功").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(url.contains("isProductDetail")) {
                    // The product id is the text after the keyword; the detail page opens in
                    // ShoppingWebActivity with the current shop_id appended as the last segment.
                    String payParams = url.substring(
                            url.indexOf("isProductDetail") + "isProductDetail".length() + 1, url.length());
                    // 前往商品详情
                    startActivity(new Intent(getActivity(), ShoppingWebActivity.class)
                            .putExtra("isAppend",true)
                            .putExtra("activityType", "shop")
                            .putExtra("url", "https://h5.shop.example/#/productDetail/" + payParams + "/" + shop_id));
                } else if (url.contains("toshare")) {
                    // A malformed share link throws inside splitToShareUrl, and the exception is
                    // caught here so the WebView keeps running.
                    try {
                        splitToShareUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // URLs with no known keyword stay in the shop WebView.
                    view.loadUrl(url);
                }
                return true;
            }

            // History is cleared here, after the new entry has been recorded, so the newly loaded
            // page is left as the only entry; clearing right after loadUrl would happen before the
            // entry exists.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // 按需清空历史记录
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }


            // Publishes through the static flag whether the WebView can go back; homeBack
            // refreshes the same flag after stepping back.
            @Override
            public void onPageFinished(WebView view, String url) {
                MainActivity.isWebGoBack = webview.canGoBack();
                LogUtils.e("url-right", url);
                // The shop home and the error page show the navigation bar and hide the close
                // button; any deeper page hides the bar and shows the close button, which steps
                // back one page.
                if (url.contains("https://h5.shop.example/#/index") || url.contains("android_asset/shop_error")) {
                    EventBus.getDefault().post(new NavigationBarBus(true));
                    iv_shopping_close.setVisibility(View.GONE);
                } else {
                    EventBus.getDefault().post(new NavigationBarBus(false));
                    iv_shopping_close.setVisibility(View.VISIBLE);
                }

                // Turns image loading back on if it was disabled.
                if (!webview.getSettings().getLoadsImagesAutomatically())
                    webview.getSettings().setLoadsImagesAutomatically(true);

                super.onPageFinished(view, url);
            }

            // Any load error replaces the content with the bundled error page and makes it the
            // only history entry; retries detect it by the "android_asset/shop_error" text in the
            // URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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
     * 分享Url的处理,以'!!_'作为分隔符
     * 前缀 + "分享标题！！_分享内容！！_分享连接！！_分享图片链接"
     *
     * @param url 需要分割的url
     */
    private void splitToShareUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Skips the first 15 characters and splits the rest on "!!_"; exactly four pieces are
            // shared, and any other count shares nothing. A URL shorter than 15 characters throws,
            // which the caller catches.
            String[] split = url.substring(15, url.length()).split("!!_");
            if (split != null && split.length == 4) {
                ShareUtil.showShare(getActivity(), split[0], split[1],
                        split[2], split[3]);
            }
        }

    }

    private void initView() {
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        tv_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Above API 10 the wireless settings action is used; older versions name the
                // settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                getActivity().startActivity(intent);
            }
        });

        // Every layout pass reapplies the floating button's saved bounds from the user
        // preferences; all four values at 0 means no position was saved, so the layout position is
        // kept.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int l = BaseApplication.getSharedPreferencesUser().getInt("left", 0);
                int t = BaseApplication.getSharedPreferencesUser().getInt("top", 0);
                int r = BaseApplication.getSharedPreferencesUser().getInt("right", 0);
                int b = BaseApplication.getSharedPreferencesUser().getInt("bottom", 0);
                if (l != 0 || t != 0 || r != 0 || b != 0) {
                    ib_im.layout(l, t, r, b);
                }

            }
        });

        ib_im = (MoveCustomView) view.findViewById(R.id.ib_im);
        // Tapping the floating button opens customer service when logged in, otherwise the
        // logout/login dialog; rl_shop_tree is given as the root view the button moves within.
        ib_im.setOnMoveCustomViewListenerAndRootview(new MoveCustomView.OnMoveCustomViewListener() {
            @Override
            public void doSomething() {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                } else {
                    loginDialog.show();
                }
            }
        },view.findViewById(R.id.rl_shop_tree));

        iv_shopping_close = (ImageView) view.findViewById(R.id.iv_shopping_close);
        iv_shopping_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no earlier page.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_shop_refresh = (ImageView) view.findViewById(R.id.tv_shop_refresh);
        tv_shop_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webviewUrl = webview.getUrl();
                // getUrl is null before anything has loaded; in that case, or on the error page,
                // the saved shop URL is loaded instead of reloading.
                if (webviewUrl == null || webview.getUrl().contains("android_asset/shop_error")) {
                    needClearHistory = true;
                    webview.loadUrl(url);
                } else {
                    webview.reload();
                }
            }
        });
        iv_shop_home = (ImageView) view.findViewById(R.id.iv_shop_home);
        iv_shop_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after getParameter has built a URL; it returns to the shop home with
                // history cleared.
                if (!url.equals("")) {
                    needClearHistory = true;
                    webview.loadUrl(url);
                }
            }
        });
        tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);
        initWebView();
    }

    public static final String EXTRAS_ARGS = "EXTRAS_ARGS";

    /**
     * 拨打电话
     *
     * @param tel 电话号码
     */
    public void telDialog(final String tel) {
        // Builds a new dialog on each call; confirming opens the dialer prefilled through a tel:
        // URI, using ACTION_DIAL, which does not place the call itself.
        myDialog = new MyDialog(getActivity());
        myDialog.setTitle("呼叫：" + tel);
        myDialog.setCancelButton("取消", null);
        myDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        });
        myDialog.show();
    }

    /**
     * Confirming clears WebView cookies and the stored user, then posts ShopSwitchBus so the shop
     * reloads after that clearing. It also resets the push alias to an empty string and logs out
     * of the chat client; cancel does nothing.
     */
    private void loginDialog() {
        loginDialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.dialog_login,
                new CustomDialog.OnClickListener() {
                    @Override
                    public void confirm(View view) {
                        clearWebViewCache();
                        removeUser();
                        EventBus.getDefault().post(new ShopSwitchBus());
                        JPushInterface.setAlias(getActivity().getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                        EMClient.getInstance().logout(true);//logout退出登录
                        loginDialog.dismiss();
                    }

                    @Override
                    public void cancel(View view) {

                    }

                }

        );
    }

    /**
     * CookieSyncManager.createInstance is set up before CookieManager is used, and removeAllCookie
     * drops every WebView cookie, including the shop session.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(getActivity().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * 初始化更多的按钮的Pup窗口
     */
    private void initPopupWindow(View parent) {
        // Builds and caches the popup on the first call, sized to a quarter of the screen width;
        // later calls reuse it and only reapply the animation, focus and background before showing
        // it under parent. The background drawable is what lets outside touches dismiss it.
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View pupView = layoutInflater.inflate(R.layout.popupwindow_shop_right_menu, null);
            TextView tv_refresh = (TextView) pupView.findViewById(R.id.tv_refresh);
            TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);

            tv_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same retry rule as the refresh button, but it calls getUrl without a null
                    // check.
                    if (webview.getUrl().contains("android_asset/shop_error")) {
                        needClearHistory = true;
                        webview.loadUrl(url);
                    } else {
                        webview.reload();
                    }
                    pw.dismiss();
                }
            });

            tv_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareUtil.showShare(getActivity(), webview.getUrl());
                    pw.dismiss();
                }
            });

            pw = new PopupWindow(pupView, width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置动画效果
        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);

        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(parent, 0, 0);
    }

    /**
     * Its methods are called from page JavaScript on a WebView thread, so each one only posts a
     * message code to the main-thread handler.
     */
    final class JavaScriptObject {
        // 对应网页中调用的方法。

        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void refresh() {
            // Code 2 reloads, or reloads the saved shop URL when the error page is showing.
            handler.sendEmptyMessage(2);

        }

        @JavascriptInterface
        public void call_phone(String tel) {
            // Code 0 carries the phone number in obj for telDialog.
            Message message = new Message();
            message.obj = tel;
            message.what = 0;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void isLogin() {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * The unregister pairs with the one-time register in onCreateView; the WebView's child views
     * are removed before it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }
    }

    /**
     * A null network value shows the offline text. "4g" or "wifi" hides it, stops any load in
     * progress and, if the error page is showing, reloads the saved shop URL. Other values are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWork(NetWorks netWorks) {
        String network = netWorks.getNetWork();
        if (network == null) {
            tv_network.setVisibility(View.VISIBLE);
            tv_network.setText("世界上最遥远的距离就是没网。请检查设置");
        } else if (network.equals("4g")) {
            tv_network.setVisibility(View.GONE);
            webview.stopLoading();
            if (webview.getUrl() != null && webview.getUrl().contains("android_asset/shop_error")) {
                needClearHistory = true;
                webview.loadUrl(url);
            }
        } else if (network.equals("wifi")) {
            tv_network.setVisibility(View.GONE);
            webview.stopLoading();
            if (webview.getUrl() != null && webview.getUrl().contains("android_asset/shop_error")) {
                needClearHistory = true;
                webview.loadUrl(url);
            }
        }
    }


    /**
     * A back event from the bus steps the WebView back one page, if it can, and updates the static
     * back flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeBack(HomeBus bus) {
        if (webview.canGoBack()) {
            webview.goBack();
            MainActivity.isWebGoBack = webview.canGoBack();
        }
    }

    /**
     * Because all three launched screens share one request code, any of them returning RESULT_OK
     * reloads the current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 编辑收货地址或售后申请返回后重新刷新
        if (requestCode == ADDADDRESSFORESULT && resultCode == Activity.RESULT_OK) {
            webview.reload();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

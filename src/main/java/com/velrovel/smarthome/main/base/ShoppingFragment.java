/*
 * Shows the shop web app in a WebView and turns special links and script calls from the page into
 * native screens and dialogs: address editing, payment, returns and refunds, login, dialing,
 * copying to the clipboard and product detail. getParameter builds the entry URL, signed from
 * stored credentials when the user is logged in. It runs on every ShopSwitchBus event, and from
 * onResume only while the "shopRefresh" preference is true; it then sets that preference back to
 * false. Code that starts a fresh load sets needClearHistory first, and doUpdateVisitedHistory
 * uses that flag once so Back cannot return past the new page. A draggable chat button saves its
 * bounds on each move and gets them back after each layout pass. Script calls are passed to the
 * main thread through the Handler.
 */
package com.velrovel.smarthome.main.base;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.ImageButton;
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
import com.velrovel.smarthome.eventbus.HomeBus;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.ShopSwitchBus;
import com.velrovel.smarthome.main.Smarthome_MainActivity;
import com.velrovel.smarthome.main.shopping.AddAddressActivity;
import com.velrovel.smarthome.main.shopping.PayOnlineActivity;
import com.velrovel.smarthome.main.shopping.ReturnGoodsActivity;
import com.velrovel.smarthome.main.shopping.ShoppingWebActivity;
import com.velrovel.smarthome.main.shopping.im.CustomerServiceActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物
 */

public class ShoppingFragment extends Smarthome_BaseFragment implements View.OnTouchListener {
    private static final String TAG = "ShoppingFragment";
    private View view;
    private ImageButton ib_im;
    private WebView webview;
    /**
     * Base of every entry URL: getParameter adds a shop id, and for a logged-in user four more
     * path segments.
     */
    private String web_url = "https://shop.example/#/index/";
    /**
     * Last entry URL built by getParameter. The home button, the refresh actions on the error page
     * and network recovery load this URL again.
     */
    private String url = "";
    private String openid = "";
    private String accessToken;
    private String userName;
    private int number = 0;
    private PopupWindow pw;
    private String myTitle;
    private String homeName = "示例商城";
    /**
     * One-shot flag: set before a load that must become the only history entry, and cleared by
     * doUpdateVisitedHistory when it clears the history.
     */
    private boolean needClearHistory = false;
    private View rl_shop_tree;
    private SharedPreferences.Editor editor;
    private ProgressBar pb_loading;
    private ImageView tv_shop_refresh;
    private ImageView iv_shop_home;
    private TextView tv_shop_title;
    private MyDialog myDialog;
    private CustomDialog loginDialog;
    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE moves the button
     * only by the change since the last event.
     */
    int lastX, lastY;
    private int width;
    /**
     * Makes sure screenHeight is replaced by the container's measured height on the first pre-draw
     * only.
     */
    private boolean hasMeasured = false;
    //屏幕分辨率的高
    private int screenHeight;
    //屏幕分辨率的宽
    private int screenWidth;
    /**
     * True when the last gesture on the chat button ended within 5 px of its start. The click
     * handler opens chat only then, so a drag does not also count as a tap.
     */
    private boolean clickormove = true;
    private ImageView iv_shopping_close;
    private boolean shopRefresh;
    /**
     * Where the current gesture started; ACTION_UP compares against it to tell a tap from a drag.
     */
    private int downX;
    private int downY;

    //商城切换使用
    private int shopid = 1;
    /**
     * One request code shared by the address, return and refund screens, so any of them returning
     * RESULT_OK reloads the page.
     */
    private static final int ADDADDRESSFORESULT = 101;

    /**
     * Inflates and sets up the view only once and keeps it in a field, so later calls return the
     * same view with the page still loaded. The subscriber is registered here and unregistered in
     * onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_fragment_wlsq_shopping, null);
            // Editor used by onTouch to save the chat button's bounds.
            editor = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).edit();
            EventBus.getDefault().register(this);
            // Sets the flag so the first onResume loads the shop.
            SmartSharedPreferences.getSharedPreferences(getActivity()).edit().putBoolean("shopRefresh", true).apply();
            number = 0;
            WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Screen width, used only to size the popup menu at a quarter of it.
            width = wm2.getDefaultDisplay().getWidth();
            initView();
            loginDialog();
        }

        // A reused view may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Reloads only when the preference flag asks for it. getParameter clears the flag, so an
     * ordinary resume keeps the current page and its history.
     */
    @Override
    public void onResume() {

        //切换购物车
        shopRefresh = SmartSharedPreferences.getSharedPreferences(getActivity()).getBoolean("shopRefresh", false);
        if (shopRefresh) {
            getParameter(null);
        }

        super.onResume();
    }

    /**
     * Also called directly with a null event from onResume; the event itself is never read. When
     * logged in, the URL is web_url + shopid + "/" + openid + "/" + userName + "/" + encoded token
     * + "/" + signature. Guests get shop 1 with no credentials.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getParameter(ShopSwitchBus shopSwitchBus) {

        tv_shop_title.setText(homeName);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
        accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("access_token", "");
        userName = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getString("username", "");
        SmartSharedPreferences.getSharedPreferences(getActivity()).edit().putBoolean("shopRefresh", false).apply();
        shopRefresh = false;

        if (SmartSharedPreferences.isLogin(getActivity())) {
            // A TreeMap hands the parameters to the signer with keys in sorted order: accessToken,
            // openId, userName.
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            try {
                // Carriage returns and line feeds are removed from the Base64 token, because a
                // line break would split this URL path segment.
                String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
                StringBuffer stringBuffer = new StringBuffer(web_url);

                stringBuffer.append(shopid);
                stringBuffer.append("/" + openid);
                stringBuffer.append("/" + userName);
                stringBuffer.append("/" + tokenMd5);
                stringBuffer.append("/" + paramSign);
                url = stringBuffer.toString();
                // The new entry page must become the root of history, so Back cannot reach a page
                // from an earlier session.
                needClearHistory = true;
                webview.loadUrl(stringBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            url = web_url + "1";
            needClearHistory = true;
            webview.loadUrl(url);
        }
    }

    private void initWebView() {
        webview = (WebView) view.findViewById(R.id.home_webview);
        //设定加载开始的操作
        WebSettings wSet = webview.getSettings();
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);     //设置js自动弹出窗口
        //缩放控制
        wSet.setSupportZoom(false); // 不支持缩放
        wSet.setBuiltInZoomControls(false);//不显示功能控件
        wSet.setUseWideViewPort(false);
        wSet.setLoadWithOverviewMode(true);
        wSet.setAppCacheEnabled(false);
        wSet.setDomStorageEnabled(true);
        wSet.setSavePassword(false);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存
        wSet.setJavaScriptEnabled(true);
        //设置交互方法对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new JavaScriptObject(), "smarthome");
        }

        //设置网页标题监听
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                myTitle = title;
                super.onReceivedTitle(view, title);
            }

            // Shows the progress bar during a load and hides it once progress reaches 100.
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

            // Handles every navigation itself and always returns true, so the WebView never
            // follows a link on its own. Plain links are loaded in the last branch. Keywords are
            // tested in order and the first one found anywhere in the URL wins. Each branch skips
            // the keyword plus one separator character before reading its argument.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //编辑收货地址
                if (url.contains("editAddress")) {
                    // Example: ".../editAddress/addrId=42" leaves "addrId=42", which splits on "="
                    // into ["addrId", "42"], so address 42 is edited. With no "=", nothing opens.
                    String[] addErss = url.substring(url.indexOf("editAddress") + ("editAddress").length() + 1, url.length()).split("=");
                    if (addErss.length > 1) {
                        startActivityForResult(new Intent(getActivity(), AddAddressActivity.class).putExtra("addrId", addErss[1]), ADDADDRESSFORESULT);
                    }
                    //在线支付
                } else if (url.contains("toPlay")) {
                    try {
                        Intent intent = new Intent(getActivity(), PayOnlineActivity.class);
                        // The text after "toPlay" is decrypted with BackAES before it goes to the
                        // payment screen. If decryption or anything else in this branch throws,
                        // the error is logged and no screen opens.
                        String payParams = url.substring(url.indexOf("toPlay") + ("toPlay").length() + 1, url.length());
                        LogUtils.e(TAG, "加密前 ==  "+payParams);
                        intent.putExtra("payParams", BackAES.decrypt(payParams, "YOUR_16_BYTE_KEY", 0));
                        LogUtils.e(TAG, "加密后 ==  "+BackAES.decrypt(payParams, "YOUR_16_BYTE_KEY", 0));
                        startActivity(intent);
                    }catch (Exception e){
                        LogUtils.e("toPlay error"+e.getMessage());
                    }

                } else if (url.contains("toLogin")) {
                    startActivity(new Intent(getActivity(), Smarthome_LoginActivity.class));
                } else if (url.contains("toContactMerchant")) {
                    // The rest of the URL is taken as the number to dial, and a confirmation
                    // dialog appears first. An empty remainder is ignored.
                    String tel = url.substring(url.indexOf("toContactMerchant") + ("toContactMerchant").length() + 1, url.length());
                    if (!tel.equals("")) {
                        telDialog(tel);
                    }
                } else if (url.contains("addAddress")) {
                    startActivityForResult(new Intent(getActivity(), AddAddressActivity.class), ADDADDRESSFORESULT);
                } else if (url.contains("applicationReturns")) {
                    // Needs exactly two segments, for example "123/2" gives orderId "123" and
                    // typeAfter "2"; any other count is ignored. The refund branch below parses
                    // the same way but sets type "refund".
                    String[] applicationReturns = url.substring(url.indexOf("applicationReturns") + ("applicationReturns").length() + 1, url.length()).split("/");
                    if (applicationReturns.length == 2) {
                        startActivityForResult(new Intent(getActivity(), ReturnGoodsActivity.class).putExtra("type", "returns").putExtra("orderId", applicationReturns[0]).putExtra("typeAfter", applicationReturns[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("applyForRefund")) {
                    String[] applicationReturns = url.substring(url.indexOf("applyForRefund") + ("applyForRefund").length() + 1, url.length()).split("/");
                    if (applicationReturns.length == 2) {
                        startActivityForResult(new Intent(getActivity(), ReturnGoodsActivity.class).putExtra("type", "refund").putExtra("orderId", applicationReturns[0]).putExtra("typeAfter", applicationReturns[1]), ADDADDRESSFORESULT);
                    }
                } else if (url.contains("forwardToLogin")) {
                    // Only sends an app-defined broadcast; this fragment does nothing more.
                    Intent intent = new Intent("com.velrovel.smarthome.SHOWDIALOG");
                    getActivity().sendBroadcast(intent);
                } else if (url.contains("errMsg")) {
                    try {
                        // Decodes the percent-encoded message as UTF-8. A message about a failed
                        // login authorization opens the logout dialog; any other text is shown as
                        // a toast.
                        String str = URLDecoder.decode(url.substring(url.indexOf("errMsg") + ("errMsg").length() + 1, url.length()), "utf-8");
                        if (str.contains("登录授权失败")) {
                            loginDialog.show();
                        } else {
                            SmartCommon.toastshort(getActivity(), str).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("copeOrderId")) {
                    try {
                        // Decodes the text after the keyword and puts it on the system clipboard
                        // as plain text.
                        String str = URLDecoder.decode(url.substring(url.indexOf("copeOrderId") + ("copeOrderId").length() + 1, url.length()), "utf-8");
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("Label", str);
                        cm.setPrimaryClip(mClipData);
                        SmartCommon.toastshort(getActivity(), "文本已复制").show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("isProductDetail")) {
                    // The remainder is a product id. It opens in a separate web screen, with the
                    // current shopid added as the last path segment.
                    String tel = url.substring(url.indexOf("isProductDetail") + ("isProductDetail").length() + 1, url.length());
                    startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://shop.example/#/productDetail/" + tel + "/" + shopid));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // 更新历史时，是否需要清除历史，不是跳转
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stores whether the page can go back in a static field of the main activity. The
                // tab bar is shown only on the shop index or error page; on other pages the close
                // button appears instead.
                Smarthome_MainActivity.isWebGoBack = webview.canGoBack();
                LogUtils.e("url-right", url);
                if (url.contains("https://shop.example/#/index") || url.contains("android_asset/shop_error")) {
                    Smarthome_MainActivity.mTabHost.setVisibility(View.VISIBLE);
                    iv_shopping_close.setVisibility(View.GONE);
                } else {
                    Smarthome_MainActivity.mTabHost.setVisibility(View.GONE);
                    iv_shopping_close.setVisibility(View.VISIBLE);
                }
                //页面加载完毕后再加载图片
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the bundled error page as a fresh root. The refresh, home and network
                // handlers recognise it by its asset path and load url again, because reload()
                // would only reload the error page.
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

    //初始化组件
    private void initView() {

        // A layout pass puts the button back at its layout position, so the saved bounds are
        // applied again after each one. Bounds that are all zero mean nothing has been saved yet.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int l = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getInt("left", 0);
                        int t = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getInt("top", 0);
                        int r = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getInt("right", 0);
                        int b = SmartSharedPreferences.getSharedPreferencesUser(getActivity()).getInt("bottom", 0);
                        if (l != 0 || t != 0 || r != 0 || b != 0) {
                            ib_im.layout(l, t, r, b);
                        }
                    }
                });
        rl_shop_tree = view.findViewById(R.id.rl_shop_tree);
        /**
         * 获取屏幕分辨率
         */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // First guess at the drag area's height, 50 px less than the display; the first pre-draw
        // replaces it with the container's measured height.
        screenHeight = dm.heightPixels - 50;
        ViewTreeObserver vto = rl_shop_tree.getViewTreeObserver();
        // Returning true lets drawing go on; only the first call changes screenHeight.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { // 设置预绘制监听
            @Override
            public boolean onPreDraw() {
                if (hasMeasured == false) {
                    screenHeight = rl_shop_tree.getMeasuredHeight();
                    hasMeasured = true;
                }
                return true;
            }
        });
        ib_im = view.findViewById(R.id.ib_im);
        ib_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens customer service for a logged-in user and shows the logout dialog to
                // anyone else.
                if (clickormove) {
                    if (SmartSharedPreferences.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                    } else {
                        loginDialog.show();
                    }
                }

            }
        });
        ib_im.setOnTouchListener(this);
        iv_shopping_close = view.findViewById(R.id.iv_shopping_close);
        iv_shopping_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back one page. On the index the button is hidden, and history cleared by a
                // fresh load leaves nothing to go back to.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_shop_refresh = view.findViewById(R.id.tv_shop_refresh);
        tv_shop_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the popup and script refresh: leave the error page by loading url
                // again, and reload any other page where it is.
                if (webview.getUrl().contains("android_asset/shop_error")) {
                    needClearHistory = true;
                    webview.loadUrl(url);
                } else {
                    webview.reload();
                }

            }
        });
        iv_shop_home = view.findViewById(R.id.iv_shop_home);
        iv_shop_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the entry page and makes it the root of history again.
                needClearHistory = true;
                webview.loadUrl(url);
            }
        });
        tv_shop_title = view.findViewById(R.id.tv_shop_title);
        //初始化webview
        initWebView();
    }

    /**
     * On a "4g" or "wifi" event, stops the current load and, if the error page is showing, loads
     * the entry URL again. Other values and null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        String netWork = netWorks.getNetWork();
        if (netWork != null) {
            if (netWork.equals("4g")) {
                webview.stopLoading();
                if (webview.getUrl().contains("android_asset/shop_error")) {
                    needClearHistory = true;
                    webview.loadUrl(url);
                }
            } else if (netWork.equals("wifi")) {
                webview.stopLoading();
                if (webview.getUrl().contains("android_asset/shop_error")) {
                    needClearHistory = true;
                    webview.loadUrl(url);
                }
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, after the user confirms; no
     * call is placed from here.
     */
    public void telDialog(final String tel) {
        myDialog = new MyDialog(getActivity());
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
     * Built once in onCreateView and shown whenever the web session must end. Confirming clears
     * WebView cookies, removes the stored user, resets the push alias and logs out of the chat
     * client. Cancel does nothing.
     */
    private void loginDialog() {
        loginDialog = new CustomDialog(getActivity(), R.style.smarthome_mystyle, R.layout.smarthome_dialog_login, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View view) {
                clearWebViewCache();
                removeUser(getActivity());
                /**
                 * 极光推送 别名设为空
                 */
                JPushInterface.setAlias(getActivity().getApplicationContext(), "", new TagAliasCallback() {

                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                EMClient.getInstance().logout(true);
                loginDialog.dismiss();
            }

            @Override
            public void cancel(View view) {
            }
        });
    }

    // 清除Cookie
    public void clearWebViewCache() {
        // On older Android versions CookieManager needed a CookieSyncManager instance before use,
        // so it is created first. removeAllCookie then drops the cookies of every WebView in the
        // app.
        CookieSyncManager.createInstance(getActivity().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    // 右上角的弹窗
    private void initPopupWindow(View view) {
        // The popup is built once and reused. Being focusable and touchable outside, with a
        // background drawable, lets a tap outside close it.
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            //加载布局
            final View pupView = layoutInflater.inflate(R.layout.popupwindow_shop_right_menu, null);
            TextView tv_refresh = (TextView) pupView.findViewById(R.id.tv_refresh);
            TextView tv_share = (TextView) pupView.findViewById(R.id.tv_share);
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
                    ShareUtil.showShare(getActivity(), webview.getUrl());
                    pw.dismiss();
                }
            });
            pw = new PopupWindow(pupView, width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webview.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }
                v.layout(left, top, right, bottom);
                editor.putInt("left", left);
                editor.putInt("top", top);
                editor.putInt("right", right);
                editor.putInt("bottom", bottom);
                editor.apply();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Moving 5 px or less in both directions counts as a tap. This runs before the
                // view performs its click, so onClick already sees the new clickormove value.
                if (Math.abs((int) (event.getRawX() - downX)) <= 5
                        && Math.abs((int) (event.getRawY() - downY)) <= 5) {

                    clickormove = true;
                } else {
                    clickormove = false;
                }
                break;
        }
        return false;
    }

    // 点击返回，消息传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeBack(HomeBus bus) {
        if (webview.canGoBack()) {
            webview.goBack();
            Smarthome_MainActivity.isWebGoBack = webview.canGoBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDADDRESSFORESULT && resultCode == -1) {
            webview.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page scripts call these methods on a WebView thread, not the main thread. Each one only
     * posts a message: what 0 opens the dial dialog, 1 opens login, 2 refreshes.
     */
    final class JavaScriptObject {
        @JavascriptInterface
        public void refresh() {
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void call_phone(String tel) {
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
     * Created without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, and the views are changed on that thread. Case 2 uses the same error-page check as
     * the refresh button.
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
                    startActivity(new Intent(getActivity(), Smarthome_LoginActivity.class));
                    break;
                case 2:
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
}

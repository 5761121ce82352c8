/*
 * Builds the personal-center screen. On each start it reads the saved token, openid, name, phone
 * and head-image path from shared preferences, draws a logged-in or guest layout, and asks the
 * server whether a newer app version exists. When the user is logged in, it also fetches the
 * account from the server, passes it to setUserInfo and redraws the name and avatar. One onClick
 * routes taps: most entries send guests to the login screen, and otherwise open the wallet,
 * messages, cashback or web pages for the address and order lists. The version-update entry runs a
 * second version request whose result code chooses between an up-to-date dialog, an install
 * prompt, a background download or a download dialog.
 */
package com.velrovel.smarthome.main.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hyphenate.chat.EMClient;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.UserInfoBean;
import com.velrovel.smarthome.bean.VersionBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.pay.MyWalletActivity;
import com.velrovel.smarthome.main.person.Smarthome_AboutMe;
import com.velrovel.smarthome.main.person.Smarthome_ActivityInvitation;
import com.velrovel.smarthome.main.person.Smarthome_SettingActivity;
import com.velrovel.smarthome.main.person.Smarthome_UserInfoActivity;
import com.velrovel.smarthome.main.shopping.ShoppingWebActivity;
import com.velrovel.smarthome.main.shopping.cashback.CashbackActivity;
import com.velrovel.smarthome.main.shopping.im.MessageActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.DownLoadService;
import com.velrovel.smarthome.utils.AppUtil;
import com.velrovel.smarthome.utils.FileUtils;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @desc 个人中心
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_MeFragment extends Smarthome_BaseFragment implements View.OnClickListener, TitleView.OnRightMenuListener {
    private static final String TAG = "MeFragment";
    private MyRoundImageView iv_user_head;        //头像
    private TextView tv_acct_nm, about_we, acct_user_info, tv_help, tv_address, acct_phone;
    /**
     * Root view, inflated once and kept across onCreateView calls so its widgets and listeners
     * survive the fragment's view being recreated.
     */
    private View view;
    /**
     * Activity captured on first inflation. It is used afterwards for intents, preferences, toasts
     * and requests.
     */
    private Context context;
    private ImageButton iv_user_setting;
    /**
     * Request code checked in onActivityResult. A result under this code whose extras carry
     * logout=true opens the login screen.
     */
    private static int LOGOUT = 886;
    /**
     * Request code for returning from profile editing. A true "hassaved" extra under it makes
     * fillData redraw the screen.
     */
    private static int SAVE = 4;
    /**
     * Holds the last "hassaved" value read. It is not reset, so a later SAVE result with null data
     * reuses the previous value when deciding whether to redraw.
     */
    private Boolean result = false;
    /**
     * Read from the author preferences in onStart and passed to getUserInfo. changeStatu reads
     * openid from the user preferences instead.
     */
    private String openid;
    private String access_token;
    /**
     * Last account parsed by getUserInfo. If a later response's data parses to null, this keeps
     * the previous account and that one is applied again.
     */
    private AccountBean account;
    private String acct_nm;
    private String acct_sex;
    private String phone;
    private boolean logout = false;
    /**
     * Snapshot of the login state taken in onStart, used only by fillData. onClick re-queries the
     * preferences on each tap instead.
     */
    private boolean isLogin = false;
    /**
     * Holds the head path loaded as stored from preferences, then the path from the server
     * account, which getUserInfo prefixes with the image host.
     */
    private String imagePath;
    private TextView tv_message;
    private TextView tv_invitation, tv_order_all, rl_wallet, tv_order_daifukuan, tv_version_update,
            tv_order_daifahuo, tv_order_daishouhuo, tv_order_tuikuan, tv_receive_infrared, tv_has_new_version;
    private TextView tv_cash_back;
    /**
     * Download URL from the latest version response. It goes to DownLoadService when a file
     * already exists at the stored path but is not flagged as complete.
     */
    private String urls;
    /**
     * Guards the version-update entry. It is set before getVersion and cleared in both response
     * listeners, so taps while a request is pending are ignored.
     */
    private boolean isClick;
    /**
     * Logout confirmation dialog, built lazily on first use and reused afterwards.
     */
    private MyDialog areaDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only when view is null means initView and its listener wiring run once per
        // fragment instance. Later calls hand back the same widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_my_fragment, null);
            context = getActivity();
            initView();
        }
        // The cached view may still be attached to the previous container. Detaching it first
        // avoids the IllegalStateException Android throws when adding a child that already has a
        // parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //读取用户信息
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("access_token", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        imagePath = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_head", "");
        acct_nm = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_nm", "");
        acct_sex = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_sex", "");
        phone = SmartSharedPreferences.getSharedPreferencesUser(context).getString("username", "");
        isLogin = SmartSharedPreferences.isLogin(getActivity());

        // fillData depends on the fields just read, so it must follow them. The badge check runs
        // whether or not the user is logged in.
        fillData();
        checkNewVersion(); //检测新版本
    }

    //检测新版本
    private void checkNewVersion() {
        // Badge-only check. It sends the installed version name with app_type "2" to the same
        // endpoint getVersion uses, and only toggles tv_has_new_version, with no dialog or
        // download.
        String versionName = AppUtil.getVerName(context);
        String url = "https://api.vendor.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<>();
        map.put("now_version", versionName);
        map.put("app_type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Only result code 2 shows the badge. Code 1 or any other value hides it, as
                    // do an exception inside this handler and a network error.
                    if (jsonMessage.getResultCode() == 2) {//有新版本
                        tv_has_new_version.setVisibility(View.VISIBLE);
                    } else { //没有新版本
                        tv_has_new_version.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
                    tv_has_new_version.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "getVersion error " + volleyError.getMessage());
                tv_has_new_version.setVisibility(View.GONE);
            }
        }, map, "1");
        // Queued on the shared SingleRequestQueue. Volley delivers the response later on the main
        // thread, where touching the badge is allowed.
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Draws either the logged-in or the guest state from the fields loaded in onStart. Each branch
     * sets the visibility of the setting button, info entry, phone and name, so calling it again
     * after the login state changes switches the layout without leftovers from the other state.
     */
    private void fillData() {
        if (isLogin) {
            iv_user_setting.setVisibility(View.VISIBLE);
            acct_user_info.setVisibility(View.VISIBLE);
            // An empty name hides the name view; a name shows it again.
            if (acct_nm != null && !acct_nm.equals("")) {
                tv_acct_nm.setText(acct_nm);
                tv_acct_nm.setVisibility(View.VISIBLE);
            } else {
                tv_acct_nm.setVisibility(View.GONE);
            }
            // Replaces the fragment-wide listener that initView put on the head. When logged in,
            // head and name taps go straight to the profile screen instead of through onClick.
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, Smarthome_UserInfoActivity.class));
                }
            });
            tv_acct_nm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, Smarthome_UserInfoActivity.class));
                }
            });
            // The phone shown is the stored "username" value. An empty value hides the phone line.
            if (phone != null && !phone.equals("")) {
                acct_phone.setText(phone);
                acct_phone.setVisibility(View.VISIBLE);
            } else {
                acct_phone.setVisibility(View.GONE);
            }

            // A non-empty head path is loaded through Glide as a bitmap, and a load error shows
            // the default head drawable. The cast brings back the DrawableTypeRequest type so
            // asBitmap can be called after error().
            if (!imagePath.equals("") && imagePath != null) {
                ((DrawableTypeRequest) Glide.with(context.getApplicationContext())
                        .load(imagePath)
                        .error(R.drawable.image_head_nor)
                        .error(R.drawable.image_head_nor))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                iv_user_head.setImageBitmap(resource);
                            }
                        });
            } else {
                iv_user_head.setImageResource(R.drawable.image_head_nor);
            }
            // The server call comes after the local draw, so cached values appear first and are
            // then overwritten when the account response arrives.
            getUserInfo(access_token, openid);
        } else {
            tv_acct_nm.setText("登录/注册");
            tv_acct_nm.setVisibility(View.VISIBLE);
            // Both the name and the head now open the login screen. This replaces profile-screen
            // listeners that an earlier logged-in draw may have attached.
            tv_acct_nm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, Smarthome_LoginActivity.class));
                }
            });
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, Smarthome_LoginActivity.class));
                }
            });
            // Clears the avatar, phone and logged-in-only entries that an earlier logged-in draw
            // may have shown.
            iv_user_head.setImageResource(R.drawable.image_head_nor);
            acct_phone.setText("");
            acct_phone.setVisibility(View.GONE);
            acct_user_info.setVisibility(View.GONE);
            iv_user_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after view is inflated and before fillData, which dereferences these fields. The
     * fragment lifecycle calls onCreateView before onStart, which keeps that order.
     */
    private void initView() {
        view.findViewById(R.id.tv_infrared).setOnClickListener(this);
        tv_version_update = (TextView) view.findViewById(R.id.tv_version_update);
        tv_version_update.setOnClickListener(this);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        iv_user_setting = (ImageButton) view.findViewById(R.id.iv_user_setting);
        iv_user_setting.setOnClickListener(this);
        acct_user_info = (TextView) view.findViewById(R.id.acct_user_info);
        acct_user_info.setOnClickListener(this);
        tv_invitation = (TextView) view.findViewById(R.id.tv_invitation);
        tv_invitation.setOnClickListener(this);
        tv_receive_infrared = (TextView) view.findViewById(R.id.tv_receive_infrared);
        tv_receive_infrared.setOnClickListener(this);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        rl_wallet = (TextView) view.findViewById(R.id.rl_wallet);
        // The badge gets no listener. Only checkNewVersion changes its visibility.
        tv_has_new_version = (TextView) view.findViewById(R.id.tv_has_new_version);

        // This fragment-wide listener applies until fillData replaces it with one of its own.
        iv_user_head = (MyRoundImageView) view.findViewById(R.id.iv_user_head);
        iv_user_head.setOnClickListener(this);
        tv_acct_nm = (TextView) view.findViewById(R.id.acct_nm);
        acct_phone = (TextView) view.findViewById(R.id.acct_phone);
        about_we = (TextView) view.findViewById(R.id.about_we);
        rl_wallet.setOnClickListener(this);
        about_we.setOnClickListener(this);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setOnClickListener(this);
        tv_order_all = (TextView) view.findViewById(R.id.tv_order_all);
        tv_order_all.setOnClickListener(this);

        tv_order_daifukuan = (TextView) view.findViewById(R.id.tv_order_daifukuan);
        tv_order_daifukuan.setOnClickListener(this);

        tv_order_daifahuo = (TextView) view.findViewById(R.id.tv_order_daifahuo);
        tv_order_daifahuo.setOnClickListener(this);

        tv_order_daishouhuo = (TextView) view.findViewById(R.id.tv_order_daishouhuo);
        tv_order_daishouhuo.setOnClickListener(this);

        tv_order_tuikuan = (TextView) view.findViewById(R.id.tv_order_tuikuan);
        tv_order_tuikuan.setOnClickListener(this);

        tv_cash_back = (TextView) view.findViewById(R.id.tv_cash_back);
        tv_cash_back.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles returns from profile editing: the screen is redrawn from the current fields only
        // when the returned flag is true.
        if (requestCode == SAVE) { //修改资料返回
            if (data != null) {
                result = data.getExtras().getBoolean("hassaved");
            }
            if (result) {
                fillData();
            }
        } else if (requestCode == LOGOUT) {
            if (data != null) {
                // A missing "logout" key defaults to false, so only an explicit true opens the
                // login screen.
                logout = data.getExtras().getBoolean("logout", false);
                if (logout) { //退出登录
                    startActivity(new Intent(context, Smarthome_LoginActivity.class));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch matches an id registered in initView. Most branches re-check
        // SmartSharedPreferences.isLogin at tap time, so a login completed on another screen takes
        // effect before the next onStart.
        if (view.getId() == R.id.iv_user_head) {//头像
        // For logged-in users this branch does nothing. In that state fillData has already
        // replaced the head's listener anyway.
        if (!SmartSharedPreferences.isLogin(context)){
            startActivity(new Intent(context,Smarthome_LoginActivity.class));
        }

        } else if (view.getId() == R.id.acct_user_info) { //个人信息

            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(context, Smarthome_UserInfoActivity.class));
            }
        } else if (view.getId() == R.id.about_we) { //关于我们
            // About and help open without any login check.
            Intent intent = new Intent(context, Smarthome_AboutMe.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_invitation) { //邀请码
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                Intent inv = new Intent(getActivity(), Smarthome_ActivityInvitation.class);
                startActivity(inv);
            }

        } else if (view.getId() == R.id.iv_user_setting) { //用户设置
            // Opens without a login check. fillData hides this button for guests.
            startActivity(new Intent(getActivity(), Smarthome_SettingActivity.class));
        } else if (view.getId() == R.id.tv_help) { //帮助
            // The help page address reaches SmartHelpActivity as its "url" extra.
            String url = "http://www.vendor.example/help/intelligenceHelp.html";
            Intent it = new Intent(context, SmartHelpActivity.class);
            it.putExtra("url", url);
            startActivity(it);
        } else if (view.getId() == R.id.tv_version_update) { //版本更新
            // isClick drops repeated taps until getVersion's request finishes in either listener.
            if (!isClick) {
                isClick = true;
                getVersion();
            }
        } else if (view.getId() == R.id.rl_wallet) { //我的钱包
            if (!SmartSharedPreferences.isLogin(context)) {
                Intent intent = new Intent(getActivity(), Smarthome_LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, MyWalletActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_address) {//地址
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                // Address and order entries open ShoppingWebActivity with a hash-route URL in the
                // "url" extra. The order routes differ only in their last path segment: null, 1, 2
                // or 3, and 0 for the after-sales list.
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/addressList/1"));
            }
        } else if (view.getId() == R.id.tv_order_all) { //订单

            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/orderList/null"));
            }
        } else if (view.getId() == R.id.tv_order_daifukuan) { //待付款

            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/orderList/1"));
            }
        } else if (view.getId() == R.id.tv_order_daifahuo) {//待发货
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/orderList/2"));
            }
        } else if (view.getId() == R.id.tv_order_daishouhuo) { //待收货
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/orderList/3"));
            }
        } else if (view.getId() == R.id.tv_order_tuikuan) { //退款
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShoppingWebActivity.class).putExtra("url", "https://h5.vendor.example/#/afterSalesList/0"));
            }
        } else if (view.getId() == R.id.tv_message) {//消息
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        } else if (view.getId() == R.id.tv_cash_back) {//返现
            if (!SmartSharedPreferences.isLogin(context)) {
                startActivity(new Intent(context, Smarthome_LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), CashbackActivity.class));
            }
        }
    }

    /**
     * 退出登录
     **/
    public void addAreaDialog() {
        // The dialog is built on the first call only, so its OK listener is wired once. Later
        // calls just show the same instance again.
        if (areaDialog == null) {
            areaDialog = new MyDialog(context);
            //设置对话框属性
            areaDialog.setTitle("确定退出登录？");
            areaDialog.setCancelButton("取消", null);
            areaDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout order: close the dialog, clear local user data through removeUser,
                    // drop WebView cookies, reset the push alias, log out of the chat client, then
                    // open the login screen.
                    areaDialog.dismiss();
                    LogUtil.i(TAG, "out_login");
                    logout = true;
                    removeUser(context);
                    clearWebViewCache();
                    // Sets the JPush alias to an empty string. The callback body is empty, so the
                    // outcome of this call is not checked.
                    JPushInterface.setAlias(context.getApplicationContext(), "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    EMClient.getInstance().logout(true);
                    startActivity(new Intent(context, Smarthome_LoginActivity.class));
                }
            });
        }
        areaDialog.show();
    }

    /**
     * CookieSyncManager.createInstance is needed on older Android versions before CookieManager
     * can be used. removeAllCookie then clears WebView cookies for the whole app process,
     * including those used by the web pages this screen opens.
     */
    public void clearWebViewCache() {
        //清除cookie
        CookieSyncManager.createInstance(getActivity().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * 上报推送注册状态
     **/
    private void changeStatu() {
        // Posts the openid from the user preferences, the JPush registration id and a client type.
        // Success and failure are both only logged.
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/common/changeStatu";
        Map<String, String> map = new ArrayMap<>();
        map.put("openid", SmartSharedPreferences.getSharedPreferencesUser(context).getString("openid", ""));
        map.put("registration_id", JPushInterface.getRegistrationID(getActivity().getApplicationContext()));
        map.put("client_type", "smart_home");
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtil.i(TAG, "changestatu" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(TAG, "changestatu访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }


    @Override
    public void onRightMenuClick() {
        // The title bar's right menu leads to the logout confirmation rather than logging out at
        // once.
        addAreaDialog();

    }

    /**
     * 访问网络获取用户信息
     *
     * @param access_token
     * @param openid
     */
    public void getUserInfo(String access_token, String openid) {
        // Posts the token and openid and handles only result code 1. Any other code changes
        // nothing, and a network error is only logged, so the screen stays as fillData drew it.
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {//查询信息成功
                    // fastjson maps the data string onto UserInfoBean. If parsing yields null,
                    // account keeps its earlier value.
                    UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);

                    if (userInfoBean != null) {
                        account = userInfoBean.getAccount();
                    }

                    if (account != null) {
                        // setUserInfo receives the server account before the views are updated
                        // from it.
                        setUserInfo(account, context);
                        acct_nm = account.getAcctNm();
                        if (acct_nm != null && !acct_nm.equals("")) {
                            tv_acct_nm.setText(acct_nm);
                            tv_acct_nm.setVisibility(View.VISIBLE);
                        } else {
                            // An empty server name falls back to the phone text. Visibility is
                            // left as fillData set it.
                            tv_acct_nm.setText(phone);
                        }
                        // Server head paths are joined to the image host before loading, and the
                        // default head serves as placeholder and error image. An empty path leaves
                        // the current avatar untouched.
                        String url = "http://images.vendor.example/";
                        imagePath = account.getAcctHead();
                        if (imagePath != null && !imagePath.equals("")) {
                            ((DrawableTypeRequest) Glide.with(context.getApplicationContext())
                                    .load(url + imagePath)
                                    .placeholder(R.drawable.image_head_nor)
                                    .error(R.drawable.image_head_nor))
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            iv_user_head.setImageBitmap(resource);
                                        }
                                    });
                        }
                    } else {
                        // No account in the response: the avatar is reset to the default head and
                        // the name is cleared.
                        iv_user_head.setImageDrawable(context.getResources().getDrawable(R.drawable.image_head_nor));
                        tv_acct_nm.setText("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(TAG, "获取userinfo失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    /**
     * 检查版本更新
     */
    private void getVersion() {
        // User-triggered check. Code 1 opens the up-to-date dialog, code 2 handles the newer
        // version, and any other code shows a failure toast.
        String version = AppUtil.getVerName(getActivity());
        String url = "https://api.vendor.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<String, String>();
        map.put("now_version", version);
        map.put("app_type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                isClick = false;
                int code = response.getResultCode();
                if (code == 1) {//当前已是最新版本
                    showDialog();

                } else if (code == 2) { //有更新版本
                    VersionBean vb = JSON.parseObject(response.getData(), VersionBean.class);
                    urls = vb.getUrl();
                    vb.getVersion();
                    // Reads a stored absolute apk path, a boolean saved under a key equal to that
                    // path (default false) and an "is_downloading" flag. Together they decide the
                    // next step.
                    String path = SmartSharedPreferences.getSharedPreferences(getActivity()).getString("app_abs_name", "");
                    boolean aBoolean = SmartSharedPreferences.getSharedPreferences(context).getBoolean(path, false);
                    boolean isDownloading = SmartSharedPreferences.getSharedPreferences(context).getBoolean("is_downloading", false);
                    File file = new File(path);
                    // File present and flag true: install prompt. File present, flag false,
                    // downloading: toast. File present, flag false, not downloading: the service
                    // starts at once without a dialog. No file at the path: the download dialog.
                    if (file != null && file.exists()) {
                        if (aBoolean) {
                            Uri uri = Uri.fromFile(file);
                            showInstallApkDialog(uri);
                        } else {
                            if (isDownloading) {
                                SmartCommon.toastShort(context, "apk文件正在下载中");
                            } else {
                                Intent intent = new Intent(context, DownLoadService.class);
                                intent.putExtra("url", urls);
                                context.startService(intent);
                            }
                        }
                    } else {
                        showDownloadDialogNew(vb);
                    }
                } else {
                    SmartCommon.toastShort(getActivity(), "查询版本号失败！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isClick is cleared here too, so a failed request does not block the next tap.
                isClick = false;
                // The exact class is compared, so only a plain TimeoutError gets the timeout
                // toast. Other errors get the generic one.
                if (error.getClass() == TimeoutError.class) {
                    SmartCommon.toastShort(context, "连接服务器超时！");
                } else {
                    SmartCommon.toastShort(context, "网络有点慢，请稍后再试！");
                    LogUtil.i(TAG, "getVersion访问失败");
                }

            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * Does nothing when the bean is null. Otherwise it shows package size and change notes when
     * present, and OK starts DownLoadService with the bean's URL.
     */
    public void showDownloadDialogNew(final VersionBean versionBean) {
        if (versionBean != null) {
            final Dialog builder = new Dialog(getActivity(), R.style.dialog_with_alpha);

            View rootView = View.inflate(getActivity(), R.layout.dialog_update_version, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setContentView(rootView, layoutParams);

            TextView tv_package_size = (TextView) rootView.findViewById(R.id.tv_package_size);
            TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
            if (!TextUtils.isEmpty(versionBean.getFile_size())) {
                // file_size must be numeric: Long.valueOf throws NumberFormatException on other
                // text before the dialog is shown.
                tv_package_size.setText("最新包大小:" + FileUtils.formatFileSizeToMB(Long.valueOf(versionBean.getFile_size())));
            }
            if (!TextUtils.isEmpty(versionBean.getUpgradeContent())) {
                String upgradeContent = versionBean.getUpgradeContent();
                // Literal backslash-n pairs in the server text become real line breaks. For
                // example "1.fix\n2.add", sent with a backslash and an n, is shown as two lines.
                tv_content.setText("更新内容:" + "\n" + upgradeContent.replace("\\n", "\n"));
            }

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    Intent intent = new Intent(context, DownLoadService.class);
                    intent.putExtra("url", versionBean.getUrl());
                    context.startService(intent);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });

            builder.show();
        }


    }

    /**
     * Install prompt for an already downloaded apk. OK hands the file URI to
     * AppUtil.installApkFile, and cancel only closes the dialog.
     */
    private void showInstallApkDialog(final Uri uri) {
        final Dialog builder = new Dialog(getActivity(), R.style.dialog_with_alpha);

        View rootView = View.inflate(getActivity(), R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);

        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText("更新");
        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_ok.setText("安装");
        TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setVisibility(View.VISIBLE);
        tv_content.setText("您已经下载了最新版本，是否进行安装？");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                AppUtil.installApkFile(getActivity(), uri);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Builds the message tip_a + version name + " " + tip_b. For version 2.1.0 that is tip_a, then
     * "2.1.0 ", then tip_b.
     */
    private void showDialog() {
        String verName = AppUtil.getVerName(getActivity());
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.tip_a));
        sb.append(verName);
        sb.append(" " + getResources().getString(R.string.tip_b));

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local view shadows the fragment's root view field and only holds the dialog's
        // message layout.
        View view = mInflater.inflate(R.layout.dialog_message, null);
        TextView et = (TextView) view.findViewById(R.id.dialog_message);
        et.setText(sb.toString());


        // A new local dialog on each call, separate from the logout dialog field. Only the OK
        // button is shown, and it closes the dialog.
        final MyDialog areaDialog = new MyDialog(getActivity());
        //设置对话框属性
        areaDialog.setTitle(getResources().getString(R.string.tip_c));
        areaDialog.setView(view);
        areaDialog.hideCancel();
        areaDialog.setOkButton(getResources().getString(R.string.ok), new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                areaDialog.dismiss();
            }
        });
        areaDialog.show();
    }

}

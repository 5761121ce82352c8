/*
 * The activity hosts the community app's five-tab bottom navigation and coordinates app-wide work
 * around it. onCreate builds the tabs, reads the stored user name and openid, and logs in to the
 * chat server through EMClient. On resume and on login-success events, it scans the clipboard for
 * a group-buy token, queries the token's details, and offers a dialog that opens a web page. When
 * BaseApplication.isCheck is set, a version check can show an update dialog that binds
 * DownLoadService, and mHandler moves the service's progress callbacks onto the main thread.
 * EventBus events toggle the tab bar, refresh the unread count and pass network changes to
 * listeners registered through the static setters.
 */
package com.velrovel.community.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.GroupBuyTokenDetail;
import com.velrovel.community.bean.VersionBean;
import com.velrovel.community.bus.HomeBus;
import com.velrovel.community.bus.IMMessageBus;
import com.velrovel.community.bus.LoginSuccessBus;
import com.velrovel.community.bus.NavigationBarBus;
import com.velrovel.community.common.MyConstants;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.BaseFragmentTabHost;
import com.velrovel.community.main.convenience_service.ChooseLocationActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.shopping.GoGroupBuyWebActivity;
import com.velrovel.community.main.shopping.GroupBuyTokenCheckDialog;
import com.velrovel.community.receiver.DownLoadService;
import com.velrovel.community.utils.DoubleClickExitUtil;
import com.velrovel.community.utils.DownloadManageUtiil;
import com.velrovel.community.utils.FileUtils;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.main.base.Smarthome_GatewayListFragment;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.AppManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区首页
 **/
public class MainActivity extends BaseFragmentActivity implements DownLoadService.DownLoadProgressCallback {
    /**
     * Static and recreated in each onCreate. handleMessage ignores the message contents and
     * selects tab index 1 (社区优选).
     */
    public static MyVideoHandler myVideoHandler;
    private static final String TAG = "MainActivity";
    /**
     * Set to the most recently created instance in onCreate and never cleared in the shown code.
     */
    public static MainActivity mainActivity;
    /**
     * Read by dispatchKeyEvent while the shopping tab (history 1) is current. When it is true, a
     * back press posts a HomeBus event instead of sending the task to the background.
     */
    public static boolean isWebGoBack = false;
    /**
     * Each network listener has a single static slot. netWorks forwards every NetWorks event to
     * whichever of the three is non-null.
     */
    private static HomeNetWork homeNetWork;
    private static ShoppingNetWork shoppingNetWork;
    private static MyNetWork myNetWork;
    /**
     * Used by dispatchKeyEvent only while the "isinputvisible" user preference is true.
     */
    private static OnBackListener mOnBackListener;
    private static final String PT_WEB_URL = "https://h5.community.example/#/productDetail/";
    /**
     * Queried by queryGroupBuyTokenDetail with "cmd" set to the extracted token and "username" set
     * to the stored user name.
     */
    public static final String TOKEN_DETAIL_URL = "https://mallapi.community.example/cmd/query";
    public BaseFragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    private CustomDialog loginDialog;
    /**
     * fragmentArray, mImageViewArray and mTextviewArray are parallel arrays indexed by tab
     * position, so they must keep the same length and order. initView loops over
     * fragmentArray.length and indexes the other two arrays with the same value.
     */
    private Class[] fragmentArray = {MyCommunityFragment.class, ShoppingFragment.class, ConvenientOpenDoorFragment.class, Smarthome_GatewayListFragment.class, MyFragment.class};
    private int[] mImageViewArray = {R.drawable.tab_home, R.drawable.tab_message, R.drawable.tab_open, R.drawable.tab_wlsq_supervisory, R.drawable.tab_wlsq_me};
    /**
     * These labels are also the tab ids, so onTabChanged compares against the same strings to work
     * out the tab index.
     */
    private String[] mTextviewArray = {"我的小区", "社区优选", "开门", "智能家居", "我"};
    /**
     * Index of the last selected tab, kept up to date by onTabChanged. The login and village
     * dialogs restore this tab on cancel, and dispatchKeyEvent handles back differently when it is
     * 1.
     */
    private int history = 0;
    private static final int REQUESTCODE = 1;
    private static final int CHOOSELOCATION = 2;
    private int index;
    private int count;
    private boolean needgotoDoor;
    private String openid;
    private String mUserName;
    private String mAccessToken;
    private Dialog builder;
    private LinearLayout layout_progress;
    private ProgressBar download_progress_bar;
    private TextView text_progress;
    /**
     * Written by onGetDownLoadProgress and read by mHandler's DOWNLOADING case when it updates the
     * bar and the percentage text.
     */
    private int progress;
    private DownLoadService downLoadService;
    private Request<JSONMessage> mRequest;
    private MyConnectionListener connectionListener;
    /**
     * Set when bindService is called and cleared on unbind. Both onDestroy and DOWNLOAD_FINISH
     * check it, so unbindService runs at most once per bind.
     */
    private boolean serviceBound;
    /**
     * onBackPressed sends the task to the background only when click() returns true. Each tab
     * change resets its timer.
     */
    private DoubleClickExitUtil dce = new DoubleClickExitUtil(this, "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Locks the activity to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mainActivity = this;
        // Must stay paired with the unregister call in onDestroy, or the bus keeps a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        SharedPreferences sp_login = BaseApplication.getSharedPreferencesUser();
        mUserName = sp_login.getString("username", "");
        SharedPreferences sp_author = BaseApplication.getSharedPreferencesAuthor();
        openid = sp_author.getString("openid", "");
        myVideoHandler = new MyVideoHandler(this);
        // Read before initView because initView uses this flag to open the door tab straight away.
        needgotoDoor = getIntent().getBooleanExtra("needgotoDoor", false);
        // The order matters. initView creates mTabHost and its tab views, initData creates
        // loginDialog, and initListener attaches handlers to those tab views.
        initView();
        initData();
        initListener();
        //环信sdk登陆
        try {
            // Kept in a field so onDestroy can remove the same listener instance from EMClient.
            connectionListener = new MyConnectionListener();
            EMClient.getInstance().addConnectionListener(connectionListener);
            hxLogin(openid);
        } catch (Exception e) {
            // Any exception from chat setup is logged and swallowed, so the activity still starts
            // without chat.
            e.printStackTrace();
            Log.e("环信初始化崩溃", e.getMessage() + "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        String className = intent.getComponent().getClassName();
        // When the user is logged in and the new intent targets this class, the tab bar is made
        // visible and the door tab (index 2) is selected.
        if (BaseApplication.isLogin() && className != null && className.equals("com.velrovel.community.main.home.MainActivity")) {
            mTabHost.setVisibility(View.VISIBLE);
            mTabHost.setCurrentTab(2);
        }
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        // Recounts unread chat messages each time the activity comes to the foreground.
        count = getUnreadMsgCountTotal();
        if (BaseApplication.isLogin()) {
            // The clipboard scan runs only for a logged-in user. loginSuccess repeats it once a
            // login finishes.
            groupBuyTokenCheck();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (builder != null) {
            builder.dismiss();
        }
        if (mRequest != null) {
            // Cancels any pending token query, so Volley does not deliver its response to a
            // destroyed activity.
            mRequest.cancel();
        }
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessBus loginSuccessBus) {
        // Runs the clipboard check again because onResume skipped it while the user was logged
        // out.
        if (loginSuccessBus != null) {
            groupBuyTokenCheck();
            // an account without a village is asked to choose one
            if (ComDatabaseHelper.getInstance(this).selectVillageVO(BaseApplication.getSharedPreferencesAuthor().getString("openid", "")) == null) {
                showDialogVillageTip();
            }
        }
    }

    private void groupBuyTokenCheck() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板的剪贴数据集
        ClipData cdText = cm.getPrimaryClip();
        // Does nothing when the clipboard is empty. Only the first item is inspected.
        if (cdText != null && cdText.getItemCount() > 0) {
            ClipData.Item item = cdText.getItemAt(0);
            if (item == null || TextUtils.isEmpty(item.getText())) {
                return;
            }
            // 从数据集中获取（粘贴）第一条文本数据
            String content = item.getText().toString();
            // Only text containing the token marker phrase is handled. Any other clipboard text is
            // left untouched.
            if (TextUtils.isEmpty(content) || !content.contains("未来口令")) {
                return;
            }
            Log.i(TAG, "groupBuyTokenCheck: " + content);
            // The stored credentials are re-read because a login may have happened after onCreate
            // cached them.
            mUserName = BaseApplication.getSharedPreferencesUser().getString("username", "");
            openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
            mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
            // 清除剪贴板内容
            ClipData clipData = ClipData.newPlainText(null, null);
            // The clipboard is cleared before the token is parsed, so the same text is not
            // processed again on the next resume, even when parsing fails below.
            cm.setPrimaryClip(clipData);
            // 获取口令（两个￥之间的内容）
            int start = content.indexOf("￥");
            // The token lies between the first and the last ￥. For "xx￥ABC123￥yy", start is 2 and
            // end is 9, giving "ABC123". With one ￥, start equals end and the method returns. For
            // "￥a￥b￥", the token is "a￥b".
            int end = content.lastIndexOf("￥");
            if (start < 0 || end <= start) {
                return;
            }
            String token = content.substring(start + 1, end);
            Log.i(TAG, "groupBuyTokenCheck: " + mUserName);
            // The server needs a user name, so no request is sent without one.
            if (!TextUtils.isEmpty(mUserName)) {
                queryGroupBuyTokenDetail(token, mUserName);
            } else {
                Log.i(TAG, "groupBuyTokenCheck: 用户尚未登陆");
            }
        }
    }

    private void queryGroupBuyTokenDetail(final String token, final String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", token);
        map.put("username", userName);
        Log.i(TAG, "queryGroupBuyTokenDetail: " + token + "," + userName);
        // Kept in mRequest so onDestroy can cancel it.
        mRequest = new BasePostRequest(TOKEN_DETAIL_URL, new Response.Listener<JSONMessage>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(final JSONMessage response) {
                final String result = response.getResult();
                // An empty result is ignored silently, and no dialog appears.
                if (!TextUtils.isEmpty(result)) {
                    // Posting to mTabHost runs the dialog code on the UI thread after the current
                    // message finishes.
                    mTabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            GroupBuyTokenCheckDialog dialog = GroupBuyTokenCheckDialog.newInstance(result);
                            dialog.setDialogListener(new GroupBuyTokenCheckDialog.DialogListener() {
                                @Override
                                public void dialogListener() {
                                    // The result is parsed only when the user confirms the dialog,
                                    // and its ids become extras for GoGroupBuyWebActivity.
                                    GroupBuyTokenDetail detail = JSON.parseObject(result, GroupBuyTokenDetail.class);
                                    Intent intent = new Intent(MainActivity.this, GoGroupBuyWebActivity.class);
                                    intent.putExtra("EXTRAS_PROD_ID", detail.getProdId());
                                    intent.putExtra("EXTRAS_TEAM_ID", detail.getTeamId());
                                    // Concatenating with "" turns the shop id into a String extra,
                                    // whatever type getShopId returns.
                                    intent.putExtra("EXTRAS_SHOP_ID", detail.getShopId() + "");
                                    startActivity(intent);
                                    // After the web page opens, the shopping tab is selected
                                    // behind it.
                                    mTabHost.setCurrentTab(1);
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "GroupBuyTokenCheckDialog");
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout, shows only a short toast.
                SmartCommon.toastshort(MainActivity.this, "获取拼团失败，请检查网络").show();
            }
        }, map, "1");
        // The request runs through the app's shared request queue.
        SingleRequestQueue.getInstance(this).addQueue(mRequest);
    }

    private void initListener() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Resetting the double-click timer means a back press made before switching tabs
                // does not count toward exiting.
                dce.resetTime();
                // These branches map the tab id (the label text) back to its index. They must
                // match mTextviewArray, or history goes stale.
                if (tabId.equals("我的小区")) {
                    history = 0;
                }
                if (tabId.equals("社区优选")) {
                    history = 1;
                }
                if (tabId.equals("开门")) {
                    history = 2;
                }
                if (tabId.equals("智能家居")) {
                    history = 3;
                }
                if (tabId.equals("我")) {
                    history = 4;
                }
            }
        });
        //点击开门 需要判断
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!BaseApplication.isLogin()) {
                    // This click handler replaces the tab's own handling, so a logged-out user
                    // sees the login dialog and the tab stays unchanged.
                    loginDialog.showDialog();
                } else {
                    mTabHost.setCurrentTab(2);
                }
            }
        });
        getTabHostSize();
    }

    private void startP2pService() {
        Intent serviceIntent=new Intent(this,P2PCallbackService.class);
        // Restricts the intent to this app's package before starting the P2P callback service.
        serviceIntent.setPackage("com.velrovel.community");
        startService(serviceIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUIWithMessage(IMMessageBus imMessageBus) {
        // Recomputes the unread count whenever an IMMessageBus event arrives.
        count = getUnreadMsgCountTotal();
    }

    public void hxLogin(String openid) {
        String hxUsername = openid;
        // The chat user name is derived from the openid. "ab-cd" becomes "ab_cd" and then
        // "ab_cd_wlsq".
        hxUsername = hxUsername.replaceAll("-", "_");
        hxUsername = hxUsername + "_wlsq";
        EMClient.getInstance().login(hxUsername, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // After a successful login, groups and conversations are loaded from local storage
                // into the chat SDK.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtils.e("main", "登录聊天服务器成功！");

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // A failed login is only logged. A fresh attempt happens when netWorks reports 4g
                // or wifi, or when the activity is created again.
                LogUtils.e("main", "登录聊天服务器失败！");
                LogUtils.e("main", message);

            }
        });
    }

    /**
     * -显示导航栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navigationBarBus(NavigationBarBus navigationBarBus) {
        // The whole tab bar is shown or removed from layout, as each NavigationBarBus event asks.
        if (navigationBarBus.isShow()) {
            mTabHost.setVisibility(View.VISIBLE);
        } else {
            mTabHost.setVisibility(View.GONE);
        }
    }

    /**
     * -网络监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        //传一个eventbus出去
        if (myNetWork != null) {
            // Each registered listener receives the same event, in the order my, shopping, home.
            // Unset slots are skipped.
            myNetWork.netWork(netWorks);
        }
        //传一个eventbus出去
        if (shoppingNetWork != null) {
            shoppingNetWork.netWork(netWorks);
        }
        //传一个eventbus出去
        if (homeNetWork != null) {
            homeNetWork.netWork(netWorks);
        }
        String network = netWorks.getNetWork();
        //有网络时重新登录环信
        if (network != null) {
            // The chat re-login happens only for "4g" or "wifi". Other values, and null, are only
            // forwarded.
            if (network.equals("4g")) {
                hxLogin(openid);
            } else if (network.equals("wifi")) {
                hxLogin(openid);
            }
        }
    }

    private void initData() {
        //开启指定服务
        if (BaseApplication.isLogin()) {
            // The P2P service starts only for a logged-in user.
            startP2pService();
        }
        //检查更新
        if (BaseApplication.isCheck) {
            // The flag is cleared before the check, so the update check runs once per process even
            // if this activity is recreated.
            BaseApplication.isCheck = false;
            String versionName = DownloadManageUtiil.getVerName(MainActivity.this);
            checkVersion(versionName);
        }
        //去登录
        initLoginDialog();
    }

    /**
     * -初始化登录界面
     */
    private void initLoginDialog() {
        loginDialog = new CustomDialog(MainActivity.this, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                index = 1;
                // The login screen is started for a result with request code REQUESTCODE. It
                // receives MainActivity.class as its "jump" extra.
                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class).putExtra("jump", MainActivity.class), REQUESTCODE);
            }

            @Override
            public void cancel(View v) {
                // Cancelling login switches back to the tab that was current before.
                mTabHost.setCurrentTab(history);
            }
        });
    }

    /**
     * 检查版本更新
     **/
    protected void checkVersion(String versionName) {
        String url = "https://api.community.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<String, String>();
        map.put("now_version", versionName);
        map.put("app_type", "1");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 2) {// ResultCode 2--有更新版本
                        LogUtils.e(TAG, "有更新版本----");
                        // The data field is parsed into a VersionBean, and the update dialog is
                        // shown from it.
                        VersionBean vb = JSON.parseObject(jsonMessage.getData(), VersionBean.class);
                        showDownloadDialogNew(vb);
                    } else {
                        LogUtils.e(TAG, "已是最新版本------");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the dialog is caught here, so a bad
                    // response only produces a log line. This includes a non-numeric file size
                    // reaching Long.valueOf.
                    LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "getVersion error " + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    /**
     * -下载服务连接
     **/
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "onServiceDisconnected-----" + name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected-----" + name);
            // The cast assumes the bound service returns its DownLoadBinder.
            DownLoadService.DownLoadBinder myBinder = (DownLoadService.DownLoadBinder) service;
            downLoadService = myBinder.getService();
            if (downLoadService != null) {
                LogUtils.d(TAG, "downLoadService不为空-----");
                // Registers this activity to receive progress through onGetDownLoadProgress.
                downLoadService.setDownLoadProgressCallback(MainActivity.this);
            }
        }
    };

    /**
     * -开启服务去下载并显示下载进度
     **/
    private void startDownLoadApk(String download_url) {
        // The download target is a fixed file in the external Download folder. Any earlier copy is
        // deleted first, so the download starts clean.
        final String path = Environment.getExternalStorageDirectory() + "/Download/WlsqCommunity_00.apk";
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
        // These three preference resets include a boolean keyed by the file path itself, clearing
        // any state DownLoadService left from an earlier download.
        BaseApplication.getSharedPreferencesUser().edit().putString("app_abs_name", "").apply();
        BaseApplication.getSharedPreferencesUser().edit().putBoolean(path, false).apply();
        BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
        Intent intent = new Intent(this, DownLoadService.class);
        intent.putExtra("url", download_url);
        // BIND_AUTO_CREATE creates the service if needed, and the download URL travels as the
        // "url" extra.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The flag is set as soon as bindService is called, not when the connection arrives.
        serviceBound = true;
    }

    /**
     * -重构版本更新弹窗
     */
    private void showDownloadDialogNew(final VersionBean versionBean) {
        if (versionBean != null) {
            // Stored in the builder field so onDestroy and DOWNLOAD_FINISH can dismiss it.
            builder = new Dialog(this, R.style.dialog_with_alpha);
            View rootView = View.inflate(this, R.layout.dialog_update_version, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setContentView(rootView, layoutParams);
            TextView tv_package_size = rootView.findViewById(R.id.tv_package_size);
            TextView tv_version = rootView.findViewById(R.id.text_version);
            TextView tv_content = rootView.findViewById(R.id.tv_content);
            TextView btn_ok = rootView.findViewById(R.id.btn_ok);
            TextView btn_cancel = rootView.findViewById(R.id.btn_cancel);
            final RelativeLayout layout_btn = rootView.findViewById(R.id.layout_btn);
            layout_progress = rootView.findViewById(R.id.layout_progress);
            download_progress_bar = rootView.findViewById(R.id.download_progress_bar);
            text_progress = rootView.findViewById(R.id.text_progress);
            if (!TextUtils.isEmpty(versionBean.getVersion())) {
                tv_version.setText("发现最新版本:" + versionBean.getVersion());
            }
            if (!TextUtils.isEmpty(versionBean.getFile_size())) {
                // The file size arrives as a string and is converted to a long before formatting
                // as megabytes.
                tv_package_size.setText("最新包大小:" + FileUtils.formatFileSizeToMB(Long.valueOf(versionBean.getFile_size())));
            }
            if (!TextUtils.isEmpty(versionBean.getUpgradeContent())) {
                // Turns literal backslash-n sequences in the server text into real line breaks.
                tv_content.setText("更新内容:" + "\n" + versionBean.getUpgradeContent().replace("\\n", "\n"));
            }
            // A force flag of 1 means a forced update, and 0 means optional.
            mustUpdate = versionBean.getForce_flag();
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mustUpdate == 1) {//强制升级，取消键隐藏，进度条显示
                        layout_progress.setVisibility(View.VISIBLE);
                        layout_btn.setVisibility(View.GONE);
                    } else {//非强制升级，取消键显示，进度条隐藏
                        layout_progress.setVisibility(View.GONE);
                        layout_btn.setVisibility(View.VISIBLE);
                    }
                    //非强制升级弹窗要关闭，强制升级弹窗有弹出就不能关闭
                    if (mustUpdate == 0) {
                        if (builder != null) {
                            builder.dismiss();
                        }
                    }
                    startDownLoadApk(versionBean.getUrl());
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a forced update, cancelling also finishes every activity, so the app
                    // cannot be used without updating.
                    builder.dismiss();
                    if (mustUpdate == 1) {//强制升级，点击取消退出App
                        AppManager.finishAllActivity();
                    }
                }
            });
            // The dialog cannot be closed with back or an outside tap, only through its buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Shared between the update dialog's buttons and mHandler's DOWNLOAD_FINISH case.
     */
    private int mustUpdate;

    /**
     * -获取进度条的回调
     **/
    @Override
    public void onGetDownLoadProgress(int progress) {
        //更新进度条
        LogUtils.d(TAG, "progress----" + progress);
        // Only stores the value and hands the UI work to mHandler, which runs on the thread that
        // created it.
        this.progress = progress;
        mHandler.sendEmptyMessage(MyConstants.DOWNLOADING);
        if (progress == 100) {
            // The finish message is queued 200 ms after the last progress message, so the bar
            // shows 100% before the dialog closes.
            mHandler.sendEmptyMessageDelayed(MyConstants.DOWNLOAD_FINISH, 200);
        }
    }

    /**
     * Created during construction with no Looper argument, so it handles messages on the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyConstants.DOWNLOADING: {//下载进度
                    // These views exist only after the update dialog has been inflated. Before
                    // that, progress is dropped.
                    if (download_progress_bar != null && text_progress != null) {
                        download_progress_bar.setProgress(progress);
                        text_progress.setText(progress + "%");
                    }
                }
                break;
                case MyConstants.DOWNLOAD_FINISH: {//下载完成
                    if (builder != null) {
                        builder.dismiss();
                    }
                    if (mHandler != null) {
                        // Clears any queued progress or finish messages, so nothing touches the
                        // closed dialog.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (serviceConnection != null && serviceBound) {
                        MainActivity.this.unbindService(serviceConnection);
                        serviceBound = false;
                    }
                    // A forced update finishes every activity once the download is complete.
                    if (mustUpdate == 1) {//强制升级，退出App
                        AppManager.getAppManager().finishAllActivity();
                    }
                }
                break;
            }
        }
    };

    /**
     * 弹出对话框 提示用户 选择小区
     */
    private void showDialogVillageTip() {
        // This local builder is separate from the Dialog field named builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_villagetips, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("您还未选择任何小区，是否进行切换？");
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens ChooseLocationActivity for a result with request code CHOOSELOCATION.
                index = 2;
                Intent intent = new Intent(MainActivity.this, ChooseLocationActivity.class);
                startActivityForResult(intent, CHOOSELOCATION);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling goes back to the previously selected tab.
                mTabHost.setCurrentTab(history);
            }
        });
        dialog.show();
    }

    /**
     * 初始化底部导航栏数据
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (BaseFragmentTabHost) findViewById(R.id.mytabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // Each tab uses its label as the id, an indicator view from getTabItemView, and the
            // fragment class at the same index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
            // Removes the dividers between tab indicators.
            mTabHost.getTabWidget().setDividerDrawable(null);
        }
        if (needgotoDoor && BaseApplication.isLogin()) {
            // Selecting the door tab at startup happens only when the intent asked for it and the
            // user is logged in.
            mTabHost.setCurrentTab(2);//登录跳转开门界面
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On a confirmed double press, the task moves to the background instead of the activity
        // finishing.
        if (dce.click()) {
            moveTaskToBack(true);
        }
    }

    /**
     * 信息加载 布局
     **/
    private View getTabItemView(int index) {
        // Each tab gets a fresh indicator view, inflated without a parent, showing the icon and
        // label at the given index.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    /**
     * 获取未读消息数
     **/
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        // Chat room messages are excluded. With a total of 12 and chat rooms holding 3 and 2
        // unread, the result is 7.
        unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // The disconnect reason is handled on the UI thread. Each branch only writes a log
            // line.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == 207) {// 帐号被移除
                        LogUtils.e("MyConnectionListener", "显示帐号已经被移除");
                    } else if (error == 206) {// 帐号在其他设备登录
                        LogUtils.e("MyConnectionListener", "显示帐号在其他设备登录");
                    } else {
                        // For other codes, the log distinguishes between the server being
                        // unreachable and the device having no network.
                        if (NetUtils.hasNetwork(MainActivity.this)) {
                            LogUtils.e("MyConnectionListener", "连接不到聊天服务器");
                        } else {
                            LogUtils.e("MyConnectionListener", "当前网络不可用，请检查网络设置");
                        }
                    }
                }
            });
        }
    }

    public static void setOnBackListener(OnBackListener onBackListener) {
        mOnBackListener = onBackListener;
    }

    //拦截手机的返回按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SharedPreferences sharedPreferences = BaseApplication.getSharedPreferencesUser();
        boolean aBoolean = sharedPreferences.getBoolean("isinputvisible", false);
        // While the input flag is set, every back key event, whether down or up, goes to
        // mOnBackListener and is consumed.
        if (aBoolean && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mOnBackListener.onBack();
            return true;
        }
        // Only back key-down events reach this branch. Key-up events go straight to the
        // superclass.
        if (KeyEvent.ACTION_UP != event.getAction()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (history == 1) {
                    // On the shopping tab, a web page that can go back gets a HomeBus event, and
                    // the key is not passed to the superclass. Otherwise the task moves to the
                    // background, and the event still reaches the superclass.
                    if (isWebGoBack) {
                        EventBus.getDefault().post(new HomeBus());
                        return false;
                    } else {
                        moveTaskToBack(true);
                    }
                } else {
                    moveTaskToBack(true);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void getTabHostSize() {
    }

    public static class MyVideoHandler extends Handler {
        /**
         * A weak reference, so the static handler does not keep the activity alive.
         */
        WeakReference<MainActivity> mActivityReference;

        MyVideoHandler(MainActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivityReference.get();
            // Every message selects the shopping tab on the referenced activity.
            activity.mTabHost.setCurrentTab(1);
        }
    }

    public static void setHomeNetWork(HomeNetWork homeNetWork) {
        // Replaces any earlier home listener, because only one can be registered at a time.
        MainActivity.homeNetWork = homeNetWork;
    }

    public static HomeNetWork getHomeNetWork() {
        return homeNetWork;
    }

    public static void setShoppingNetWork(ShoppingNetWork shoppingNetWork) {
        // Replaces any earlier shopping listener.
        MainActivity.shoppingNetWork = shoppingNetWork;
    }

    public static ShoppingNetWork getShoppingNetWork() {
        return shoppingNetWork;
    }

    public static MyNetWork getMyNetWork() {
        return myNetWork;
    }

    public static void setMyNetWork(MyNetWork netWork) {
        // Replaces any earlier listener in the my slot.
        myNetWork = netWork;
    }

    //监听手机返回键
    public interface OnBackListener {
        /**
         * Called from dispatchKeyEvent while the "isinputvisible" preference is true.
         */
        void onBack();
    }

    //home监听网络
    public interface HomeNetWork {
        /**
         * Receives every NetWorks event that netWorks forwards.
         */
        void netWork(NetWorks netWorks);
    }

    //shopping监听网络
    public interface ShoppingNetWork {
        /**
         * Receives the same forwarded NetWorks events as the home listener.
         */
        void netWork(NetWorks netWorks);
    }

    public interface MyNetWork {
        /**
         * Receives the forwarded NetWorks events. It is the first of the three listeners to be
         * called.
         */
        void netWork(NetWorks netWorks);
    }

}

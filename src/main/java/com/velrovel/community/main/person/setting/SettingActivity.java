/*
 * Runs the settings screen. Each time the screen starts it checks the server for a newer app
 * version and shows a badge, and at creation it loads the server's push-alarm flag into a
 * checkbox. Toggling that checkbox saves the choice locally first and sends it to the server,
 * undoing both if the server fails. Rows open feedback, password and phone screens, run a manual
 * version check that offers a download or install dialog, or confirm logout. Logout clears web
 * cookies and caches, unbinds push and chat, then returns a logout result to the caller. The
 * Volley requests all go through one shared queue and report back on callbacks.
 */
package com.velrovel.community.main.person.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VersionBean;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.person.UpdatePhoneBundActivity;
import com.velrovel.community.utils.AppUtil;
import com.velrovel.community.utils.DownloadManageUtiil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.person.Smarthome_FeedbackActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    /**
     * Appended to the app's files directory to locate the web cache that clearWebViewCache
     * deletes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache"; // web缓存目录
    private TitleView titleBar;
    private RelativeLayout about_fankui;
    private RelativeLayout rl_version_update;
    /**
     * Holds only the up-to-date dialog from showDialog, so that onDestroy can dismiss it. The
     * logout dialog in addAreaDialog is a separate local variable and is not tracked here.
     */
    private MyDialog areaDialog;
    private RelativeLayout ll_updata_pwd;
    private RelativeLayout rl_version_phone;
    private TextView tv_phone;
    /**
     * Loaded from user preferences in onResume. phoneFactory reads it, so it stays null until the
     * first onResume.
     */
    private String phoneNumber;
    /**
     * Read once in onCreate. It is the account key sent by getPush and setPush.
     */
    private String openid;
    private TextView tv_has_new_version;
    private LinearLayout ll_loginout;
    private CheckBox push_switch;
    /**
     * Both toasts are built once in onCreate and reused, so repeated toggles show the same Toast
     * objects instead of stacking new ones.
     */
    private Toast toastPush, toastPush1;
    private String urls;
    /**
     * Set while a manual version check is in flight. Taps on the update row are ignored until the
     * response or error callback clears it.
     */
    private boolean isClick;
    /**
     * Set only in the logout confirm handler and returned to the caller as the "logout" result
     * extra.
     */
    private boolean logout = false;
    /**
     * The last push choice saved locally (default true). It sets the checkbox before the server
     * answer from getPush arrives.
     */
    private boolean isPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The saved flag is read before initView because initView uses it to pre-check the switch.
        isPush = SmartSharedPreferences.getSharedPreferencesUser(this).getBoolean("isPush", true);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        toastPush = Common.toastshort(this, "推送已开启");
        toastPush1 = Common.toastshort(this, "推送已关闭");
        // initView must run before getPush and initListener, because both touch push_switch and
        // the network callback may set it.
        initView();
        getPush();
        initListener();
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so a number changed on UpdatePhoneBundActivity shows up on
        // return. It is displayed only when logged in.
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        if (BaseApplication.isLogin()) {
            tv_phone.setText(phoneNumber);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the new-version badge is refreshed each time the screen
        // becomes visible again, not only at creation.
        checkNewVersion();

    }

    @Override
    protected void onDestroy() {
        // Dismisses the up-to-date dialog if it is still showing, so the destroyed activity does
        // not leave a window attached.
        if (areaDialog != null) {
            if (areaDialog.isShowing()) {
                areaDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Silent version check that only toggles the badge. Result code 2 shows it, and any other
     * code, a parsing exception or a network error hides it. It posts the same parameters as
     * getVersion but opens no dialogs.
     */
    private void checkNewVersion() {
        String nowVersion = DownloadManageUtiil.getVerName(this);
        String Url = "https://api.service.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("now_version", nowVersion);
        paramsMap.put("app_type", "1");

        Request<JSONMessage> versionRequest = new AuthorPostRequest(this, Url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            if (response.getResultCode() == 2) {  //有新版本
                                tv_has_new_version.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_new_version.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
                            tv_has_new_version.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "getVersion error " + error.getMessage());
                tv_has_new_version.setVisibility(View.GONE);
            }
        }, paramsMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(versionRequest);

    }

    private void initListener() {
        push_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already flipped its state before its click listener runs. Each
                // refusal branch therefore sets it back to the opposite of the new state, which
                // undoes the user's tap.
                if (!BaseApplication.isLogin()) {
                    Common.ToastShort(SettingActivity.this, "请登录");
                    push_switch.setChecked(!push_switch.isChecked());
                } else if (!NetworkUtils.isNetworkAvailable(SettingActivity.this, false)) {
                    Common.toastShort(SettingActivity.this, "当前没有网络，请检查网络设置");
                    push_switch.setChecked(!push_switch.isChecked());
                } else {
                    // isChecked() is the state after the tap. The preference is written before the
                    // request, and setPush's failure paths flip both the switch and the preference
                    // back.
                    if (push_switch.isChecked()) {
                        SmartSharedPreferences.getSharedPreferencesUser(SettingActivity.this).edit().putBoolean("isPush", true).apply();
                        setPush("1");
                    } else {
                        SmartSharedPreferences.getSharedPreferencesUser(SettingActivity.this).edit().putBoolean("isPush", false).apply();
                        setPush("0");
                    }
                }
            }
        });

        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                SettingActivity.this.finish();
            }
        });
    }

    public String phoneFactory() {
        // The first substring length is length minus (length minus 3), so this keeps the first
        // three characters. Example: "13812345678" becomes "138" + "****" + "5678". A value
        // shorter than seven characters makes substring(7) throw.
        return phoneNumber.substring(0, phoneNumber.length() - phoneNumber.substring(3).length()) + "****" + phoneNumber.substring(7);
    }

    public void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        about_fankui = (RelativeLayout) findViewById(R.id.about_fankui);
        about_fankui.setOnClickListener(this);
        rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
        rl_version_update.setOnClickListener(this);
        ll_updata_pwd = (RelativeLayout) findViewById(R.id.ll_updata_pwd);
        ll_updata_pwd.setOnClickListener(this);
        rl_version_phone = (RelativeLayout) findViewById(R.id.rl_version_phone);
        rl_version_phone.setOnClickListener(this);
        tv_has_new_version = (TextView) findViewById(R.id.tv_has_new_version);
        ll_loginout = (LinearLayout) findViewById(R.id.ll_loginout);
        ll_loginout.setOnClickListener(this);
        // The logout row is hidden for guests, so only a logged-in user can reach the logout
        // dialog.
        if (!BaseApplication.isLogin()) {
            ll_loginout.setVisibility(View.GONE);
        } else {
            ll_loginout.setVisibility(View.VISIBLE);
        }
        push_switch = (CheckBox) findViewById(R.id.push_switch);
        push_switch.setChecked(isPush);
    }

    /**
     * Asks the server for the stored push-alarm flag. On result code 1, a data value of "1" checks
     * the switch and anything else unchecks it. This overrides the locally saved state on screen
     * but does not write the preference. Other codes and errors leave the switch as it was.
     */
    private void getPush() {
        String Url = "https://api.service.example/ResourceApi/authorized_api/v1/account/selectIsPushAlarm";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("openid", openid);
        Request<JSONMessage> usersigReq = new AuthorPostRequest(this, Url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            if (jsonMessage.getData().equals("1")) {
                                push_switch.setChecked(true);
                            } else {
                                push_switch.setChecked(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("SettingActivity", "获取userinfo失败");
            }
        }, paramsMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(usersigReq);
    }

    /**
     * Sends "1" (on) or "0" (off). On success it shows the matching toast. On a non-1 result or a
     * network error it flips the switch back and saves the flipped state, which restores the value
     * the listener wrote before the call.
     */
    private void setPush(final String isPush) {
        String Url = "https://api.service.example/ResourceApi/authorized_api/v1/account/upIsPushAlarm";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("openid", openid);
        paramsMap.put("isPushAlarm", isPush);
        Request<JSONMessage> usersigReq = new AuthorPostRequest(this, Url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            if (isPush.equals("1")) {
                                toastPush.show();
                            } else {
                                toastPush1.show();
                            }
                        } else {
                            push_switch.setChecked(!push_switch.isChecked());
                            SmartSharedPreferences.getSharedPreferencesUser(SettingActivity.this).edit().putBoolean("isPush", push_switch.isChecked()).apply();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                push_switch.setChecked(!push_switch.isChecked());
                SmartSharedPreferences.getSharedPreferencesUser(SettingActivity.this).edit().putBoolean("isPush", push_switch.isChecked()).apply();
                SmartCommon.toastShort(SettingActivity.this, "操作失败");
            }
        }, paramsMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(usersigReq);
    }

    /**
     * 点击触发器事件
     *
     * @param arg0
     */
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.about_fankui:
                //用户反馈
                startActivity(new Intent(SettingActivity.this, Smarthome_FeedbackActivity.class).putExtra("client_type", "wlsq"));
                break;
            case R.id.rl_version_update://手动检查版本更新
                // Guards against repeated taps. getVersion clears the flag in both its success and
                // error paths.
                if (!isClick) {
                    isClick = true;
                    getVersion();
                }
                break;
            case R.id.ll_updata_pwd:
                // The password and phone rows need a session. The early return skips the break,
                // which is harmless because nothing follows the switch.
                if (!BaseApplication.isLogin()) {
                    Common.ToastShort(this, "请登录");
                    return;
                }
                Intent pwd = new Intent(SettingActivity.this, EditPassWord.class);
                startActivity(pwd);
                break;
            case R.id.rl_version_phone:
                if (!BaseApplication.isLogin()) {
                    Common.ToastShort(this, "请登录");
                    return;
                }
                Intent uPhone = new Intent(SettingActivity.this, UpdatePhoneBundActivity.class);
                startActivity(uPhone);
                break;
            case R.id.ll_loginout:
                addAreaDialog();
                break;
        }
    }

    public void addAreaDialog() {
        // Confirm runs the logout steps in order: clear web cookies and caches, remove the stored
        // user, notify shop screens over EventBus and set a shop refresh flag, reset the push
        // alias to empty, log out of the chat client, then return RESULT_OK with the logout extra
        // and finish. Cancel does nothing, and the dialog handles its own closing.
        CustomDialog areaDialog = new CustomDialog(SettingActivity.this, R.style.mystyle, R.layout.dialog_loginout, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                clearWebViewCache();
                removeUser();
                EventBus.getDefault().post(new ShopSwitchBus());
                SmartSharedPreferences.getSharedPreferences(SettingActivity.this).edit().putBoolean("shopRefresh", true).apply();
                logout = true;
                // An empty alias stops alias-targeted pushes from reaching this device after
                // logout. The callback result is ignored.
                JPushInterface.setAlias(SettingActivity.this.getApplicationContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                EMClient.getInstance().logout(true);
                setResult(RESULT_OK, new Intent().putExtra("logout", logout));
                finish();
            }

            @Override
            public void cancel(View v) {

            }
        });
        areaDialog.show();
    }


    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        try {
            // Removes the WebView database files by name. deleteDatabase returns false when a file
            // is absent, so a missing database is not an error.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }


    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Reports this device's push registration to the push service, using the stored openid, the
     * username sent as "phone", and the push registration ID. It uses BasePostRequest rather than
     * AuthorPostRequest, and the response is only logged.
     */
    private void changeStatu() {
        LogUtils.e(TAG, "退出登陆停止极光推送");
        String url = "http://push.service.example:8080/rest_api/api/v1/push/changeStatu";
        Map<String, String> paramsMap = new HashMap<String, String>();
        String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        String username = BaseApplication.getSharedPreferencesUser().getString("username", "");
        LogUtils.e("openid==" + openid + " username==" + username + " registration_id==" + JPushInterface.getRegistrationID(this));
        paramsMap.put("openid", openid);
        paramsMap.put("phone", username);
        paramsMap.put("registration_id", JPushInterface.getRegistrationID(this));
        Request<JSONMessage> checkRequest = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtils.e("SettingActivity", "changestatu" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("SettingActivity", "changestatu访问失败");
            }
        }, paramsMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(checkRequest);
    }

    /**
     * 获取最新的版本信息
     */
    private void getVersion() {
        final String nowVersion = DownloadManageUtiil.getVerName(this);
        String Url = "https://api.service.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("now_version", nowVersion);
        paramsMap.put("app_type", "1");

        Request<JSONMessage> versionRequest = new AuthorPostRequest(this, Url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            // Cleared first inside the try, so the row becomes tappable again even
                            // if parsing below throws.
                            isClick = false;
                            if (response.getResultCode() == 1) { //已经为最新版本
                                showDialog();
                            } else if (response.getResultCode() == 2) {  //有新版本
                                VersionBean vb = JSON.parseObject(response.getData(), VersionBean.class);
                                urls = vb.getUrl();
                                String newVersion = vb.getVersion();
                                String path = BaseApplication.getSharedPreferences().getString("app_abs_name", "");
                                File file = new File(path);
                                if (file != null && file.exists()) {
                                    Uri uri = Uri.fromFile(file);
                                    showInstallApkDialog(uri);//弹框安装
                                } else {
                                    showDownloadDialog(newVersion, urls);//弹框下载
                                }
                            } else {
                                Common.toastShort(SettingActivity.this, "查询版本号失败！");
                            }

                        } catch (Exception e) {
                            Common.toastShort(SettingActivity.this, "查询版本号失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isClick = false;
                Common.toastShort(SettingActivity.this, "查询版本号失败！");
                LogUtil.i("SettingActivity", "getVersion访问失败");
            }
        }, paramsMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(versionRequest);
    }

    /**
     * 弹出安装APK文件的dialog
     */
    private void showInstallApkDialog(final Uri uri) {
        // Built by hand from dialog_commen_layout with wrap-content size. The Dialog is final so
        // both button listeners can dismiss it. Install dismisses the dialog before handing the
        // file URI to the installer.
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View rootView = View.inflate(this, R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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
                DownloadManageUtiil.installApkFile(SettingActivity.this, uri);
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
     * 发现新版本，提示用户是否下载
     */
    public void showDownloadDialog(final String new_version, final String download_url) {
        // Uses the same layout as the install dialog, with the new version number in the message.
        // The OK button dismisses the dialog first and then starts the download from download_url.
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View rootView = View.inflate(this, R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_ok.setText("下载");
        TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setVisibility(View.VISIBLE);
        tv_title.setText("提示：");
        tv_content.setText("发现新版本:" + new_version + "，是否下载？");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                DownloadManageUtiil.downLoadApkFile(SettingActivity.this, download_url);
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
     * 弹出自定义对话框，最新版本提示
     */
    private void showDialog() {
        // Builds the message as tip_a, then the installed version name, then a space and tip_b.
        // The dialog is kept in the areaDialog field so onDestroy can dismiss it.
        String verName = AppUtil.getVerName(this);

        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.tip_a));
        sb.append(verName);
        sb.append(" " + getResources().getString(R.string.tip_b));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);
        TextView et = (TextView) view.findViewById(R.id.dialog_message);
        et.setText(sb.toString());

        areaDialog = new MyDialog(this);
        areaDialog.setTitle(getResources().getString(R.string.tip_c));
        areaDialog.setView(view);
        // Only an OK button is shown, because there is nothing to decline when the app is already
        // current.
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

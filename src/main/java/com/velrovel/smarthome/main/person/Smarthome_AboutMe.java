/*
 * Builds the About screen: onCreate loads the saved phone number from user preferences and wires
 * the rows in initView, and onClick routes each row either to another screen or to getVersion.
 * getVersion posts the installed version name to the server. From the result code it opens one of
 * two MyDialog prompts: showDialog when the app is already current, or doNewVersionUpdate, which
 * follows after the download URL is stored in urls and hands off to AppUtil's download dialog.
 * Both the hardware back key and the title bar's back arrow close the activity.
 */
package com.velrovel.smarthome.main.person;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.VersionBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.UpdatePhoneBundActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppUtil;
import com.velrovel.smarthome.view.MyDialog;

import java.util.HashMap;
import java.util.Map;

public class Smarthome_AboutMe extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private TextView tv_phone,tv_version;
    private RelativeLayout invitation, about_fankui, version_update,rl_version_phone;
    private TitleView titleBar;
    /**
     * urls starts empty and is overwritten with the URL from the server's VersionBean when a newer
     * version is reported.
     */
    private String urls = "", phoneNumber;
    private static final String TAG = "Smarthome_AboutMe";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_about_me);
        // Defaults to an empty string when no number is stored.
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber","");
        initView();

    }

    /**
     * 返回中间打码的电话号码
     */
    public String phoneFactory() {
        // The first substring length works out to length minus (length minus 3), so the start is
        // always the first three characters, and characters 3 to 6 are replaced by the mask.
        // Example: "13812345678" gives "138" + "****" + "5678". The number needs at least 7
        // characters, or substring throws StringIndexOutOfBoundsException.
        return phoneNumber.substring(0, phoneNumber.length() - phoneNumber.substring(3).length()) +
                "****" + phoneNumber.substring(7);
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        invitation = (RelativeLayout) findViewById(R.id.invitation);
        invitation.setOnClickListener(this);
        about_fankui = (RelativeLayout) findViewById(R.id.about_fankui);
        about_fankui.setOnClickListener(this);
        version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
        version_update.setOnClickListener(this);
        rl_version_phone = (RelativeLayout) findViewById(R.id.rl_version_phone);
        rl_version_phone.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The label shows the installed version name from AppUtil and is set once, at creation.
        tv_version.setText("版本号：" + AppUtil.getVerName(this));
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_version_update) {
            getVersion();//获取最新的版本号
        } else if (id == R.id.about_fankui) {
            // The client_type extra is read by the feedback screen and sent to the server as its
            // client_type field.
            startActivity(new Intent(this, Smarthome_FeedbackActivity.class)
                    .putExtra("client_type", "smart_home"));
        } else if (id == R.id.invitation) {
            Intent inv = new Intent(Smarthome_AboutMe.this, Smarthome_ActivityInvitation.class);
            startActivity(inv);
        } else if (id == R.id.rl_version_phone) {
            startActivity(new Intent(this, UpdatePhoneBundActivity.class));
        }
    }

    /**
     * 获取最新的app版本号
     */
    private void getVersion() {
        // Stays empty if the package lookup fails, so the server then receives an empty
        // now_version.
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = "https://api.vendor.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<String, String>();
        map.put("now_version", version);
        map.put("app_type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // Code 1 opens showDialog, code 2 carries a VersionBean in the data and
                        // opens the update prompt, and any other code only shows the
                        // already-latest toast.
                        if (jsonMessage.getResultCode() == 1) {
                            showDialog();
                        } else if (jsonMessage.getResultCode() == 2) {
                            // The parsed URL is kept in urls before the prompt opens, and the
                            // server's version string is shown there as the new version.
                            VersionBean vb = JSON.parseObject(jsonMessage.getData(), VersionBean.class);
                            urls = vb.getUrl();
                            doNewVersionUpdate(vb.getVersion());
                        } else {
                            SmartCommon.toastShort(Smarthome_AboutMe.this, "已是最新的版本！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares exact classes, so only a plain ConnectTimeoutError gets the timeout
                // toast; subclasses and every other VolleyError fall to the generic failure toast
                // and log line.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_AboutMe.this, "服务器连接超时！");
                } else {
                    SmartCommon.toastShort(Smarthome_AboutMe.this, "查询版本号失败！");
                    LogUtil.i(TAG, "getVersion访问失败");
                }
            }
        }, map, "1");
        // The request goes onto the shared queue built from the application context, and the
        // listeners above run later, after getVersion has returned.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * 当前为最新版本
     */
    private void showDialog() {
        // The message is tip_a, the installed version name, a space, then tip_b.
        String verName = AppUtil.getVerName(this);
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.tip_a));
        sb.append(verName);
        sb.append(" " + getResources().getString(R.string.tip_b));
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_message, null);
        TextView et = (TextView) view.findViewById(R.id.dialog_message);
        et.setText(sb.toString());

        final MyDialog areaDialog = new MyDialog(this);
        areaDialog.setTitle(getResources().getString(R.string.tip_c)); // 设置标题
        areaDialog.setView(view); // 自定义展示内容
        // Only the OK button is offered, and it just dismisses the dialog.
        areaDialog.hideCancel();
        areaDialog.setOkButton(getResources().getString(R.string.smarthome_ok), new MyDialog.OkClickListener() {

            @Override
            public void onClick(View view) {
                areaDialog.dismiss();
            }
        });

        areaDialog.show(); // 显示

    }

    /**
     * 有新版本的检测更新
     */
    public void doNewVersionUpdate(String newVerCode) {
        AppUtil.getVerCode(this);
        String verName = AppUtil.getVerName(this);
        // The message is tip_a, the current version name, tip_f, the server's version, then tip_g,
        // with commas before tip_f and tip_g.
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.tip_a));
        sb.append(verName);
        sb.append("," + getResources().getString(R.string.tip_f));
        sb.append(newVerCode);
        sb.append("," + getResources().getString(R.string.tip_g));

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_message, null);
        TextView et = (TextView) view.findViewById(R.id.dialog_message);
        et.setText(sb.toString());

        final MyDialog areaDialog = new MyDialog(this);
        areaDialog.setTitle(getResources().getString(R.string.tip_c)); // 设置标题
        areaDialog.setView(view); // 自定义展示内容

        // Cancel only dismisses; no download starts.
        areaDialog.setCancelButton(getResources().getString(R.string.tip_e), new MyDialog.CancelClickListener() {

            @Override
            public void onClick(View view) {
                areaDialog.dismiss();
            }
        });


        areaDialog.setOkButton(getResources().getString(R.string.tip_c), new MyDialog.OkClickListener() {

            @Override
            public void onClick(View view) {
                // Dismisses this prompt first, then opens the download dialog through a fresh
                // AppUtil bound to this activity.
                areaDialog.dismiss();
                AppUtil au = new AppUtil(Smarthome_AboutMe.this);
                au.showDownloadDialog();
            }
        });

        areaDialog.show(); // 显示
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back finishes the activity and returns true so the event is consumed; every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void onGoBack() {
        finish();
    }

}

/*
 * Runs a password-change screen that relies on an SMS verification code. The get-code button sends
 * a GET with the stored phone number, and on success a MyCount countdown of 120 seconds locks that
 * button. The confirm button checks the code and the two password entries, then POSTs them with
 * the stored username and phone. After a successful change it calls removeUser, closes
 * SettingActivity, opens LoginActivity and finishes. The dialog is shown before each request and
 * dismissed in every callback, and the checkbox switches both password fields between plain and
 * masked text.
 */
package com.velrovel.community.main.person.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;

import java.util.HashMap;
import java.util.Map;

public class EditPassWord extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

    /**
     * Log tag, used only to log the message of the password-change response.
     */
    private static final String TAG = "EditPassWord";
    private Button bt_pwd_get_vcode,bt_edit_pwd_ok;
    private TitleView titleBar;
    private EditText edit_pwd_vcode;
    /**
     * These are filled from the input fields at every click in onClick, and toUpdatePwd reads them
     * from here rather than from the views.
     */
    private String code, pwd1, pwd2;
    /**
     * Only username and phoneNumber are read in this class; initView loads them from the user
     * preferences.
     */
    private String openid,username,phoneNumber;
    CheckBox cb_hide;
    private EditText et_new_pwd;
    private EditText et_new_pwd2;
    /**
     * Created only after a code request succeeds, so it stays null until then; onDestroy cancels
     * it so that later ticks do not update the button.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);


        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void initListener() {
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initView() {
        // A missing key yields "", and that empty value is still sent in the requests.
        username = BaseApplication.getSharedPreferencesUser().getString("username", "");
        phoneNumber = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        bt_pwd_get_vcode = (Button) findViewById(R.id.bt_pwd_get_vcode);
        bt_pwd_get_vcode.setOnClickListener(this);
        edit_pwd_vcode = (EditText) findViewById(R.id.edit_pwd_vcode);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd2 = (EditText) findViewById(R.id.et_new_pwd2);
        bt_edit_pwd_ok = (Button) findViewById(R.id.bt_edit_pwd_ok);
        bt_edit_pwd_ok.setOnClickListener(this);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The inputs are read before the switch, so the values are current for whichever button
        // was pressed.
        code = edit_pwd_vcode.getText().toString().trim();
        pwd1 = et_new_pwd.getText().toString().trim();
        pwd2 = et_new_pwd2.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_pwd_get_vcode:
                if (!NetworkUtils.isNetworkAvailable(this,false)) {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                } else {
                    bt_pwd_get_vcode.setEnabled(true);
                    getCode();
                }
                break;
            case R.id.bt_edit_pwd_ok:
                if (!NetworkUtils.isNetworkAvailable(this,false)) {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                } else {
                    toUpdatePwd();
                }
                break;
        }
    }


    /**
     * 修改密码
     */

    private void toUpdatePwd() {
        // Checks run in order: network, then a non-empty code, then a non-empty password, then
        // matching entries, then the length; only the first failure is shown.
        if (!NetworkUtils.isNetworkAvailable(this,false)) {
            Common.ToastShort(this,getResources().getString(R.string.nonetwork));
        } else if (code != null && !code.equals("")) {

            if (Common.isEmpty(pwd1)) {
                Common.ToastShort(this,getResources().getString(R.string.pwd_not_null));
            } else if (!pwd1.equals(pwd2)) {
                Common.ToastShort(this,getResources().getString(R.string.pwd_not_same));
            } else if (pwd1.length() > 18 || pwd1.length() < 6) {
                Common.ToastShort(this,getResources().getString(R.string.mimayaoqiu));
            } else {

                // Every branch of both callbacks dismisses this dialog, so the screen is not left
                // blocked on success, failure or a network error.
                dialog.show();
                String  url="https://api.wlsq.tv/WlsqResourceApi/authorized_api/v1/account/upPassword";
                Map<String ,String > map=new HashMap<>();
                map.put("username", username);
                map.put("phone",phoneNumber);
                map.put("rand_code",code);
                map.put("password",pwd1);
                map.put("plate_type","wlsq");
                map.put("system_type","android");
                // Volley calls these listeners once the shared queue completes the POST, with the
                // map as form parameters.
                Request<JSONMessage> request = new AuthorPostRequest(EditPassWord.this, url, new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        // Any result code other than 1 counts as a failure, and the server message
                        // is logged either way.
                        if (response.getResultCode()==1) {

                            dialog.dismiss();
                            Common.ToastLong(EditPassWord.this,"密码修改成功,请重新登陆");
                            // The current screen finishes only after the settings screen is closed
                            // and LoginActivity is started.
                            removeUser();
                            AppManager.finishActivity(SettingActivity.class);
                            startActivity(new Intent(EditPassWord.this, LoginActivity.class));
                            finish();
                        } else{
                            dialog.dismiss();
                            Common.ToastShort(EditPassWord.this,"修改失败");
                        }
                        LogUtil.i(TAG,response.getMsg());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Common.ToastShort(EditPassWord.this,"修改密码失败");
                    }
                },map,"1");
                // The request is queued on the app-wide singleton queue and runs asynchronously,
                // so this method returns at once.
                SingleRequestQueue.getInstance(this).addQueue(request);


            }
        } else {
            Common.ToastShort(this,getResources().getString(R.string.code_not_null));
        }

    }

    private void getCode() {
        getVertifiCode();
    }

    //获取验证码
    public void getVertifiCode(){
        dialog.show();
       String  url="https://api.wlsq.tv/WlsqResourceApi/api/v1/code/getCode";
        StringBuffer sb=new StringBuffer();
        // The phone number goes into the username query parameter without encoding; for example
        // phoneNumber "123" gives ".../getCode?username=123".
        sb.append(url).append("?username").append("=").append(phoneNumber);
        Request<JSONMessage> jsonRequest = new BaseGetRequest(sb.toString(),
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        if(response.getResultCode()==(1)){
                            dialog.dismiss();
                            Common.ToastShort(EditPassWord.this,getResources().getString(R.string.duanxing));
                            edit_pwd_vcode.requestFocus();

                            // 120000 ms counted in 1000 ms steps gives about 120 ticks; the button
                            // stays locked until onFinish.
                            mc = new MyCount(120000, 1000);
                            mc.start();
                        }else{
                            // On a server-side refusal the countdown is not started, so the button
                            // stays usable and the server message is shown.
                            bt_pwd_get_vcode.setEnabled(true);
                            Common.ToastShort(EditPassWord.this,response.getMsg());

                        }

                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d("", "register_code" + volleyError);
                Common.ToastShort(EditPassWord.this,"获取验证码失败");
                bt_pwd_get_vcode.setEnabled(true);
                dialog.dismiss();
            }}, "1");
        //设置超时时间
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        // The 100000 ms timeout allows one retry, and the 1.0 backoff multiplier keeps the retry
        // timeout at 100000 ms.
        SingleRequestQueue.getInstance(this).addQueue(jsonRequest);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_hide:
                //如果选中，显示密码
                if (isChecked) {
                    // Both fields are switched together, so the two entries always share one
                    // visibility state.
                    et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    et_new_pwd2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //否则隐藏密码
                    et_new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    et_new_pwd2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                //保持光标在最后
                Editable etext1 = et_new_pwd.getText();
                // Replacing the transformation method can move the cursor, so each field's
                // selection is reset to the end of its own text.
                Selection.setSelection(etext1, etext1.length());
                Editable etext2 = et_new_pwd2.getText();
                Selection.setSelection(etext2, etext2.length());
                break;

        }
    }

    //验证码
    class MyCount extends CountDownTimer {
        /**
         * Passes the total time and the tick interval unchanged to CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This restores the button's original label from resources and re-enables it, so a new
            // code can be requested.
            bt_pwd_get_vcode.setEnabled(true);
            bt_pwd_get_vcode.setText(EditPassWord.this.getResources().getString(R.string.get_code));
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again at every tick; integer division shows whole seconds, so
            // 119500 ms remaining displays as "重新发送(119)".
            bt_pwd_get_vcode.setEnabled(false);
            bt_pwd_get_vcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}

/*
 * Gates phone rebinding behind the login password. onCreate reads the stored "password" value
 * once. The submit button passes the typed text and the saved openid through ShiroUtil.jiami and
 * compares the result with that value. Only a match opens PhoneBundActivity; anything else shows a
 * short toast.
 */
package com.velrovel.smarthome.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrovel.community.common.ShiroUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;

/**
 * Description:登录密码验证页面
 * Comcument:登录密码验证页面
 */
public class LoginPwdVerificationActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private TitleView titleBar;
    private EditText et_login_pwd;
    private Button btn_submit;
    private String loactionPwd;//本地密码摘要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd_verification);
        // Read once here, so a password saved while this screen is open is not seen until the
        // activity is recreated.
        loactionPwd = SmartSharedPreferences.getSharedPreferencesUser(this).getString("password", "");
        initView();
    }

    private void initView() {
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://下一步
                String pwd = et_login_pwd.getText().toString();
                // Empty input is rejected before ShiroUtil.jiami is called. The openid comes from
                // the author preferences, not the user ones, so it must already be written there;
                // setUser(UserVO) in the base class does this.
                if (!pwd.isEmpty() && ShiroUtil.jiami(pwd, SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "")).equals(loactionPwd)) {
                    startActivity(new Intent(this, PhoneBundActivity.class));
                } else {
                    SmartCommon.ToastShort(this, "密码验证错误");
                }
                break;
        }
    }
}

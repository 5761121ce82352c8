/*
 * Asks the user to re-enter the login password and, if it matches the stored value, opens
 * PhoneBundActivity to change the bound phone number. The check is local: the typed password and
 * the stored openid are passed through ShiroUtil.jiami, and the result is compared to the password
 * saved in user preferences.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.ShiroUtil;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;

/**
 * 验证登录密码界面
 */

public class LoginPwdVerificationActivity extends BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {

    private TitleView titleBar;
    private EditText et_login_pwd;
    private TextView btn_submit;
    private String loactionPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd_verification);
        // Read once at creation; an absent value becomes an empty string.
        loactionPwd = SmartSharedPreferences.getSharedPreferencesUser(this).getString("password", "");
        initView();
    }

    private void initView() {
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        titleBar = (TitleView) findViewById(R.id.titlebar);

        titleBar.setOnGoBackListener(this);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A missing network stops the check before the password is read, even though the
                // comparison itself is local.
                if (!NetworkUtils.isNetworkAvailable(this, false)) {
                    Common.toastShort(this, "当前没有网络，请检查网络设置");
                    return;
                }
                String pwd = et_login_pwd.getText().toString();
                // Empty input is rejected before jiami is called. The openid defaults to an empty
                // string when none is stored. On a match this screen stays open beneath
                // PhoneBundActivity.
                if (!pwd.isEmpty() && ShiroUtil.jiami(pwd, SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "")).equals(loactionPwd)) {
                    startActivity(new Intent(this, PhoneBundActivity.class));
                } else {
                    SmartCommon.ToastShort(this, "密码验证错误");
                }
                break;
            default:
                break;
        }
    }
}

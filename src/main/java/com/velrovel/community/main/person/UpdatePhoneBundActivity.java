/*
 * Offers two ways to change the bound phone number. Tapping the can-receive row opens
 * VerificationCodeActivity, tapping the cannot-receive row opens LoginPwdVerificationActivity, and
 * the title bar's back action finishes the screen.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;

public class UpdatePhoneBundActivity extends BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private TitleView titleBar;
    private RelativeLayout ll_can_verification_code;
    private RelativeLayout ll_cannot_verification_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_bund);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        ll_can_verification_code = findViewById(R.id.ll_can_verification_code);
        ll_cannot_verification_code = findViewById(R.id.ll_cannot_verification_code);
        ll_can_verification_code.setOnClickListener(this);
        ll_cannot_verification_code.setOnClickListener(this);
    }


    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener and are told apart by view id; clicks from any other view
        // match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_can_verification_code:
                //接收验证码
                startActivity(new Intent(this, VerificationCodeActivity.class));
                break;
            case R.id.ll_cannot_verification_code:
                //密码
                startActivity(new Intent(this, LoginPwdVerificationActivity.class));
                break;
        }
    }
}

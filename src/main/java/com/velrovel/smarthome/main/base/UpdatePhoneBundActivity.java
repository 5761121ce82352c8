/*
 * Offers two ways to start changing the bound phone: a user who can still receive an SMS code on
 * the current phone goes to VerificationCodeActivity, and anyone else goes to
 * LoginPwdVerificationActivity. The title bar's back action closes the screen.
 */
package com.velrovel.smarthome.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;

/**
 * description:更换绑定手机
 */
public class UpdatePhoneBundActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener ,View.OnClickListener{

    private TitleView titleBar;
    private RelativeLayout ll_can_verification_code,ll_cannot_verification_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_bund);
        initView();
    }

    /**
     * Runs after setContentView in onCreate, because findViewById only finds views of the inflated
     * layout; both rows share this activity as their click listener.
     */
    private void initView() {
        titleBar = (TitleView)findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        ll_can_verification_code = (RelativeLayout)findViewById(R.id.ll_can_verification_code);
        ll_cannot_verification_code = (RelativeLayout)findViewById(R.id.ll_cannot_verification_code);
        ll_can_verification_code.setOnClickListener(this);
        ll_cannot_verification_code.setOnClickListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither branch finishes this screen, so it stays on the back stack until the bind screen
        // closes it through AppManager.
        if (id == R.id.ll_can_verification_code) {
            //能收到验证码
            startActivity(new Intent(UpdatePhoneBundActivity.this,VerificationCodeActivity.class));
        } else if (id == R.id.ll_cannot_verification_code) {
            //不能收到验证码
            startActivity(new Intent(UpdatePhoneBundActivity.this,LoginPwdVerificationActivity.class));
        }
    }
}

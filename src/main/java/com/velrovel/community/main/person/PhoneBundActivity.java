/*
 * Collects a new phone number, checks it locally, and passes it to VerificationCode2Activity under
 * the extra phone. The checks run in order: the number must be non-empty, must pass
 * SmartCommon.isMobileNO, and must differ from the number saved in user preferences.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;

/**
 * 绑定手机号码
 */

public class PhoneBundActivity extends BaseActivity implements TitleView.OnGoBackListener, View.OnClickListener {
    private TitleView titleBar;
    private EditText et_phone;
    private TextView btn_submit;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bund);
        // Holds the current number, or an empty string if none is stored. An empty stored value
        // never blocks input because empty input is rejected first.
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);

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
                // Trimmed so surrounding spaces neither fail the format check nor defeat the
                // comparison with the stored number.
                String phone = et_phone.getText().toString().trim();
                if (phone.equals("")) {
                    SmartCommon.ToastShort(this, "手机号不能为空");
                } else if (!SmartCommon.isMobileNO(phone)) {
                    SmartCommon.ToastShort(this, "请输入正确格式的手机号");
                } else if (phone.equals(phoneNumber)) {
                    SmartCommon.ToastShort(this, "不能与原登陆手机号相同");
                } else {
                    // This screen stays on the back stack after the code screen starts.
                    startActivity(new Intent(this, VerificationCode2Activity.class).putExtra("phone", phone));
                }
                break;
            default:
                break;
        }
    }
}

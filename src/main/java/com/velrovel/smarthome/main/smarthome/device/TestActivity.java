/*
 * A test screen with two buttons and a password field. One button posts a fixed bracketed command
 * to a hard-coded device uid through XLinkHelper, and the other subscribes to that same uid. When
 * the password field reports its entry finished, a short toast appears.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.PayPwdEditText;
import com.welroLix.util.XLinkHelper;

public class TestActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private static final String TAG = "TestActivity";
    private Button btn;
    private Button dingyue;
    private PayPwdEditText et_paypwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();

    }

    private void initView() {
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        dingyue = (Button) findViewById(R.id.dingyue);
        dingyue.setOnClickListener(this);

        et_paypwd=(PayPwdEditText)findViewById(R.id.et_paypwd);
        et_paypwd.initStyle(0, 6,0.0f, R.color.white, R.color.app_text_color,26);
        et_paypwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                SmartCommon.toastShort(TestActivity.this,"密码输入完成");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn){
            openDoor();
        }else if (v.getId()==R.id.dingyue){
            // Subscribes with the same uid that openDoor posts to.
            XLinkHelper.getIntance().subscribeXLink("wlsq232690275b","YOUR_SUBSCRIBE_KEY");
        }
    }

    private void openDoor() {
        // The command is bracketed key=value text rather than JSON, sent with its line breaks and
        // spaces exactly as written.
        String send = "[cmd=302;\n" +
                " uid=wlsq232690275b;\n" +
                "sub_id=002d0000017900;\n" +
                " ]";
        LogUtils.e(TAG,"send=="+send);
        XLinkHelper.getIntance().postXLinkMessage("wlsq232690275b",send);
    }
}

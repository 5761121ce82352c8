/*
 * Lets the user invite a friend by phone number and share the app. A tap on tv_invalidate reads
 * the trimmed number from et_phone and checks that it is non-empty and passes Common.isMobileNO.
 * Only then does it call submit, which posts the friend's number with the user's openid and stored
 * username to the server. The server's message is toasted for success and failure codes alike. The
 * title bar's right menu opens the share sheet, and its back button closes the screen.
 */
package com.velrovel.community.main.person.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityInvitation extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActivityInvitation";
    private ActivityInvitation context;
    private TitleView titleBar;
    private EditText et_phone;
    private TextView tv_invalidate;
    /**
     * Both values are read once in onCreate from shared preferences; username is sent in the phone
     * field as the inviter.
     */
    private String open_id;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        context = this;
        open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        username = BaseApplication.getSharedPreferencesUser().getString("username", "");
        initView();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                ShareUtil.showShare(ActivityInvitation.this);
            }
        });

        et_phone = (EditText) findViewById(R.id.et_phone);
        // et_phone also reports clicks to this listener, but onClick acts only on tv_invalidate's
        // id.
        et_phone.setOnClickListener(this);
        tv_invalidate = (TextView) findViewById(R.id.tv_invalidate);
        tv_invalidate.setOnClickListener(this);
    }

    private void submit(String phone) {
        // Both listeners dismiss this progress dialog from BaseActivity.
        dialog.show();
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/invite_user_by_phone";
        Map<String, String> map = new HashMap<>();
        map.put("invite_phone", phone);
        map.put("openid", open_id);
        map.put("phone", username);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    dialog.dismiss();
                    // The toast shows the server's msg whatever the result code; only a code other
                    // than 1 is also logged.
                    if (jsonMessage.getResultCode() == 1) {
                        Common.toastShort(context, "" + jsonMessage.getMsg());
                    } else {
                        Common.toastShort(context, "" + jsonMessage.getMsg());
                        LogUtils.e(TAG,"result=="+jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                if (volleyError.getClass() == ConnectTimeoutError.class) {

                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_invalidate:
                String phone = et_phone.getText().toString().trim();
                // Empty input gets a prompt, and a number failing isMobileNO gets the
                // validate_input_phone string; no request is made in either case.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入您好友的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Common.isMobileNO(phone)){
                        Common.ToastShort(this, getResources().getString(R.string.validate_input_phone));
                    }else submit(phone);
                }
                break;
        }
    }
}

/*
 * Sends an invitation for a friend's phone number. onClick checks that the typed number is
 * non-empty and passes SmartCommon.isMobileNO. submit then posts it together with the openid and
 * username that onCreate read from preferences. A progress dialog from the base activity is shown
 * during the request and dismissed in both the success and error listeners. The title bar's right
 * menu opens sharing through ShareUtil.
 */
package com.velrovel.smarthome.main.person;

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
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.ShareUtil;

import java.util.HashMap;
import java.util.Map;

public class Smarthome_ActivityInvitation extends Smarthome_BaseActivity implements TitleView.OnGoBackListener,
        View.OnClickListener {
    private EditText et_phone;
    private TextView tv_invalidate;
    private TitleView titleBar;
    private String open_id, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_invitation);
        // Both values default to an empty string when missing and are sent as is: openid comes
        // from the author preferences and username from the user preferences.
        open_id = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_ActivityInvitation.this).getString("openid", "");
        username = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                ShareUtil.showShare(Smarthome_ActivityInvitation.this);
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setOnClickListener(this);
        tv_invalidate = (TextView) findViewById(R.id.tv_invalidate);
        tv_invalidate.setOnClickListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * 提交
     */
    private void submit(String phone) {
        // dialog is inherited from the base activity; each listener below dismisses it, otherwise
        // it would stay on screen.
        dialog.show();
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/account/invite_user_by_phone";
        Map<String, String> map = new HashMap<String, String>();
        map.put("invite_phone", phone);
        map.put("openid", open_id);
        // The stored username is sent as the inviter's phone field, beside the friend's number in
        // invite_phone.
        map.put("phone", username);
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            dialog.dismiss();
                            // Both result branches show the server's message; the empty-string
                            // prefix turns a null message into the text "null" rather than
                            // failing.
                            if (jsonMessage.getResultCode() == 1) {
                                SmartCommon.toastShort(Smarthome_ActivityInvitation.this, "" + jsonMessage.getMsg());
                            } else {
                                SmartCommon.toastShort(Smarthome_ActivityInvitation.this, "" + jsonMessage.getMsg());
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Every failure, a timeout included, shows the same retry toast.
                SmartCommon.toastShort(Smarthome_ActivityInvitation.this, "邀请失败，请稍后重试");
                if (error.getClass() == ConnectTimeoutError.class) {

                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Only the submit label is handled; clicks on the phone field fall through with no action.
        if (v.getId() == R.id.tv_invalidate) {
            String phone = et_phone.getText().toString().trim();
            // The value is trimmed first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入您好友的手机号", Toast.LENGTH_SHORT).show();
            } else if (!SmartCommon.isMobileNO(phone)) {
                SmartCommon.ToastShort(Smarthome_ActivityInvitation.this,
                        getResources().getString(R.string.validate_input_phone));
            } else {
                submit(phone);
            }
        }
    }
}

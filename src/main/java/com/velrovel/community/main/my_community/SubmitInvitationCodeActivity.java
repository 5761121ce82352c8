/*
 * Shows a small form where the user types an invitation code and submits it with the phone number
 * stored as the username. On submit, an empty field is flagged and nothing is sent. Otherwise the
 * code is posted through the shared request queue. A result code of 1 shows the server message and
 * closes the screen; any other code only shows the message, so the user can correct the code and
 * try again. Cancel simply closes the screen.
 */
package com.velrovel.community.main.my_community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

//提交邀请码
public class SubmitInvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG="SubmitInvitationCodeActivity";

    private EditText invitation_code;

    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_code_dialog);
        // Read once at creation; an empty string is sent if no username is stored.
        phone = BaseApplication.getSharedPreferencesUser().getString("username","");
        initView();
    }
    private void initView() {
        findViewById(R.id.invitation_ok).setOnClickListener(this);
        findViewById(R.id.invitation_no).setOnClickListener(this);
        invitation_code =findViewById(R.id.invitation_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invitation_ok://确认
                String inCode = invitation_code.getText().toString();
                // An empty code marks the field with an error and returns before any request is
                // built.
                if (TextUtils.isEmpty(inCode)){ invitation_code.setError("未输入邀请码");return; }
                Map<String,String> map=new HashMap<>();
                map.put("phone",phone);
                map.put("authorization_code",inCode);
                Request<JSONMessage> jsonRequest = new BasePostRequest("http://203.0.113.10/homeapi/api/CommunityService/OpenServiceByAuthorizationCode", new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // Only result code 1 counts as success and closes the screen; other codes
                        // keep it open.
                        if(jsonMessage.getResultCode()==1){
                            Common.ToastShort(SubmitInvitationCodeActivity.this,jsonMessage.getMsg());
                            finish();
                        }
                        else{
                            Common.ToastShort(SubmitInvitationCodeActivity.this,jsonMessage.getMsg());
                        }
                        LogUtil.i(TAG,"SUBMITINVITATIONCODE"+jsonMessage.getMsg());
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.i(TAG,"SUBMITINVITATIONCODE访问失败");
                        // A network failure shows a retry hint and leaves the entered code in
                        // place.
                        Common.ToastShort(SubmitInvitationCodeActivity.this,"提交失败，请检查网络后重试");
                    }

                }, map, "1");
                // The shared queue sends the request later; the listeners above handle the reply.
                SingleRequestQueue.getInstance(SubmitInvitationCodeActivity.this).addQueue(jsonRequest);
                break;
            case R.id.invitation_no://取消
                finish();
                break;

        }
    }
}

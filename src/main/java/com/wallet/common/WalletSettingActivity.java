/*
 * Shows the wallet's pay-password settings and drives the flows that set, change or reset that
 * password through a web page whose address the server returns. On start the cached flag
 * isSettingPwd picks which panel is visible, and then getPlayPwd asks the server and overwrites
 * both the flag and the panels. Tapping the unset panel runs isSetRealAuth, which either goes
 * straight to setPayPassWord or first opens identity verification. The change and forgot rows call
 * setPayPassWord directly with their own endpoints. setPayPassWord opens the returned URL in
 * PayOnLineWebActivity, and a RESULT_OK from that page runs getPlayPwd again so the panels match
 * the server.
 */
package com.wallet.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.bean.PwdBean;
import com.wallet.bean.VerifyIdentityBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包设置界面
 */
public class WalletSettingActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the verification
     * return from the web page return only by these values, so they must stay distinct.
     */
    private static final int VERIFYIDENTITYBACK = 0x065;
    private static final int WEBACTIVITYBACK = 0x066;
    private ImageView btn_back;
    private RelativeLayout ll_false;
    private LinearLayout ll_true;
    private RelativeLayout modifypass,forgetpass;

    /**
     * Holds the flag as stored; 0 is what getInt returns when nothing has been saved yet.
     */
    private int isSettingPwd;
    /**
     * Built once in onCreate and shown by every error listener for failures other than
     * TimeoutError and AuthTokenError.
     */
    private Toast toast;
    /**
     * Read once in onCreate and put into every request body as accessToken and bizUserId. The
     * access_token header in AuthorPostRequest.getHeaders is read again for each request, so after
     * a token change the header and the body can differ until this activity is recreated.
     */
    private String access_token, openid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_setting);
        toast = Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT);
        //是否设置支付密码 1:设置 2:未设置
        isSettingPwd = SharedPreferences.getSharedPreferencesUser(this).getInt("isSettingPwd", 0);
        //验证
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // initView must run before getPlayPwd, because that response handler changes ll_true and
        // ll_false, which initView looks up.
        initView();
        getPlayPwd();
    }


    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        modifypass = (RelativeLayout) findViewById(R.id.modifypass);
        forgetpass = (RelativeLayout) findViewById(R.id.forgetpass);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        modifypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change and forgot rows share setPayPassWord and differ only in the endpoint,
                // so both end in the same web page and the same return code.
                setPayPassWord("https://api.wallet.example/WalletWS/tonglian/p/member/updatePayPwd");
            }
        });
        forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayPassWord("https://api.wallet.example/WalletWS/tonglian/p/member/resetPayPwd");
            }
        });



        ll_true = (LinearLayout) findViewById(R.id.ll_true);
        ll_false = (RelativeLayout) findViewById(R.id.ll_false);

        // Only the unset panel starts the set flow, and it checks real-name authentication first.
        ll_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSetRealAuth();
            }
        });

        //是否设置支付密码 1:设置 2:未设置
        if (isSettingPwd == 1) {
            ll_true.setVisibility(View.VISIBLE);
            ll_false.setVisibility(View.GONE);
        } else if (isSettingPwd == 2) {
            ll_false.setVisibility(View.VISIBLE);
            ll_true.setVisibility(View.GONE);
        } else {
            // Any other value, such as the default 0, hides both panels until the getPlayPwd
            // started in onCreate decides.
            ll_false.setVisibility(View.GONE);
            ll_true.setVisibility(View.GONE);
        }

    }

    /**
     * 判断是否设置了实名认证
     */
    private void isSetRealAuth() {
        // On the real-name-true path this dialog stays open and setPayPassWord dismisses it when
        // its own response arrives; every other path dismisses it here.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        // The sign is computed over this exact msg string and timestamp, so the same two values
        // must be the ones placed in paramMap.
        String msg = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime(); //时间
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, msg);
        Map<String, String> paramMap = new HashMap<>();
        // These four entries go out as POST form fields through AuthorPostRequest.getParams; the
        // final "1" becomes the api-version header.
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", msg);
        paramMap.put("sign", sign);
        Request<JSONMessage> request = new AuthorPostRequest(this, "https://api.wallet.example/WalletWS/tonglian/p/member/isSetRealAuth", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    String msg = jsonMessage.getMsg();  //消息
                    String code = jsonMessage.getCode();    //错误码
                    // A null code, missing data or a null isRealAuth throws and reaches the catch,
                    // which shows the data-error toast.
                    if (code.equals("200")) {
                        VerifyIdentityBean verifyIdentityBean = JSON.parseObject(jsonMessage.getData().toString(), VerifyIdentityBean.class);
                        // isRealAuth is compared as the text "true", so any other text, including
                        // a different letter case, leads to identity verification.
                        if (verifyIdentityBean.getIsRealAuth().equals("true")) {
                            setPayPassWord("https://api.wallet.example/WalletWS/tonglian/p/member/setPayPwd");
                        } else {
                            dialog.dismiss();
                            Intent it = new Intent(WalletSettingActivity.this, VerifyIdentityActivity.class);
                            // The result comes back through onActivityResult under
                            // VERIFYIDENTITYBACK, which goes on to setPayPassWord only on
                            // RESULT_OK.
                            startActivityForResult(it, VERIFYIDENTITYBACK);
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getClass is compared exactly, so a subclass of TimeoutError takes the generic
                // branch. AuthTokenError shows no toast because AuthorPostRequest has already
                // cleared the login and sent SHOWDIALOG for it.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    toast.show();
                }
                dialog.dismiss();
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VERIFYIDENTITYBACK) {     //实名认证返回
            if (resultCode == RESULT_OK) {  //请求成功
                // Any result other than RESULT_OK leaves the panels as they are.
                dialog.show();
                setPayPassWord("https://api.wallet.example/WalletWS/tonglian/p/member/setPayPwd");
            }
        } else if (requestCode == WEBACTIVITYBACK) { //支付密码网页返回
            if (resultCode == RESULT_OK) {
                // Asking the server again after the page succeeds keeps the cached flag and the
                // panels in step with the new password state.
                getPlayPwd();
            }
        }
    }

    /**
     * 判断是否设置支付密码
     */
    private void getPlayPwd() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        String msg = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime(); //时间
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, msg);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", msg);
        paramMap.put("sign", sign);
        Request<JSONMessage> request = new AuthorPostRequest(this, "https://api.wallet.example/WalletWS/tonglian/p/member/isSetPayPwd", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Dismissing first closes the dialog even when the parsing below throws; the
                    // empty catch then leaves the flag and the panels unchanged.
                    dialog.dismiss();
                    String msg = jsonMessage.getMsg();  //消息
                    String code = jsonMessage.getCode();    //错误码
                    if (code.equals("200")) {
                        PwdBean pwdBean = JSON.parseObject(jsonMessage.getData().toString(), PwdBean.class);
                        // The stored flag and the panels are changed together, so the next
                        // onCreate starts from this answer.
                        if (pwdBean.isIsSetPayPwd().equals("true")) {       //设置了支付密码
                            SharedPreferences.getSharedPreferencesUser(WalletSettingActivity.this).edit().putInt("isSettingPwd", 1).apply();
                            ll_true.setVisibility(View.VISIBLE);
                            ll_false.setVisibility(View.GONE);
                        } else {    //未设置支付密码
                            SharedPreferences.getSharedPreferencesUser(WalletSettingActivity.this).edit().putInt("isSettingPwd", 2).apply();
                            ll_false.setVisibility(View.VISIBLE);
                            ll_true.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    toast.show();
                }
                dialog.dismiss();
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    /**
     * 设置支付密码
     */
    private void setPayPassWord( String url) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        // Only this body adds jumpUrl, so its signed msg differs from the other two requests.
        map.put("jumpUrl", "wallet_url?");
        String msg = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime(); //时间
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, msg);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", msg);
        paramMap.put("sign", sign);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    dialog.dismiss();
                    String msg = jsonMessage.getMsg();  //消息
                    String code = jsonMessage.getCode();    //错误码
                    if (code.equals("200")) {
                        JSONObject jb = JSON.parseObject(jsonMessage.getData().toString());
                        // fastjson's getString gives null when the url key is absent, and that
                        // null is passed on as the extra.
                        String url = jb.getString("url");
                        startActivityForResult(new Intent(WalletSettingActivity.this, PayOnLineWebActivity.class).putExtra("url", url), WEBACTIVITYBACK);
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The dialog was already dismissed at the start of the try, so this catch only
                    // shows the toast.
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    toast.show();
                }
                dialog.dismiss();
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


}

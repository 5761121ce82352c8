/*
 * Collects a name and an 18-character value, checks them on the device, and posts them with the
 * stored access token and openid to a real-name endpoint. A click on btn_play shows the inherited
 * dialog and runs submit. submit either stops with a toast and dismisses the dialog, or hands off
 * to getVerifyIdentity. That method builds a signed envelope and queues it; both Volley callbacks
 * dismiss the dialog, and a "200" code closes the screen with RESULT_OK. MyTextChangedListener
 * trims et_shenfenzheng so that it never stays longer than 18 characters.
 */
package com.wallet.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class VerifyIdentityActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private RelativeLayout rl_top;
    private TextView title1;
    private EditText et_name;
    private TextView title2;
    private EditText et_shenfenzheng;
    private Button btn_play;
    /**
     * Both are read once in onCreate from the author preferences, with an empty string as the
     * default, and are sent as accessToken and bizUserId in the request.
     */
    private String access_token, openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        // These must be loaded before any submit, since getVerifyIdentity reads the fields
        // directly rather than the preferences.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token","");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");

        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        title1 = (TextView) findViewById(R.id.title1);
        et_name = (EditText) findViewById(R.id.et_name);
        title2 = (TextView) findViewById(R.id.title2);
        et_shenfenzheng = (EditText) findViewById(R.id.et_shenfenzheng);
        btn_play = (Button) findViewById(R.id.btn_play);

        iv_back.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        et_shenfenzheng.addTextChangedListener(new MyTextChangedListener());
    }


    @Override
    public void onClick(View v) {
        // The dialog is shown before validation, so each early return in submit has to dismiss it
        // again.
        if (v.getId() == R.id.btn_play) {
            dialog.show();
            submit();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        String shenfenzheng = et_shenfenzheng.getText().toString().trim();
        if (TextUtils.isEmpty(shenfenzheng)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        } else if (shenfenzheng.length() > 18 || shenfenzheng.length() < 18) {
            Toast.makeText(this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        getVerifyIdentity(name, shenfenzheng);
    }

    private void getVerifyIdentity(String name, String shenfenzheng) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        map.put("name", name);
        map.put("identityNo", shenfenzheng);

        // The form fields are turned into JSON and signed together with the current time string.
        // The server receives the JSON as "param" alongside "timestamp" and "sign", so the same
        // time value must be used for signing and for sending.
        String paramJSON = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        paramMap.put("sign", oriSign);

        Request<JSONMessage> request = new AuthorPostRequest(this,
                "https://oauth.service.example/ServiceWS/tonglian/p/member/setRealName",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {

                            // This is dismissed first inside the try, so the dialog closes even if
                            // reading the code or message throws below.
                            dialog.dismiss();

                            String msg = response.getMsg();
                            // Only the code "200" counts as success; the caller gets RESULT_OK and
                            // this screen closes. Any other code shows the server's message and
                            // leaves the form open for another try. A null code throws and lands
                            // in the catch.
                            if (response.getCode().equals("200")) {
                                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The class is compared exactly. A TimeoutError gets its own toast and an
                // AuthTokenError gets no toast at all. Any other type, including subclasses of
                // those two, gets the network-unavailable toast.
                if (error.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时",
                            Toast.LENGTH_SHORT).show();
                } else if (error.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
                            Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    class MyTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.e("onTextChanged", String.valueOf(charSequence.length()));
            // Pasting 20 characters makes the length 20, so the last one is dropped. setText fires
            // this callback again with 19, which drops one more and leaves 18. Only trailing
            // characters are removed, and after each cut the cursor is moved to the end.
            if (charSequence.length() > 18) {
                //超过18位时去掉最后一个字符
                et_shenfenzheng.setText(charSequence.toString().substring(0, charSequence.length() - 1));

                //设置新的光标所在位置
                et_shenfenzheng.setSelection(et_shenfenzheng.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}

/*
 * First step of binding a bank card: collects a name and an 18-character ID number, then posts a
 * signed real-name request and opens the second step when the server answers with code "200". A
 * click on next shows the BaseActivity dialog and calls submit. Submit validates the input and
 * dismisses the dialog on every rejection. getVerifyIdentity builds a JSON payload from the stored
 * token and openid. It signs that payload with a timestamp, wraps everything in an envelope and
 * queues it. Both response callbacks dismiss the dialog again.
 */
package com.wallet.common;

import android.content.Intent;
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
import com.wallet.utils.IDValidator;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at the most recently created instance, assigned in onCreate; nothing in this class
     * clears it after the activity finishes.
     */
    public static AddBankCardActivity activity;
    private ImageView iv_back;
    private RelativeLayout rl_top;
    private TextView title1;
    private EditText et_name;
    private TextView title2;
    private EditText et_shenfenzheng;
    private Button btn_next;
    private String access_token;
    private String openid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        activity = this;
        // Both credentials are read once at creation with an empty-string default, so a missing
        // entry is sent as an empty value rather than stopping the request.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        title1 = (TextView) findViewById(R.id.title1);
        et_name = (EditText) findViewById(R.id.et_name);
        title2 = (TextView) findViewById(R.id.title2);
        et_shenfenzheng = (EditText) findViewById(R.id.et_shenfenzheng);
        // The watcher caps the ID field at 18 characters as the user types.
        et_shenfenzheng.addTextChangedListener(new MyTextChangedListener());
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_back.setOnClickListener(this);

        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The dialog must be shown before submit, because each early return in submit and both
            // request callbacks dismiss it.
            dialog.show();
            submit();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("onTextChanged", String.valueOf(s.length()));

            // Typing a 19th character gives length 19, so the text is reset to its first 18; that
            // setText fires the watcher again with length 18, which passes unchanged. It drops the
            // last character, which is the newly typed one only when typing at the end.
            if (s.length() > 18) { //超过18位时去掉最后输入的字符
                et_shenfenzheng.setText(s.toString().substring(0, s.length() - 1));
                // setText resets the cursor, so it is moved back to the end of the shortened text.
                et_shenfenzheng.setSelection(et_shenfenzheng.getText().length());

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void submit() {
        // validate
        String name = et_name.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces counts as empty.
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
        }

        // 校验身份证
        IDValidator validator = new IDValidator();
        // Only a trimmed length of exactly 18 passes, so 17 or 19 characters are rejected; the
        // characters themselves are not inspected here.
        if (shenfenzheng.length() > 18 || shenfenzheng.length() < 18) {
            Toast.makeText(this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        getVerifyIdentity(name, shenfenzheng);


    }

    private void getVerifyIdentity(String name, String shenfenzheng) {
        // These business fields are serialized to one JSON string that is both signed and sent as
        // the param value.
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        map.put("name", name);
        map.put("identityNo", shenfenzheng);

        String paramJSON = JSONUtils.jsonConvert(map);
        String timeStamp = TimeUtils.getTime();
        // The signature covers the timestamp and param JSON together, so the same timeStamp
        // variable must be the one placed in the envelope below.
        String oriSign = SHA1WithRSA.INSTANCE.sign(timeStamp, paramJSON);

        Map<String, String> params = new HashMap<>();
        params.put("v", "1.0");
        params.put("timestamp", timeStamp);
        params.put("param", paramJSON);
        params.put("sign", oriSign);

        final Request<JSONMessage> request = new AuthorPostRequest(this,
                "https://oauth.wallet.example/ws/tonglian/p/member/setRealName",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage msg) {
                        try {
                            // Dismissing first closes the dialog for every response, including
                            // ones that fail in the code below.
                            dialog.dismiss();
                            String message = msg.getMsg();
                            // A null code makes equals throw, which the catch turns into the
                            // generic data-error toast.
                            if (msg.getCode().equals("200")) {


                                // This activity is not finished, so back from the next step
                                // returns here with the fields still filled.
                                startActivity(new Intent(AddBankCardActivity.this, AddBankCardTwoActivity.class));


                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The exact class comparison means a subclass of TimeoutError falls
                        // through to the generic network message; an AuthTokenError shows no toast
                        // at all.
                        if (error.getClass() == TimeoutError.class) {
                            Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                        } else if (error.getClass() == AuthTokenError.class) {

                        } else {
                            Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                },
                params, "1");

        // The request is sent asynchronously on the shared queue; the callbacks above run later.
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

}

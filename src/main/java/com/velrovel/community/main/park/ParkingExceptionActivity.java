/*
 * Lets the user send a text report about a parking order. onCreate reads the user's open id from
 * the shared preferences and the order fields from the intent extras, and initView uses order_type
 * to set the initial feedback type. Tapping submit checks the trimmed text (non-empty, at most 128
 * characters). getDataFromNet then builds a JSON body, signs it together with a timestamp and
 * posts it through the shared request queue. A 200 response closes the screen. A TextWatcher keeps
 * the input from growing past 128 characters while the user types.
 */
package com.velrovel.community.main.park;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.common.BaseActivity;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;

import java.util.HashMap;
import java.util.Map;

public class ParkingExceptionActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titlebar;
    private RadioButton rb_type1, rb_type2;
    private RadioGroup rg_type;
    private EditText et_content;
    private Button btn_submit;
    private LinearLayout linear_question;
    /**
     * Order identifiers are copied from the intent in onCreate and are sent unchanged in the
     * request body.
     */
    private String open_id, order_no;
    private int parking_id, record_id, order_type;
    /**
     * A single Toast instance serves the length-limit warnings from the text watcher, so no new
     * Toast is created on each overflowing edit.
     */
    private Toast toast;
    /**
     * The feedback category sent as "type". initView sets it to 2 or 4 from order_type, and the
     * radio group later changes it to 2 or 1.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_exception);

        // Yields an empty string when no open id has been stored.
        open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // getExtras() must be non-null, so the caller has to supply extras. Missing int extras
        // read as 0.
        order_no = getIntent().getExtras().getString("order_no");
        parking_id = getIntent().getExtras().getInt("parking_id");
        record_id = getIntent().getExtras().getInt("record_id");
        order_type = getIntent().getExtras().getInt("order_type");
        toast = Toast.makeText(this, "超过最大可输入长度", Toast.LENGTH_SHORT);

        // Must run after order_type is read, because initView uses it to decide whether the
        // question block is shown.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ParkingExceptionActivity.this.finish();
            }
        });
        rb_type1 = (RadioButton) findViewById(R.id.rb_type1);
        rb_type1.setOnClickListener(this);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);
        rb_type2.setOnClickListener(this);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setOnClickListener(this);
        et_content.addTextChangedListener(new EditChangedListener());
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        linear_question = (LinearLayout) findViewById(R.id.linear_question);
        // Example: order_type 1 shows the question radios and starts type at 2 (the first radio's
        // value). Any other value hides them and fixes type at 4, since the group can no longer be
        // changed.
        if (order_type == 1) {
            linear_question.setVisibility(View.VISIBLE);
            type = 2;
        } else {
            linear_question.setVisibility(View.GONE);
            type = 4;
        }
        // Fires only when the checked button changes. rb_type1 maps to 2 and any other selection
        // maps to 1. If the user never touches the group, the value set just above is kept.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_type1) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Several views register this listener, but only the submit button has an action. Clicks
        // from the others fall through the switch.
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimming makes whitespace-only input count as empty. The 128 limit applies to the
        // trimmed length, while the watcher limits the raw text.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(ParkingExceptionActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else if (content.length() > 128) {
            Toast.makeText(ParkingExceptionActivity.this, "超过最大可输入长度", Toast.LENGTH_SHORT).show();
        } else {
            getDataFromNet(content);
        }
    }

    private void getDataFromNet(String content) {
        // The progress dialog is shown before the network check, so both branches below must
        // dismiss it.
        dialog.show();
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            Map<String, Object> map = new HashMap<>();
            map.put("parking_id", parking_id);
            map.put("record_id", record_id);
            map.put("open_id", open_id);
            map.put("order_no", order_no);
            map.put("type", type);
            map.put("remark", content);

            // The signature covers this exact JSON string and timestamp, and the same two values
            // are sent as "param" and "timestamp". Rebuilding either one after signing would make
            // them disagree.
            String paramJSON = JSONUtils.jsonConvertObject(map);
            String time = TimeUtils.getTime();
            String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", oriSign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", paramJSON);

            Request<JSONMessage> request = new AuthorPostRequest(ParkingExceptionActivity.this,
                    "https://api.community.example/ResourceApi/authorized_api/v1//new/appParking/userReqQuestionOrder", new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        dialog.dismiss();
                        // Only code 200 counts as success and closes the screen. Any other code
                        // shows the server message and leaves the input in place so the user can
                        // resubmit.
                        if (jsonMessage.getCode() == 200) {
                            Common.toastShort(ParkingExceptionActivity.this, "提交成功");
                            ParkingExceptionActivity.this.finish();
                        } else {
                            Common.toastShort(ParkingExceptionActivity.this, jsonMessage.getMsg());
                        }
                    } catch (Exception e) {
                        Common.toastShort(ParkingExceptionActivity.this, jsonMessage.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // The exact class is compared, so only a TimeoutError instance gets the
                    // timeout message. Every other error, including subclasses, gets the generic
                    // slow-network message.
                    if (error.getClass() == TimeoutError.class) {
                        Common.toastShort(ParkingExceptionActivity.this, "请求超时！");
                    } else {
                        Common.toastShort(ParkingExceptionActivity.this, "网络有点慢，请稍后再试！");
                    }
                }
            }, paramMap, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        } else {
            dialog.dismiss();
            Common.toastShort(ParkingExceptionActivity.this, "当前没有网络，请稍后再试！");
        }
    }

    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void afterTextChanged(Editable s) {
            // setText re-enters this watcher, so the loop repeats until the text fits. Example:
            // pasting up to 130 characters drops one to 129, and the nested call drops another to
            // 128, where the check stops. Characters are always removed from the end, not at the
            // insertion point.
            if (s.length() > (128)) {
                et_content.setText(s.toString().substring(0, s.length() - 1));
                //将光标移至文字末尾
                et_content.setSelection(et_content.getText().length());

                ParkingExceptionActivity.this.toast.show();

            }
        }
    }
}

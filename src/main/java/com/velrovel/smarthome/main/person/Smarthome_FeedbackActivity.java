/*
 * Collects user feedback and posts it to the server. Checking feedback_type opens a popup list for
 * picking a category. The content field drives a live n/120 counter through EditChangedListener.
 * onClick validates the content and contact, then submitFeedback sends them with the chosen
 * category and the client_type extra. On result code 1 the screen thanks the user and closes.
 */
package com.velrovel.smarthome.main.person;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.person.adapter.PwFeedbackAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_FeedbackActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener {
    private TitleView titleBar;
    private Toast toast;
    private CheckBox feedback_type;
    EditText feedback_content, feedback_phone;
    private PopupWindow pw;
    /**
     * Category labels shown in the popup; a clicked item's position picks the label for both
     * tv_type and functionType.
     */
    private String[] type = {"新需求建议", "功能建议", "界面问题", "操作问题", "质量问题", "投诉", "其他"};
    TextView tv_limit, tv_type;
    private String openid;
    /**
     * Starts equal to type[0], matching the label initView puts in tv_type, so an untouched picker
     * still sends a listed category.
     */
    private String functionType = "新需求建议";
    private static final String TAG = "Smarthome_FeedbackActivity";
    /**
     * content and phone are static, so they are shared by all instances of this activity; onClick
     * overwrites both before every submit.
     */
    private static String content = "";
    private static String phone = "";
    private String client_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_feedback);
        // Null when the launching intent lacks the extra; the About screen passes "smart_home".
        client_type = getIntent().getStringExtra("client_type");
        initView();
    }

    /**
     * 创建popupWindow
     *
     * @param parent
     */
    private void initPopupWindow(View parent) {
        // The popup and its list are built only once and reused by later calls, so its width is
        // fixed from feedback_type's width on that first call.
        if (pw == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View pupView = layoutInflater.inflate(R.layout.smarthome_feedback_popupwindow, null);
            ListView lv = (ListView) pupView.findViewById(R.id.lv_feedback_pw);

            lv.setAdapter(new PwFeedbackAdapter(Smarthome_FeedbackActivity.this, type));
            lv.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the clicked position, used as the index into type.
                    tv_type.setText(type[arg2]);
                    functionType = type[arg2];
                    pw.dismiss();
                }
            });

            pw = new PopupWindow(pupView, feedback_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable so that taps outside the window
        // dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(parent, 0, 0);

        // Unchecking the box on dismiss lets the next check fire onCheckedChanged again and reopen
        // the popup.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                feedback_type.setChecked(false);
            }
        });
    }

    private void initView() {
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setText(type[0]);
        openid = SmartSharedPreferences.getSharedPreferences(
                Smarthome_FeedbackActivity.this).getString("openid", "");
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_phone = (EditText) findViewById(R.id.feedback_phone);
        feedback_content.addTextChangedListener(new EditChangedListener(tv_limit));
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        feedback_type = (CheckBox) findViewById(R.id.feedback_type);
        feedback_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Only the checked state opens the popup; the box is unchecked again by the
                // dismiss listener.
                if (arg1) {
                    initPopupWindow(feedback_type);
                }
            }
        });
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    /**
     * Keeps the counter label at the current length over 120 and warns once the text passes 120
     * characters; it does not cut the text, so onClick checks the length again.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;

        private int editStart;

        private int editEnd;
        private final int charMaxNum = 120;

        private TextView tv;

        public EditChangedListener(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Holds the sequence passed in before the change; afterTextChanged tests its length
            // against charMaxNum.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: after 35 characters are typed, the label reads 35/120.
            tv.setText(s.length() + "/120");
        }

        public void afterTextChanged(Editable s) {
            editStart = feedback_content.getSelectionStart();
            editEnd = feedback_content.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                // One Toast is created and then shown again, so repeated keystrokes past the limit
                // reuse it rather than making new toasts.
                if (toast == null) {
                    toast = SmartCommon.toastShort(Smarthome_FeedbackActivity.this,
                            "你输入的字数已经超过了限制！");
                } else {
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_submit) {
            content = feedback_content.getText().toString().trim();
            phone = feedback_phone.getText().toString().trim();
            // Checks run in order: empty content, content over 120 characters, then a non-empty
            // contact over 20 characters; the contact may be left empty. Example: 121 characters
            // of content stop at the second check.
            if (content.equals("")) {
                SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"请输入您建议的内容");
            } else if (content.length() > 120) {
                SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"你输入的字数已经超过了限制！");
            } else if (!phone.equals("") && phone.length() > 20) {
                SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"联系方式不能超过20个字符");
            } else {
                submitFeedback();
            }
        }
    }


    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * 向服务器提交建议信息
     */
    private void submitFeedback() {
        // No request is made when the network check fails; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,getResources().getString(R.string.smarthome_nonetwork));
        } else {
            String url = "https://api.vendor.example/ResourceApi/api/v1/common/insert_feed_back";
            Map<String, String> map = new ArrayMap<String, String>();
            map.put("content", content);
            map.put("contact_phone", phone);
            map.put("opinion_type", functionType);
            map.put("client_type", client_type);
            Request<JSONMessage> request = new AuthorPostRequest(Smarthome_FeedbackActivity.this, url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            // Any result code other than 1 leaves the screen open with no message.
                            if (jsonMessage.getResultCode() == 1) {
                                SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"感谢您对星河智家团队的支持！");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The exact class test means only ConnectTimeoutError itself gets the timeout
                    // toast; other errors are logged and get the generic failure toast.
                    if (error.getClass() == ConnectTimeoutError.class) {
                        SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"服务器连接超时！");
                    } else {
                        LogUtil.i(TAG, "submitFeedback 访问失败");
                        SmartCommon.ToastShort(Smarthome_FeedbackActivity.this,"提交失败！");
                    }

                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }

}

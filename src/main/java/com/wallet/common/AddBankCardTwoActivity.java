/*
 * Second step of binding a bank card: collects a card number and the bank's reserved phone number
 * and posts a signed bind request. On code "200" it opens the verification screen with the parsed
 * response, phone and card. Both fields use AddSpaceTextWatcher to show spaced formatting. submit
 * strips those spaces, checks the card length and phone format, and dismisses the dialog on
 * failure. getAddCar builds and signs the payload the same way as the first step and queues it.
 * Both callbacks dismiss the dialog.
 */
package com.wallet.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.bean.BankCardBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.AccountValidatorUtil;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.view.AddSpaceTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Latest created instance, set in onCreate and not cleared anywhere in this class.
     */
    public static AddBankCardTwoActivity activity;
    private ImageView iv_back;
    private RelativeLayout rl_top;
    private TextView title1;
    private EditText et_card_number;
    private TextView title2;
    private EditText et_phone;
    private Button btn_next;
    /**
     * One toast is built in onCreate and reused for every empty-card rejection.
     */
    private Toast cardError;
    private AddSpaceTextWatcher cardEditTexts;
    private AddSpaceTextWatcher phoneEditTexts;
    private String access_token;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card_two);
        cardError = Toast.makeText(this, "请输入银行卡卡号", Toast.LENGTH_SHORT);
        activity = this;
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        title1 = (TextView) findViewById(R.id.title1);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        // Each watcher is built with its field and a number, then given a spacing type; the spaces
        // it inserts are removed again in submit before validation.
        cardEditTexts = new AddSpaceTextWatcher(et_card_number, 48);
        cardEditTexts.setSpaceType(AddSpaceTextWatcher.SpaceType.bankCardNumberType);
        title2 = (TextView) findViewById(R.id.title2);
        et_phone = (EditText) findViewById(R.id.et_phone);
        phoneEditTexts = new AddSpaceTextWatcher(et_phone, 13);
        phoneEditTexts.setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType);
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            dialog.show();
            submit();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void submit() {
        // validate

        String card = et_card_number.getText().toString().replaceAll(" ", "").trim();
        if (TextUtils.isEmpty(card)) {
            cardError.show();
            dialog.dismiss();
            return;
        } else if (card.length() < 16) {
            Toast.makeText(this, "请输入正确的银行卡卡号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        // The phone is stripped the same way, and isMobile decides its format. getAddCar runs only
        // from the last branch, so each rejection ends after dismissing the dialog.
        String phone = et_phone.getText().toString().replaceAll(" ", "").trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else if (!AccountValidatorUtil.isMobile(phone)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            getAddCar(card, phone);
        }

    }

    /**
     * card and phone are effectively final, which lets the anonymous listener capture them for the
     * extras it puts on the next Intent.
     */
    private void getAddCar(String card, String phone) {

        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        map.put("cardNo", card);
        map.put("phone", phone);


        String paramJSON = JSONUtils.jsonConvert(map);
        String timeStamp = TimeUtils.getTime();
        // Same scheme as the first step: sign timestamp plus param JSON, then send that same
        // timestamp in the envelope.
        String oriSign = SHA1WithRSA.INSTANCE.sign(timeStamp, paramJSON);

        Map<String, String> params = new HashMap<>();
        params.put("v", "1.0");
        params.put("timestamp", timeStamp);
        params.put("param", paramJSON);
        params.put("sign", oriSign);

        final Request<JSONMessage> request = new AuthorPostRequest(this,
                "https://oauth.wallet.example/ws/tonglian/p/member/applyBindBankCard",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage msg) {
                        try {
                            // Dismissed before parsing so that a failed parse still closes the
                            // dialog.
                            dialog.dismiss();
                            String message = msg.getMsg();
                            if (msg.getCode().equals("200")) {
                                // The response data is parsed into a BankCardBean and passed on as
                                // an extra together with the stripped phone and card numbers. A parse
                                // failure or missing data is caught and reported as a data error.
                                BankCardBean bankCardBean = JSON.parseObject(msg.getData().toString(), BankCardBean.class);
                                // This screen stays in the back stack, so returning from
                                // verification shows the entered card and phone again.
                                startActivity(new Intent(AddBankCardTwoActivity.this, AddBankCardVerifyActivity.class)
                                        .putExtra("bankCardBean", bankCardBean).putExtra("phone", phone)
                                        .putExtra("cardNo", card));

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

                        // Same error mapping as the first step: exact-class timeout check, silent
                        // AuthTokenError, and a generic network message otherwise.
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

        // Queued asynchronously on the shared request queue; the callbacks above run later.
        SingleRequestQueue.getInstance(this).addQueue(request);

    }
}

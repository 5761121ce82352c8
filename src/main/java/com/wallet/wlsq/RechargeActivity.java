/*
 * Recharge screen that lets the user pick a preset or typed amount in yuan and a payment type,
 * then sends a signed recharge request. Clicks and the amount field's TextWatcher keep the shared
 * fields amount and payType current, together with the button label and check states. play
 * converts amount to fen and posts an envelope holding the parameter JSON, a timestamp and a
 * signature over both. For a successful type 1 order it starts WeChat pay with the returned prepay
 * id. EventBus is registered in onCreate and unregistered in onDestroy, and a payment-refresh
 * event closes the screen.
 */
package com.wallet.wlsq;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.PlayUtils.WeChartPayUtil;
import com.wallet.R;
import com.wallet.bean.VerifyIdentityBean;
import com.wallet.bean.WeChatPayRefress;
import com.wallet.common.AddBankCardActivity;
import com.wallet.common.AddBankCardTwoActivity;
import com.wallet.common.BaseActivity;
import com.wallet.common.PayBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RelativeLayout rl_top;
    private RadioButton _10yuan;
    private RadioButton _20yuan;
    private RadioButton _50yuan;
    private RadioButton _100yuan;
    private RadioButton _500yuan;
    private EditText custom;
    private ImageView imageview2;
    private RadioButton rb_zhifubao;
    private RelativeLayout relativelayout2;
    private ImageView imageview3;
    private RadioButton rb_weichar;
    private RelativeLayout relativelayout3;
    private ImageView imageview4;
    private RadioButton badiobutton4;
    private RelativeLayout relativelayout4;
    private ImageView imageview5;
    private RelativeLayout relativelayout5;
    private Button btn_play;
    /**
     * Whole yuan. The default 10 matches the initial button label. Preset clicks and the custom
     * field overwrite it, and play multiplies it by 100 before sending.
     */
    private int amount = 10;//支付金额
    /**
     * Starts at -1 but initView sets it to 1, and afterwards only the payment-row clicks change
     * it, to 1, 2 or 4.
     */
    private int payType = -1;//1-微信；2-支付宝；4-银联
    /**
     * Read once in onCreate and sent in every request below. A missing key yields an empty string
     * rather than null.
     */
    private String openid, access_token;
    private String bankCardNo = "";
    private String jumpUrl = "";       //网页支付跳转页面地址
    private String consumerIp = "";    //消费者Ip地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // Registration must happen before any payment-refresh event is posted, or weChartPaySucess
        // never runs. The matching unregister in onDestroy keeps the bus from holding a finished
        // activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view, attaches the text watcher and click listeners, and shows the default 10
     * yuan on the button. It then selects payment type 1 and updates its check mark.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        _10yuan = (RadioButton) findViewById(R.id._10yuan);
        _20yuan = (RadioButton) findViewById(R.id._20yuan);
        _50yuan = (RadioButton) findViewById(R.id._50yuan);
        _100yuan = (RadioButton) findViewById(R.id._100yuan);
        _500yuan = (RadioButton) findViewById(R.id._500yuan);
        custom = (EditText) findViewById(R.id.custom);
        // The watcher recomputes amount on every edit, separately from the click handler on the
        // same field.
        custom.addTextChangedListener(new EditChangedListener());
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        relativelayout2 = (RelativeLayout) findViewById(R.id.relativelayout2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        rb_weichar = (RadioButton) findViewById(R.id.rb_weichar);
        relativelayout3 = (RelativeLayout) findViewById(R.id.relativelayout3);
        imageview4 = (ImageView) findViewById(R.id.imageview4);
        badiobutton4 = (RadioButton) findViewById(R.id.badiobutton4);
        relativelayout4 = (RelativeLayout) findViewById(R.id.relativelayout4);
        imageview5 = (ImageView) findViewById(R.id.imageview5);
        relativelayout5 = (RelativeLayout) findViewById(R.id.relativelayout5);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_play.setText("确认充值(¥" + Utils.moneyFormat("" + amount) + ")");
        setListener();
        // Setting the type before setPaymentDrawable makes the WeChat row appear checked on entry.
        payType = 1;
        setPaymentDrawable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the progress dialog that play opens, so it does not stay on screen when the
        // activity returns to the foreground.
        dialog.dismiss();
    }

    private void setListener() {
        btn_play.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        relativelayout2.setOnClickListener(this);
        relativelayout3.setOnClickListener(this);
        relativelayout4.setOnClickListener(this);
        relativelayout5.setOnClickListener(this);
        rb_zhifubao.setOnClickListener(this);
        rb_weichar.setOnClickListener(this);
        badiobutton4.setOnClickListener(this);
        _10yuan.setOnClickListener(this);
        _20yuan.setOnClickListener(this);
        _50yuan.setOnClickListener(this);
        _100yuan.setOnClickListener(this);
        _500yuan.setOnClickListener(this);
        custom.setOnClickListener(this);
    }

    /**
     * Single click handler for the button, the back arrow, the payment rows and their radio
     * buttons, the presets and the custom field. Each case updates the shared amount and payType,
     * which play later reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // play is skipped when amount is zero or negative, for example when the custom
                // field is empty or was parsed as 0.
                if (payType == -1) {
                    Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (amount > 0) {
                    play();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Opens the bank-card flow after the server reports whether the user's real-name check
            // is set; see getVerifyIdentity.
            case R.id.relativelayout5:
                getVerifyIdentity();
                break;
            case R.id.relativelayout3:
            case R.id.rb_weichar:
                payType = 1;
                setPaymentDrawable();
                break;
            case R.id.relativelayout2:
            case R.id.rb_zhifubao:
                payType = 2;
                setPaymentDrawable();
                break;
            case R.id.relativelayout4:
            case R.id.badiobutton4:
                payType = 4;
                setPaymentDrawable();
                break;
            // amount changes on every click, but the other presets are cleared only if this one
            // ended up checked. Passing true as the last argument also resets the custom field's
            // look and hides the keyboard.
            case R.id._10yuan:
                amount = 10;
                if (_10yuan.isChecked())
                    setCheckeds(true, false, false, false, false, true);
                break;
            case R.id._20yuan:
                amount = 20;
                if (_20yuan.isChecked())
                    setCheckeds(false, true, false, false, false, true);
                break;
            case R.id._50yuan:
                amount = 50;
                if (_50yuan.isChecked())
                    setCheckeds(false, false, true, false, false, true);
                break;
            case R.id._100yuan:
                amount = 100;
                if (_100yuan.isChecked())
                    setCheckeds(false, false, false, true, false, true);
                break;
            case R.id._500yuan:
                amount = 500;
                if (_500yuan.isChecked())
                    setCheckeds(false, false, false, false, true, true);
                break;
            // Tapping the custom field takes its current text as the amount (empty means 0) and
            // unchecks all presets. The last argument false switches the field to its selected
            // style.
            case R.id.custom:
                String s = custom.getText().toString().trim();
                int input;
                if (s.equals("")) {
                    input = 0;
                } else {
                    input = Integer.parseInt(s);
                }
                amount = input;
                setCheckeds(false, false, false, false, false, false);
                break;
        }
    }

    /**
     * Keeps amount and the button label in sync with the custom amount field as the user types.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Caps the input at six characters: a seventh character is cut off with setText, which
         * fires this watcher again on the shorter text. Empty or non-numeric text counts as 0. A
         * value of 0 or less swaps the button to the unavailable background, though clicks are
         * still accepted and filtered by the amount check in onClick.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void afterTextChanged(Editable s) {
            int input_money;
            try {
                if (s.toString().equals("")) {
                    input_money = 0;
                } else {
                    if (s.length() > 6) {
                        // Only the last character is dropped, so typing "1234567" leaves "123456",
                        // and the cursor is moved to the end of the text.
                        custom.setText(s.toString().substring(0, s.length() - 1));
                        custom.setSelection(custom.getText().length());
                    }
                    // Parses the field after any trimming, not the possibly longer Editable passed
                    // in, so the value is at most 999999.
                    input_money = Integer.parseInt(custom.getText().toString());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                input_money = 0;
            }
            if (input_money <= 0) {
                btn_play.setBackground(getResources().getDrawable(R.drawable.btn_not_available));
            } else {
                btn_play.setBackground(getResources().getDrawable(R.drawable.btn_wallet_sure));
            }
            // Typed input always overrides any preset amount, even when a preset radio button
            // still looks checked.
            amount = input_money;
            btn_play.setText("确认充值(¥" + Utils.moneyFormat("" + amount) + ")");
        }
    }

    /**
     * Sets all five preset buttons explicitly, so the caller decides which one stays checked. The
     * last flag picks between the default preset look, with the keyboard hidden, and the selected
     * custom-field look. It relabels the button from the current amount, so callers set amount
     * first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCheckeds(boolean _10y, boolean _20y, boolean _50y, boolean _100y, boolean _500y, boolean custom_money) {
        _10yuan.setChecked(_10y);
        _20yuan.setChecked(_20y);
        _50yuan.setChecked(_50y);
        _100yuan.setChecked(_100y);
        _500yuan.setChecked(_500y);
        if (custom_money) {//选择固定金额
            custom.setBackground(getResources().getDrawable(R.drawable.recharge_select_money_def));
            custom.setTextColor(getResources().getColor(R.color.color878787));
            // Hides the keyboard only for preset choices, so it closes when the user moves from
            // typing to a preset.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(custom.getWindowToken(), 0);
        } else {//自定义金额
            custom.setBackground(getResources().getDrawable(R.drawable.recharge_select_money_select));
            custom.setTextColor(getResources().getColor(R.color.colorff2030));
        }
        btn_play.setText("确认充值(¥" + Utils.moneyFormat("" + amount) + ")");
    }

    /**
     * Maps payType to exactly one checked payment radio button. Any value other than 1, 2 or 4
     * leaves the current check marks unchanged.
     */
    public void setPaymentDrawable() {
        if (payType == 1) {
            rb_zhifubao.setChecked(false);
            rb_weichar.setChecked(true);
            badiobutton4.setChecked(false);
        } else if (payType == 2) {
            rb_zhifubao.setChecked(true);
            rb_weichar.setChecked(false);
            badiobutton4.setChecked(false);
        } else if (payType == 4) {
            rb_zhifubao.setChecked(false);
            rb_weichar.setChecked(false);
            badiobutton4.setChecked(true);
        }
    }

    /**
     * Posts the recharge order. The inner parameters are serialised to JSON, the timestamp and
     * that JSON are signed, and the envelope carries v, timestamp, param and sign. The dialog
     * opened here is closed in both callbacks.
     */
    private void play() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);//用户访问凭证
        map.put("bizUserId", openid);//用户标识
        // Converts yuan to fen: choosing 50 sends "5000", and the six-digit maximum 999999 sends
        // 99999900, which still fits in an int.
        map.put("amount", "" + amount * 100);//传入的是分单位
        map.put("payType", "" + payType);//1-微信；2-支付宝；4-银联
        String paramJSON = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        // The same time string is sent as timestamp, so the signature covers exactly the timestamp
        // and param values in the envelope.
        String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);//用时间和请求参数的JSON串生成RSA_SHA1签名
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        paramMap.put("sign", oriSign);
        Request<JSONMessage> request = new AuthorPostRequest(
                this,
                "https://oauth.payments.example/WlsqWS/tonglian/p/order/recharge_application",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            String msg = jsonMessage.getMsg();
                            // Only code "200" is treated as success. Any other code shows the
                            // server's message. A null code or data, or a parse failure, lands in
                            // the catch and shows the generic data error.
                            if (jsonMessage.getCode().equals("200")) {
                                PayBean payBean = JSON.parseObject(jsonMessage.getData().toString(), PayBean.class);
                                PayBean.WeChatAPPInfoBean weChatAPPInfoBean = payBean.getWeChatAPPInfo();
                                // A success without WeChat app info does nothing beyond closing
                                // the dialog.
                                if (weChatAPPInfoBean != null) {
                                    PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                    if (payType==1) {
                                        // Before the payment starts, this checks that WeChat is
                                        // installed and supports the appid the server returned. If
                                        // not, it closes the dialog and returns early.
                                        boolean isPayV3 = WeChartPayUtil.isWXAppInstalledAndSupported(RechargeActivity.this, weixinstrBean.getAppid());
                                        if(isPayV3){
                                            WeChartPayUtil weChartPayUtil = new WeChartPayUtil(RechargeActivity.this, weixinstrBean);
                                            // Payment continues outside this screen, and the
                                            // result comes back through the EventBus handler
                                            // weChartPaySucess.
                                            weChartPayUtil.weChartPay(weixinstrBean.getPrepayid());
                                        }else{
                                            Toast.makeText(getApplicationContext(), "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                            return;
                                        }
                                    }
                                    else if (payType==2){
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        // Reached on every path except the early return above, which closes the
                        // dialog itself.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Volley errors are told apart by exact class: a timeout gets its own message, an
                // auth-token error shows nothing here, and any other error shows the
                // network-unavailable message.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Asks the server whether the user has completed real-name authentication, using the same
     * signed envelope as play without an amount. No progress dialog is shown for this request.
     */
    private void getVerifyIdentity() {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);//用户访问凭证
        map.put("bizUserId", openid);//用户标识
        String paramJSON = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);//用时间和请求参数的JSON串生成RSA_SHA1签名
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        paramMap.put("sign", oriSign);
        Request<JSONMessage> request = new AuthorPostRequest(
                this,
                "https://oauth.payments.example/WlsqWS/tonglian/p/member/isSetRealAuth",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            String msg = jsonMessage.getMsg();
                            if (jsonMessage.getCode().equals("200")) {
                                VerifyIdentityBean verifyIdentityBean = JSON.parseObject(jsonMessage.getData().toString(), VerifyIdentityBean.class);
                                // The flag is compared as the string "true", so any other value,
                                // including "false", opens the first-time bank card screen.
                                if (verifyIdentityBean.getIsRealAuth().equals("true")) {
                                    startActivity(new Intent(RechargeActivity.this, AddBankCardTwoActivity.class));
                                } else {
                                    startActivity(new Intent(RechargeActivity.this, AddBankCardActivity.class));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Runs on the main thread for any non-null payment-refresh event, whatever its content. The
     * 200 ms delay before finish lets the current event dispatch complete before the activity
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress payRefress) {
        if (payRefress != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }
}

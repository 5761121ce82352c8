/*
 * Shows an order's subject, masked account phone and amount in a full-width dialog window, then
 * pays it from the wallet balance or with gold coins, as chosen by the payType and isBalancePaySet
 * extras. With a password set, paying takes two requests: when PayPwdEditText reports a finished
 * entry, the server checks the password, and only a confirmed password goes on to balancePay with
 * type "1". Without a password, the pay button calls balancePay with type "2" directly. Gold-coin
 * payment goes through goldcoinPay, which signs its own request. Each successful path opens
 * PaySucessActivity with the amount and orderType and closes this screen.
 */
package com.velrovel.community.main.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.bean.PaySuccessBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.BalancePayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 余额支付弹窗
 */
public class BalancepayDialogActivity extends BaseActivity implements View.OnClickListener,
        PayPwdEditText.OnTextFinishListener {

    private static final String TAG = "BalancepayDialogActivity";
    private ImageButton ibtn_help;
    private ImageButton ibtn_close;
    private TextView tv_orderinfo;
    private TextView tv_payaccount;
    private TextView tv_paymoney;
    private PayPwdEditText et_paypwd;
    private LinearLayout ll_pwdpay;
    private TextView tv_topay;

    private String subject;
    private String out_trade_no;
    private String goods_type;
    private String money;
    private String seller_id;
    /**
     * Fixed value sent as the master field of biz_content in every balance payment; no code here
     * changes it.
     */
    private String master_id = "System";
    /**
     * Passed unchanged from the intent into biz_content.
     */
    private String out_trade_no_parame;
    private Context context;
    /**
     * Loading dialog used only by balancePay; the password check creates a separate instance of
     * its own.
     */
    private FlippingLoadingDialog loadingdialog;

    /**
     * Read from the author preferences in onCreate with an empty default, and sent with every
     * request made here.
     */
    private String access_token;
    private String openid;
    private String phoneNumber;
    private int isBalancePaySet;    //判断余额支付密码是否已设置,1已设置，2未设置
    private String payType; //支付方式类型，0-余额，3-金币抵扣
    /**
     * initIntentData overwrites this empty start value, so it is null when the launching intent
     * lacks the extra; it is forwarded to the result page either way.
     */
    private String orderType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_balancepay);
        // Stretches the window to the screen width while its height follows the layout content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        context = BalancepayDialogActivity.this;
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        // Must run before initData, which branches on the extras read here.
        initIntentData();
        loadingdialog = new FlippingLoadingDialog(context, "玩命加载中...");
        // Stops taps outside the loading dialog from closing it while a payment request is
        // pending.
        loadingdialog.setCanceledOnTouchOutside(false);
        initView();
        // Runs after initView because it changes the visibility and text of the views bound there.
        initData();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        out_trade_no = intent.getStringExtra("out_trade_no");
        goods_type = intent.getStringExtra("goods_type");
        money = intent.getStringExtra("money");
        seller_id = intent.getStringExtra("seller_id");
        out_trade_no_parame = intent.getStringExtra("out_trade_no_parame");
        // A missing extra gives -1, which matches neither 1 nor 2, so initData closes the screen
        // unless payType is "3".
        isBalancePaySet = intent.getIntExtra("isBalancePaySet", -1);
        payType = intent.getStringExtra("payType");
        orderType = intent.getStringExtra("orderType");
    }


    private void initData() {
        // Balance payment with a password already set shows the password field and hides the pay
        // button; an unset password or gold-coin payment shows only the pay button. Example:
        // isBalancePaySet 2 with payType "0" takes the second branch, and payType "3" takes it
        // whatever isBalancePaySet is.
        if (isBalancePaySet == 1 && "0".equals(payType)) {
            ll_pwdpay.setVisibility(View.VISIBLE);
            tv_topay.setVisibility(View.GONE);
        } else if ((isBalancePaySet == 2 && "0".equals(payType)) || "3".equals(payType)) {
            ll_pwdpay.setVisibility(View.GONE);
            tv_topay.setVisibility(View.VISIBLE);
        } else {
            // finish only schedules the closing, so the labels below are still filled in during
            // this call.
            finish();
        }
        tv_orderinfo.setText(subject);
        tv_payaccount.setText(getHidePhoneNum(phoneNumber));
        // Balance amounts get a yuan sign in front and gold-coin amounts the coin unit after them;
        // any other payType leaves the label as laid out.
        if ("0".equals(payType)){
            tv_paymoney.setText("￥" + money);
        }else if("3".equals(payType)){
            tv_paymoney.setText(money + "金币");
        }
    }

    private void initView() {
        ibtn_help = (ImageButton) findViewById(R.id.ibtn_help);
        ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        tv_orderinfo = (TextView) findViewById(R.id.tv_orderinfo);
        tv_payaccount = (TextView) findViewById(R.id.tv_payaccount);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        et_paypwd = (PayPwdEditText) findViewById(R.id.et_paypwd);
        et_paypwd.initStyle(0, 6, 0f, R.color.white, R.color.app_text_color, 26);
        ll_pwdpay = (LinearLayout) findViewById(R.id.ll_pwdpay);
        tv_topay = (TextView) findViewById(R.id.tv_topay);
        ibtn_help.setOnClickListener(this);
        ibtn_close.setOnClickListener(this);
        tv_topay.setOnClickListener(this);
        // A completed entry arrives in onFinish, which starts the server-side password check.
        et_paypwd.setOnTextFinishListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The help and close buttons both just close the dialog without paying.
            case R.id.ibtn_help:
                finish();
                break;
            case R.id.ibtn_close:
                finish();
                break;
            case R.id.tv_topay:
                // The pay button is visible only in the no-password and gold-coin cases set up by
                // initData.
                if (payType.equals("0")){
                    balancePay("", "2");    //2为无密码支付
                }else if (payType.equals("3")){
                    goldcoinPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pays the order in gold coins with one signed request; unlike balancePay, a failure here
     * keeps the screen open, so the pay button can be pressed again.
     */
    private void goldcoinPay(){
        Map<String, String> pamars = new HashMap<>();
        pamars.put("accessToken", access_token);
        pamars.put("payType", "3");
        pamars.put("orderNum", out_trade_no);
        // The business fields are serialised to JSON first, and that JSON string is both signed
        // and sent as param.
        String reqJson = JSONUtils.jsonConvert(pamars);
        String dateStr = TimeUtils.getTime();
        // The signature covers the timestamp together with the JSON, so the outer map must carry
        // exactly these two values.
        String sign = SHA1WithRSA.INSTANCE.sign(dateStr, reqJson);
        Map<String, String> params = new HashMap<>();
        params.put("v", "1.0");
        params.put("timestamp", dateStr);
        params.put("param", reqJson);
        params.put("sign", sign);
        String url = "https://oauth.shop-service.example/ServiceWS/tonglian/p/order/consumer_application";

        Request<JSONMessage> request = new AuthorPostRequest(
                BalancepayDialogActivity.this,
                url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage result) {
                        try{
                            // The dialog is dismissed first, so it closes on every response,
                            // including one that throws further down.
                            dialog.dismiss();
                            String msg = result.getMsg();
                            // Only code "200" counts as success, and any other code shows the
                            // server's message. A missing code or any other exception in this
                            // block shows a generic data error.
                            if (result.getCode().equals("200")) {
                                SmartCommon.toastShort(context,"支付成功");
                                // Posts PaySuccessBean on the default EventBus for its subscribers
                                // before opening the result page.
                                EventBus.getDefault().post(new PaySuccessBean());
                                //跳转支付结果页
                                Intent intent = new Intent(context, PaySucessActivity.class);
                                intent.putExtra("golgcoinInfo", money);
                                intent.putExtra("orderType", orderType);
                                startActivity(intent);
                                finish();
                            } else {
                                SmartCommon.toastShort(context, msg);
                            }
                        }catch (Exception e){
                            SmartCommon.toastShort(context,"数据异常");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error classes are compared exactly, so only TimeoutError itself gets the
                        // timeout message. An AuthTokenError shows no toast, and any other error
                        // is reported as the network being unavailable.
                        if (volleyError.getClass() == TimeoutError.class) {
                            SmartCommon.toastShort(context, "请求超时");
                        } else if (volleyError.getClass() != AuthTokenError.class) {
                            SmartCommon.toastShort(context, "当前网络不可用，" +
                                    "请尝试开启手机网络");
                        }
                        dialog.dismiss();
                    }
                }
                , params
                , "1");
        // Gold-coin requests use the com.wallet queue with this activity, while balance and
        // password requests use the smarthome queue with the application context.
        SingleRequestQueue.getInstance(BalancepayDialogActivity.this).addQueue(request);
    }

    /**
     * 支付请求
     *
     * @param password
     */
    private void balancePay(String password, String passwordType) {
        // Dismissed by whichever listener answers.
        loadingdialog.show();
        String encodeName = "";
        try {
            // The subject is URL-encoded as UTF-8 before it goes into biz_content; encodeName
            // stays empty only if the encoding throws.
            encodeName = URLEncoder.encode(subject, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Computed once because the same timestamp is both sent and signed below.
        String timestamp = BalancePayUtil.getTimeStamp(System.currentTimeMillis());
        String biz_content = BalancePayUtil.getJsonStr(
                encodeName,
                out_trade_no,
                goods_type,
                money + "",
                openid,
                seller_id,
                master_id,
                out_trade_no_parame);
        String url = "https://oauth.shop-service.example/ServiceWS/balanceorder/paytask.action";

        Map<String, String> params = new HashMap<>();
        params.put("app_id", BalancePayUtil.getAppKey(context));
        params.put("format", "JSON");
        params.put("charset", "UTF8");
        params.put("sign_type", "MD5");
        params.put("timestamp", timestamp);
        params.put("version", "1.0");
        params.put("notify_url", "https://oauth.shop-service.example/ServiceWS/");
        params.put("biz_content", biz_content);
        params.put("accessToken", access_token);
        params.put("userOpenId", openid);
        // For a no-password payment this is empty with passwordType "2"; after a verified entry it
        // is the entered password with "1".
        params.put("password", password);
        params.put("passwordType", passwordType);
        // The sign is computed from timestamp and biz_content alone, so both must be the exact
        // values already put in the map.
        params.put("sign", BalancePayUtil.getSign(context, timestamp, biz_content));

        Request<com.velrovel.smarthome.network.JSONMessage> request = new com.velrovel.smarthome.network.AuthorPostRequest(
                BalancepayDialogActivity.this,
                url,
                new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
                    @Override
                    public void onResponse(com.velrovel.smarthome.network.JSONMessage result) {
                        try {
                            loadingdialog.dismiss();
                            int resultCode = result.getResultCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            // resultCode 1 means success; any other code shows the server's
                            // message.
                            if (resultCode == 1) {
                                SmartCommon.toastShort(context,"支付成功");
                                //跳转支付结果页
                                Intent intent = new Intent(context, PaySucessActivity.class);
                                intent.putExtra("balanceInfo", money);
                                intent.putExtra("orderType", orderType);
                                startActivity(intent);
                                finish();
                            } else {
                                SmartCommon.toastShort(context, "" + result.getMsg());
                            }
                            // Every outcome of this listener, an exception included, closes the
                            // dialog, so a failed balance payment does not leave it open for
                            // another try.
                            finish();
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingdialog.dismiss();
                        // Only an exact TimeoutError gets the timeout message; every other error
                        // is shown as a failed payment, and the dialog closes in both cases.
                        if (volleyError.getClass().equals(TimeoutError.class)){
                            SmartCommon.ToastShort(context, "请求超时！");
                        }else{
                            SmartCommon.toastShort(context, "支付失败");
                        }
                        LogUtils.d(TAG, "VolleyError==" + volleyError.getMessage());
                        finish();
                    }
                }
                , params
                , "1");
        com.velrovel.smarthome.common.SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    @Override
    public void onFinish(String str) {
        // Called by PayPwdEditText when its input is complete; the string is treated as the
        // balance payment password.
        getIsBalancePayPassWordCorrect(str);
    }


    /**
     * 验证输入密码是否正确
     *
     * @param password 余额支付密码
     */
    private void getIsBalancePayPassWordCorrect(final String password) {
        // This local dialog shadows the field, so this request and balancePay each dismiss their
        // own dialog.
        final FlippingLoadingDialog loadingdialog = new FlippingLoadingDialog(BalancepayDialogActivity.this, "玩命加载中...");
        loadingdialog.show();
        String url = "https://oauth.shop-service.example/ServiceWS/wallet/searchaccountpaypassword.action";
        Map<String, String> params = new HashMap<>();
        params.put("userOpenId", openid);
        params.put("accessToken", access_token);
        params.put("password", password);
        Request<com.velrovel.smarthome.network.JSONMessage> request = new com.velrovel.smarthome.network.AuthorPostRequest(
                BalancepayDialogActivity.this,
                url,
                new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
                    @Override
                    public void onResponse(com.velrovel.smarthome.network.JSONMessage result) {
                        try {
                            loadingdialog.dismiss();
                            int resultCode = result.getResultCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            // Only resultCode 1 leads to payment. The -2 branch and all other
                            // codes both show the server's message and clear the field, leaving
                            // the dialog open for another attempt.
                            if (resultCode == 1) {
                                // 支付密码填写正确，传递accessToken和openID进行生成余额支付订单
                                balancePay(password, "1");
                            } else if (resultCode == -2) {
                                SmartCommon.toastShort(context, result.getMsg());
                                et_paypwd.clearText();
                            } else {
                                SmartCommon.toastShort(context, result.getMsg());
                                et_paypwd.clearText();
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                            et_paypwd.clearText();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingdialog.dismiss();
                        // A network failure also clears the entry, so the whole password must be
                        // typed again.
                        et_paypwd.clearText();
                        SmartCommon.toastShort(context, "请求服务器失败");
                        LogUtils.d(TAG, "VolleyError==" + volleyError.getMessage());
                    }
                }
                , params
                , "1");
        com.velrovel.smarthome.common.SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Keeps the first five characters and everything from index 9 on, with four asterisks in
     * between: "12345678901" becomes "12345****01". A null input or one shorter than 9 characters
     * makes substring throw, and the caught exception returns the input unchanged.
     */
    private String getHidePhoneNum(String phoneNumber) {
        String hidePhoneNumber = phoneNumber;
        try {
            hidePhoneNumber = phoneNumber.substring(0, 5) + "****" +
                    phoneNumber.substring(9);
        } catch (Exception e) {
        }
        return hidePhoneNumber;
    }
}

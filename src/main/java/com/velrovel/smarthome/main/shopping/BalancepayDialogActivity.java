/*
 * Shows a payment confirmation dialog for one order and pays it from the account balance (payType
 * "0") or with gold coins (payType "3"). onCreate reads stored auth values and the launching
 * Intent and binds the views. initData then shows either the password field or a plain pay button,
 * or closes at once for any other combination. A completed password is first posted to a check
 * endpoint, and only resultCode 1 leads on to balancePay; the pay button calls balancePay with an
 * empty password or calls goldcoinPay directly. Each request method reassigns the shared
 * gceListener field.
 */
package com.velrovel.smarthome.main.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.BalancePayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.velrovel.smarthome.view.PayPwdEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BalancepayDialogActivity extends Smarthome_BaseActivity
        implements View.OnClickListener,PayPwdEditText.OnTextFinishListener{
    private ImageButton ibtn_help;
    private ImageButton ibtn_close;

    private TextView tv_orderinfo;
    private TextView tv_payaccount;
    private TextView tv_paymoney;
    private PayPwdEditText et_paypwd;

    private LinearLayout ll_pwdpay;
    private TextView tv_topay;

    //Intent传入的数据
    private String subject;//商品名字 tv_orderinfo
    /**
     * Sent as the order number in both payment requests: as orderNum for gold coin, and inside
     * biz_content for balance.
     */
    private String out_trade_no;
    private String goods_type;
    private String money;
    private String seller_id;
    private String out_trade_no_parame;
    /**
     * Has a fixed default and is only passed into biz_content.
     */
    private String master_id = "System";
    /**
     * Is -1 when the extra is missing; initData treats 1 as "password required" and 2 as "no
     * password" for balance payments.
     */
    private int isBalancePaySet;
    /**
     * Any value other than "0" or "3", including null, makes initData close the activity.
     */
    private String payType;

    private String openid;
    private String access_token;
    private String phoneNumber;
    private Context context;
    /**
     * Used only by balancePay; the password check shows its own dialog.
     */
    private FlippingLoadingDialog loadingdialog;

    private static final String TAG = "BalancepayDialogActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_dialog_balancepay);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog window spans the full width
        // and sizes its height to its content.
        getWindow().setLayout(-1, -2);
        context = this;
        // Missing preferences become empty strings, which are sent as they are in every request.
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
        // Intent data must be read before initData, and initView must run before initData, because
        // initData writes into the views and may finish.
        initIntentData();
        loadingdialog = new FlippingLoadingDialog(context, "玩命加载中...");
        loadingdialog.setCanceledOnTouchOutside(false);
        initView();
        initData();

    }
    private void initIntentData() {
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");//商品名字 tv_orderinfo
        out_trade_no = intent.getStringExtra("out_trade_no");
        goods_type = intent.getStringExtra("goods_type");
        money = intent.getStringExtra("money");
        seller_id = intent.getStringExtra("seller_id");
        out_trade_no_parame = intent.getStringExtra("out_trade_no_parame");
        isBalancePaySet = intent.getIntExtra("isBalancePaySet",-1);
         payType=intent.getStringExtra("payType");//  payType 0 余额，3.金币
    }
    private void initData() {
        if (isBalancePaySet==1&&"0".equals(payType)){
            ll_pwdpay.setVisibility(View.VISIBLE);
            tv_topay.setVisibility(View.GONE);
            //输入密码支付
        }else if (isBalancePaySet==2&&"0".equals(payType)||"3".equals(payType) ){
            ll_pwdpay.setVisibility(View.GONE);
            tv_topay.setVisibility(View.VISIBLE);

        }else{
            // Any other combination, e.g. payType "0" with isBalancePaySet -1, or a null payType,
            // closes the dialog; the return also keeps the payType.equals calls below from running
            // on null.
            finish();
            return;
        }
        tv_orderinfo.setText(subject);
        tv_payaccount.setText(getHidePhoneNum(phoneNumber));
        // Only "0" and "3" reach this point, so exactly one branch sets the amount text.
        if(payType.equals("0") ){ tv_paymoney.setText("￥"+money);}
        else if(payType.equals("3")){ tv_paymoney.setText(money+"金币");}

    }
    private void initView() {
        ibtn_help = (ImageButton) findViewById(R.id.ibtn_help);
        ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        tv_orderinfo = (TextView) findViewById(R.id.tv_orderinfo);
        tv_payaccount = (TextView) findViewById(R.id.tv_payaccount);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        et_paypwd = (PayPwdEditText) findViewById(R.id.et_paypwd);
        et_paypwd.initStyle(0,6,0.0f,R.color.white,R.color.app_text_color,26);//On the pwd edittext ender the pwd to style
        ll_pwdpay = (LinearLayout) findViewById(R.id.ll_pwdpay);
        tv_topay = (TextView) findViewById(R.id.tv_topay);
        ibtn_help.setOnClickListener(this);
        ibtn_close.setOnClickListener(this);
        tv_topay.setOnClickListener(this);
        et_paypwd.setOnTextFinishListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Help and close both dismiss the dialog without paying.
        if (id == R.id.ibtn_help) {
                finish();
        } else if (id == R.id.ibtn_close) {
                finish();
        } else if (id == R.id.tv_topay) {
                // The pay button is visible only in the no-password balance case or for gold coin,
                // so balancePay gets an empty password with passwordType "2".
                if (payType.equals("0")){
                    balancePay("","2");
                }else if(payType.equals("3")){
                    goldcoinPay();
                }
        }
    }

    /**
     * Reassigned on every request; each request keeps the listener object it was constructed with,
     * so a later reassignment does not change a pending request.
     */
    private Response.Listener<JSONMessage> gcListener;
    private Response.ErrorListener gceListener;

    private void goldcoinPay() {
        String url = "https://oauth.payhost.example/PayWS/tonglian/p/order/consumer_application";
        Map<String, String> token = new HashMap<String, String>();
        token.put("accessToken", access_token);
        token.put("payType", payType);
        token.put("orderNum", out_trade_no);
        // The inner parameters are serialized first because the signature is computed over this
        // exact JSON string together with the timestamp.
        String paramJSON = JSONUtils.jsonConvert(token);
//当前时间戳
        String time = TimeUtils.getTime();
//获取签名值
        String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);

        // The map is reused as the outer envelope; clearing it does not affect paramJSON, which is
        // already a string.
        token.clear();
        token.put("v", "1.0");
        token.put("timestamp", time);
        token.put("param", paramJSON);
        token.put("sign", oriSign);

        gceListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is an exact class comparison; an AuthTokenError shows no toast, and any
                // other error shows the network message.
                if (error.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (error.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        gcListener = new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage response) {
                try {
                    dialog.dismiss();
                    String msg = response.getMsg();
                    // The code is compared as the string "200"; on any other code the server
                    // message is shown, and in both cases the dialog stays open.
                    if (response.getCode().equals("200")) {
                        SmartCommon.toastShort(context, "支付成功");
                    } else {
                        SmartCommon.toastShort(context, msg);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Uses the wallet library's request and queue types, whose JSONMessage carries a string
        // code, unlike the int resultCode used by the balance requests.
        Request<JSONMessage> jsonArrayRequest = new AuthorPostRequest(this, url, gcListener, gceListener, token, "1");
        SingleRequestQueue.getInstance(this).addQueue(jsonArrayRequest);
    }

    /**
     * Called with the verified password and passwordType "1" after the server check, or with ""
     * and "2" from the pay button.
     */
    private void balancePay(String password, String apssworgType) {
        loadingdialog.show();
        String subjectp = "";//subject
        try {
            // If encoding throws, subjectp stays empty and the request still goes out.
            subjectp = URLEncoder.encode(subject, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same timestamp goes into the map and into getSign, so the two values match.
        String timeStamp = BalancePayUtil.getTimeStamp(System.currentTimeMillis());
        String biz_contentp = BalancePayUtil.getJsonStr(subjectp, out_trade_no, goods_type,
                "" + money, openid, seller_id, master_id, out_trade_no_parame);

        String url_service = "https://oauth.payhost.example/PayWS/balanceorder/paytask.action";

        Map<String, String> tokenp = new HashMap<String, String>();
        tokenp.put("app_id", BalancePayUtil.getAppKey(context));
        tokenp.put("format","JSON");
        tokenp.put("charset","UTF8");
        tokenp.put("sign_type","MD5");
        tokenp.put("timestamp", timeStamp);
        tokenp.put("version", "1.0");
        tokenp.put("notify_url", "https://oauth.payhost.example/PayWS/");
        tokenp.put("biz_content", biz_contentp);
        tokenp.put("accessToken", access_token);
        tokenp.put("userOpenId", openid);
        tokenp.put("password",password);
        tokenp.put("passwordType",apssworgType);
        // getSign receives only the context, the timestamp and biz_content; the other map entries
        // are not part of its inputs.
        tokenp.put("sign", BalancePayUtil.getSign(context, timeStamp, biz_contentp));

        gceListener= new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingdialog.dismiss();
                if (error.getClass().equals(TimeoutError.class)) {
                    SmartCommon.ToastShort(context, "请求超时！");
                }  else {
                    SmartCommon.toastShort(context, "支付失败");
                }
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
                // Any network failure closes the dialog, so the user has to reopen it to retry.
                finish();
            }
        };
        Response.Listener<com.velrovel.smarthome.network.JSONMessage> orderBeanresListener = new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {

            @Override
            public void onResponse(com.velrovel.smarthome.network.JSONMessage responseString) {
                try {
                    loadingdialog.dismiss();
                    int resultCode = responseString.getResultCode();
                    LogUtils.d(TAG, "resultCode==" + resultCode);
                    // resultCode 1 means success and opens PaySucessActivity with the amount under
                    // "balanceInfo". Every outcome, including an exception, finishes the dialog.
                    if (resultCode == 1) {
                        SmartCommon.toastShort(context, "支付成功");
                        Intent intent = new Intent(context, PaySucessActivity.class);
                        intent.putExtra("balanceInfo", money);
                        startActivity(intent);
                    } else {
                        SmartCommon.toastShort(context, "" + responseString.getMsg());
                    }
                    finish();
                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception==" + e.getMessage());
                    finish();
                }
            }
        };
        Request<com.velrovel.smarthome.network.JSONMessage> jsonRequest = new com.velrovel.smarthome.network.AuthorPostRequest(this, url_service, orderBeanresListener, gceListener,tokenp, "1");
        com.velrovel.smarthome.common.SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);
    }

    @Override
    public void onFinish(String str) {
        // Called when password entry completes; the password is checked on the server before any
        // payment is sent.
        getIsBalancePayPassWordCorrect(str);
    }

    /**
     * 调用服务器端验证支付密码是否正确
     *
     * @param password
     */

    private void getIsBalancePayPassWordCorrect(final String password) {
        // A separate local dialog, so that balancePay can show loadingdialog right after this one
        // is dismissed.
        final FlippingLoadingDialog flippingLoadingDialog = new FlippingLoadingDialog(this, "玩命加载中...");
        flippingLoadingDialog.show();

        String url = "https://oauth.payhost.example/PayWS/wallet/searchaccountpaypassword.action";
        Map<String, String> parames = new HashMap<>();
        parames.put("userOpenId", openid);
        parames.put("accessToken", access_token);
        parames.put("password", password);
        Response.Listener<com.velrovel.smarthome.network.JSONMessage> orderBeanresListener = new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {

            @Override
            public void onResponse(com.velrovel.smarthome.network.JSONMessage responseString) {
                try {
                    flippingLoadingDialog.dismiss();
                    int resultCode = responseString.getResultCode();
                    LogUtils.d(TAG, "resultCode==" + resultCode);
                    // On 1, the same password is used to pay with passwordType "1". On -2 or any
                    // other code, the message is shown and the field is cleared for a new attempt
                    // while the dialog stays open.
                    if (resultCode == 1) {
                        //请求支付调起支付
                        balancePay(password,"1");
                    } else if (resultCode == -2) {
                        SmartCommon.toastShort(context, responseString.getMsg());
                        et_paypwd.clearText();
                    } else {
                        SmartCommon.toastShort(context, responseString.getMsg());
                        et_paypwd.clearText();
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception==" + e.getMessage());
                    et_paypwd.clearText();
                }
            }
        };

        gceListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                flippingLoadingDialog.dismiss();
                // Clearing the field lets the user type again, which triggers onFinish and a new
                // check.
                et_paypwd.clearText();
                SmartCommon.toastShort(context, "请求服务器失败");
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        };
        Request<com.velrovel.smarthome.network.JSONMessage> jsonRequest = new com.velrovel.smarthome.network.AuthorPostRequest(this, url, orderBeanresListener, gceListener, parames, "1");
        com.velrovel.smarthome.common.SingleRequestQueue.getInstance(getApplicationContext()).addQueue(jsonRequest);

    }

    /**
     * Masks characters 5–8: "13812345678" becomes "13812****78", and "123456789" becomes
     * "12345****". For anything shorter than 9 characters, including the "" default, substring
     * throws and the number is returned unmasked.
     */
    private String getHidePhoneNum(String phoneNumber) {
        try {
            return phoneNumber.substring(0, 5) + "****" + phoneNumber.substring(9);
        }catch (Exception e){
            return phoneNumber;
        }
    }

}

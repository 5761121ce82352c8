/*
 * Shows an order's name, number and amount and lets the user pay it by account balance, Alipay,
 * WeChat Pay or gold coins. onCreate reads stored credentials, splits the underscore-joined
 * "payParams" extra into order fields, fills the views and, for non-gold orders, queues requests
 * for the payment-password state and the account balance, whose reply preselects balance or
 * Alipay. The pay button maps the selected icon to a payType code: Alipay goes to AliPayUtil,
 * WeChat fetches a prepay id and starts the SDK, and balance and gold open
 * BalancepayDialogActivity. A WeChatPayRefress event opens PaySucessActivity, and back navigation
 * returns to the order-list web page and flags the shop for refresh.
 */
package com.velrovel.community.main.shopping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wallet.PlayUtils.WeChartPayUtil;
import com.wallet.bean.WeChatPayRefress;
import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AliPayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOnlineActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PayOnlineActivity";
    private TitleView titlebar;
    private TextView tv_orderName, tv_ordernum, tv_orderMoney, tv_balance_remain, tv_goldcoin_remain;
    /**
     * Filled from parts 1, 0 and 2 of payParams; they stay null if the extra has fewer than three
     * parts.
     */
    private String subject, out_trade_no, money;

    private ImageView iv_alipay, wechatpay;
    private TextView tv_topay;

    private PayOnlineActivity context;

    private String access_token, openid;

    /**
     * Stay empty unless payParams has at least five parts; both are forwarded to the dialog
     * activity, and out_trade_no_parame also goes to Alipay and the WeChat order request.
     */
    private String seller_id = "";
    private String out_trade_no_parame = "";

    private String goods_type = "1";
    private String master_id = "System";


    /**
     * Codes used throughout: "0" balance, "1" WeChat, "2" Alipay, "3" gold coins. Null until
     * initData, showBalanceRemain or a pay tap assigns it.
     */
    private String payType;
    private FlippingLoadingDialog f_dialog;

    private ImageView iv_balance;

    private ImageView iv_goldcoin;

    //orderType "3" pays with gold coins
    private boolean isGoldPay = false;

    /**
     * Starts at "0", so until getAccoBalance succeeds any positive amount reads as more than the
     * balance.
     */
    private String balance = "0";
    /**
     * Set from the sixth part of payParams; "3" marks a gold order and "0" picks the lease list on
     * the way back.
     */
    private String orderType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payonline);
        // Needed for weChartPaySucess to receive events; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        context = this;
        SharedPreferences sharedPreferences = SmartSharedPreferences
                .getSharedPreferencesAuthor(this);
        access_token = sharedPreferences.getString("access_token", "");
        openid = sharedPreferences.getString("openid", "");

        // One dialog is shared by every request; tapping outside cannot dismiss it.
        f_dialog = new FlippingLoadingDialog(context, "玩命加载中...");
        f_dialog.setCanceledOnTouchOutside(false);

        // initIntentData must run first, because initView and initData both read isGoldPay and the
        // order fields it sets.
        initIntentData();
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                skipToOrderListActivity();
            }
        });
    }

    private void initData() {
        tv_orderName.setText(subject);
        tv_ordernum.setText("订单号：" + out_trade_no);
        // Gold orders show the amount in coins and fix payType to "3" without any server call;
        // other orders queue the password-state and balance requests.
        if (isGoldPay) {
            tv_orderMoney.setText(money + "金币");
        } else {
            tv_orderMoney.setText("￥" + money);
        }
        if (isGoldPay) {
            payType = "3";
        } else {
            getBalancePwdIsSet();
            getAccoBalance();
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_orderName = (TextView) findViewById(R.id.tv_orderName);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_orderMoney = (TextView) findViewById(R.id.tv_orderMoney);

        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
        wechatpay = (ImageView) findViewById(R.id.wechatpay);
        iv_balance = (ImageView) findViewById(R.id.iv_balance);
        iv_goldcoin = (ImageView) findViewById(R.id.iv_goldcoin);
        tv_balance_remain = (TextView) findViewById(R.id.tv_balance_remain);
        tv_goldcoin_remain = (TextView) findViewById(R.id.tv_goldcoin_remain);

        tv_topay = (TextView) findViewById(R.id.tv_topay);

        iv_alipay.setOnClickListener(this);

        wechatpay.setOnClickListener(this);

        iv_balance.setOnClickListener(this);

        iv_goldcoin.setOnClickListener(this);

        tv_topay.setOnClickListener(this);

        // Only the rows for the applicable methods remain visible, so gold orders cannot pick
        // money-based methods and the reverse.
        if (isGoldPay) {//如果是金币支付，则隐藏其他
            findViewById(R.id.rl_root_alipay).setVisibility(View.GONE);
            findViewById(R.id.rl_root_balance).setVisibility(View.GONE);
            findViewById(R.id.rl_root_wechatpay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_root_goldcoin).setVisibility(View.GONE);
        }

    }

    private void initIntentData() {
        // Example: "A1_Soap_9.90_S1_P1_3" gives out_trade_no A1, subject Soap, money 9.90,
        // seller_id S1, out_trade_no_parame P1 and orderType 3, so isGoldPay becomes true. A
        // missing extra throws on split, and the exception is swallowed, leaving the defaults.
        String parames = getIntent().getStringExtra("payParams");

        try {
            String[] split = parames.split("_");
            if (split == null || split.length < 3) {
                return;
            }
            subject = split[1];
            // Subjects longer than 128 characters are cut to their first 128.
            if (subject.length() > 128) {
                subject = subject.substring(0, 128);
            }
            out_trade_no = split[0];
            money = split[2];

            if (split.length >= 5) {
                seller_id = split[3];
                out_trade_no_parame = split[4];
            }

            if (split.length >= 6) {
                orderType = split[5];
                if (orderType.equals("3"))
                    isGoldPay = true;
                else
                    isGoldPay = false;
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // The four icon taps only change the selection; the pay button does the work.
        int id = v.getId();
        if (id == R.id.iv_alipay) {
            /**支付宝*/
            switchToggle(iv_alipay);
        } else if (id == R.id.wechatpay) {
            /**微信支付*/
            switchToggle(wechatpay);
        } else if (id == R.id.iv_balance) {
            /**余额支付*/
            switchToggle(iv_balance);
        } else if (id == R.id.iv_goldcoin) {
            /**金币支付*/
            switchToggle(iv_goldcoin);
        } else if (id == R.id.tv_topay) {
            /**充值*/
            LogUtils.e(TAG, "充值==" + money);
            f_dialog.show();
            // Checked in this order, so balance wins if several icons are selected. If none is
            // selected, payType keeps the value set earlier by initData or showBalanceRemain.
            if (iv_balance.isSelected()) {
                payType = "0";
            } else if (iv_alipay.isSelected()) {
                payType = "2";
            } else if (iv_goldcoin.isSelected()) {
                payType = "3";
            } else if (wechatpay.isSelected()) {
                payType = "1";
                if (!isWXAppInstalledAndSupported()) {
                    f_dialog.dismiss();
                    SmartCommon.toastShort(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                    return;
                }
            }

            // Reached when nothing is selected and the balance reply has not yet arrived for a
            // non-gold order.
            if (payType == null) {
                f_dialog.dismiss();
                return;
            }

            if (payType.equals("2")) {
                f_dialog.dismiss();
                AliPayUtil aliPay = new AliPayUtil(context, orderType, PaySucessActivity.class);
                aliPay.toPayBill(out_trade_no, subject, money, out_trade_no_parame,
                        "https://oauth.community.example/ServiceWS/aliPay/notify");

            } else if (payType.equals("1")) {
                // The loading dialog stays up here; getuniformorder's callbacks dismiss it.
                getuniformorder(subject, access_token, money, out_trade_no);
            } else if (payType.equals("3")) {
                f_dialog.dismiss();
                skipToDialogPayActivity(subject, money, payType);
            } else if (payType.equals("0")) {
                f_dialog.dismiss();
                // Unparsable values count as 0. Example: balance "5.00" and money "9.90" give 5.0
                // < 9.9, so the shortage toast shows.
                float accBalance = parseFloatNumber(balance);
                float payBalance = parseFloatNumber(money);
                if (accBalance < payBalance) {
                    SmartCommon.toastShort(context, "您的余额不足,请选择其他支付方式！");
                } else if (isBalancePaySet == -1) {
                    SmartCommon.toastShort(context, "余额支付异常！");
                } else {
                    skipToDialogPayActivity(subject, money, payType);
                }
            }
        }
    }

    /**
     * 微信支付订单获取
     */
    private void getuniformorder(String subject, String accessToken, String money, String orderNum) {
        // Posts the order details; a resultCode of 1 carries a JSON array whose first element is
        // the prepay id passed to the WeChat SDK.
        String url = "https://oauth.community.example/ServiceWS/WeiXinPay/uniformorder";
        Map<String, String> parames = new HashMap<>();
        parames.put("appid", "YOUR_WECHAT_APP_ID");
        parames.put("accessToken", accessToken);
        parames.put("orderNum", orderNum);
        parames.put("orderNumParame", out_trade_no_parame);
        parames.put("money", money);
        parames.put("subject", subject);

        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    f_dialog.dismiss();
                    int resultCode = response.getResultCode();
                    LogUtils.d(TAG, "resultCode==" + resultCode);
                    // Any other result code only closes the dialog; a malformed or empty array
                    // throws and is just logged.
                    if (resultCode == 1) {
                        List<String> userListStr = JSON.parseArray(response.getData(), String.class);
                        String prepayid = userListStr.get(0);
                        WeChartPayUtil util = new WeChartPayUtil(context, null);
                        util.weChartPay(prepayid);
                    }

                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception==" + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                f_dialog.dismiss();
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        }, parames, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    //-------------微信的回调处理--------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress wechatRefress) {
        // Any non-null event, after a 200 ms delay, opens the success screen with the amount under
        // "wechartInfo" plus orderType and closes this screen. The Handler is built on the main
        // thread, as the MAIN thread mode ensures.
        if (wechatRefress != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("PaySucessActivity", "跳转支付成功界面");
                    Intent intent = new Intent(context, PaySucessActivity.class);
                    intent.putExtra("wechartInfo", money);
                    intent.putExtra("orderType", orderType);
                    startActivity(intent);
                    LogUtils.d("PaySucessActivity", "wechartInfo=" + money);
                    finish();
                }
            }, 200);
        }
    }

    /**
     * Shows the loading dialog for the request's duration; on resultCode 1 the first element of
     * the returned array becomes the balance string.
     */
    private void getAccoBalance() {
        f_dialog.show();
        String url = "https://oauth.community.example/ServiceWS/wallet/searchaccountbalance.action";
        Map<String, String> parames = new HashMap<>();
        parames.put("userOpenId", openid);
        parames.put("accessToken", access_token);
        LogUtils.e(TAG, "openid == " + openid);
        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    f_dialog.dismiss();
                    int resultCode = response.getResultCode();
                    LogUtils.d(TAG, "getAccoBalance==" + resultCode);
                    if (resultCode == 1) {
                        String json = response.getData();
                        List<String> subareaList = JSON.parseArray(json, String.class);
                        balance = subareaList.get(0);
                    }
                    // Called on success, failure and exception alike, so a default method is
                    // always preselected from the last known balance.
                    showBalanceRemain();
                } catch (Exception e) {
                    showBalanceRemain();
                    LogUtils.d(TAG, "getAccoBalance Exception==" + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                f_dialog.dismiss();
                showBalanceRemain();
                LogUtils.d(TAG, "getAccoBalance VolleyError==" + error.getMessage());
            }
        }, parames, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    // -1支付密码验证异常, 1已设置, 2未设置
    private int isBalancePaySet;

    public void getBalancePwdIsSet() {
        String url = "https://oauth.community.example/ServiceWS/wallet/whetherpaypasswordset.action";
        Map<String, String> parames = new HashMap<>();
        parames.put("userOpenId", openid);
        parames.put("accessToken", access_token);

        // Sends no loading dialog; it runs alongside getAccoBalance, and neither waits for the
        // other.
        AuthorPostRequest request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    int resultCode = response.getResultCode();
                    LogUtils.d(TAG, "resultCode==" + resultCode);
                    if (resultCode == 1) {//已设置密码
                        isBalancePaySet = 1;
                    } else if (resultCode == 2) {//未设置密码
                        isBalancePaySet = 2;
                    } else if (resultCode == -1) {//意外的异常
                        isBalancePaySet = -1;
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception==" + e.getMessage());
                    isBalancePaySet = -1;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isBalancePaySet = -1;
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        }, parames, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After leaving for the order list, the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            skipToOrderListActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void skipToOrderListActivity() {
        // Lease orders ("0") return to the lease list; every other type returns to the general
        // order list.
        if (orderType.equals("0")) {
            startActivity(new Intent(this, ShoppingWebActivity.class)
                    .putExtra("isAppend", true)
                    .putExtra("activityType", "shop")
                    .putExtra("url", "https://h5.community.example/#/leaseList/-2"));
        } else {
            startActivity(new Intent(this, ShoppingWebActivity.class)
                    .putExtra("isAppend", true)
                    .putExtra("activityType", "shop")
                    .putExtra("url", "https://h5.community.example/#/orderList/null"));
        }
        finish();
        // Runs after finish() because finish only schedules closing; the flag asks the shop page
        // to reload.
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();

    }

    private void skipToDialogPayActivity(String subject, String money, String payType) {
        // This screen stays open beneath the dialog activity, which receives every order field
        // plus the password state.
        Intent intentPay = new Intent(context, BalancepayDialogActivity.class);
        intentPay.putExtra("subject", subject);
        intentPay.putExtra("out_trade_no", out_trade_no);
        intentPay.putExtra("goods_type", goods_type);
        intentPay.putExtra("money", money);
        intentPay.putExtra("orderType", orderType);
        intentPay.putExtra("payType", payType);
        intentPay.putExtra("seller_id", seller_id);
        intentPay.putExtra("out_trade_no_parame", out_trade_no_parame);

        intentPay.putExtra("isBalancePaySet", isBalancePaySet);
        startActivity(intentPay);
    }

    private void switchToggle(ImageView imageView) {

        // Clearing all four first keeps at most one method selected, like a radio group.
        wechatpay.setSelected(false);
        iv_alipay.setSelected(false);
        iv_balance.setSelected(false);
        iv_goldcoin.setSelected(false);

        imageView.setSelected(true);
    }


    private void showBalanceRemain() {
        tv_balance_remain.setText("您的余额：￥" + balance);

        // Example: balance "20" and money "9.90" select balance with payType "0"; balance "5"
        // selects Alipay with payType "2" and disables the balance icon so it cannot be tapped.
        if (parseFloatNumber(balance) >= parseFloatNumber(money)) {
            payType = "0";
            iv_balance.setSelected(true);
        } else {
            payType = "2";
            iv_alipay.setSelected(true);
            iv_balance.setEnabled(false);
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // Registers the app id with the SDK, then requires WeChat to be installed and to report an
        // API level at or above the fixed threshold.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= 570425345;
        return sIsWXAppInstalledAndSupported;
    }

    private float parseFloatNumber(String balance) {
        float number = 0;
        // Returns 0 for null or unparsable input, since Float.parseFloat throws for both and the
        // exception is caught; "abc" yields 0.
        try {
            number = Float.parseFloat(balance);
        } catch (Exception e) {
        }
        return number;
    }


}

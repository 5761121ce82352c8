/*
 * Shows an order's name, number and amount, lets the user pick one of four payment methods, and
 * then starts the chosen payment. onCreate reads the order from a single underscore-joined intent
 * extra and builds the views. For non-gold orders it also fires two server queries, whose answers
 * fill balance and isBalancePaySet and preselect a default method. Tapping the pay button turns
 * the selected icon into payType and then does one of three things: it hands off to the Alipay
 * helper, requests a WeChat prepay order, or opens BalancepayDialogActivity for balance and
 * gold-coin payments. A WeChatPayRefress event posted on the EventBus later moves the user to
 * PaySucessActivity.
 */
package com.velrovel.smarthome.main.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wallet.bean.WeChatPayRefress;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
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

/**
 * 选择支付方式 的页面
 */
public class PayOnlineActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "PayOnlineActivity";
    private TitleView titlebar;
    private ImageView iv_alipay, wechatpay, iv_balance;
    private ImageView iv_goldcoin;
    private TextView tv_orderName, tv_ordernum, tv_orderMoney, tv_topay;
    /**
     * payType holds "0" for balance, "1" for WeChat, "2" for Alipay or "3" for gold coin. It
     * starts null and is assigned by initData, showBalanceRemain or the pay click.
     */
    private String money, subject, payType,out_trade_no;
    /**
     * Both stay empty unless payParams has at least five parts.
     */
    private String seller_id = "",out_trade_no_parame = "";
    private String goods_type = "1",master_id = "System";
    private PayOnlineActivity context;

    private TextView tv_balance_remain ,tv_goldcoin_remain;  //余额
    /**
     * Set when payParams has six or more parts; it switches the page to gold-coin-only.
     */
    private boolean isGoldPay= false;
    /**
     * Text form of the balance; it remains "0" if the balance query fails or returns a code other
     * than 1.
     */
    private String balance = "0"; // 账户的 余额
    /**
     * Starts at 0 until the query answers; codes other than 1, 2 and -1 leave it unchanged.
     */
    private int isBalancePaySet; // 余额支付密码的设置状态，取自服务器返回码；-1 为查询异常
    private String  access_token,openid;
    /**
     * Shared loading dialog; each path that shows it dismisses it once the choice or request
     * resolves.
     */
    private FlippingLoadingDialog f_dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_payonline);
        // Registered here and unregistered in onDestroy, so weChartPaySucess receives
        // WeChatPayRefress events only while this activity exists.
        EventBus.getDefault().register(this);
        context = this;
        // Both values default to an empty string when nothing is stored. access_token is sent with
        // all three requests below, and openid with the balance and password queries.
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(PayOnlineActivity.this).getString(
                "access_token", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(PayOnlineActivity.this).getString(
                "openid", "");
        f_dialog = new FlippingLoadingDialog(context, "玩命加载中...");
        f_dialog.setCanceledOnTouchOutside(false);
        // The order matters. initIntentData sets isGoldPay before initView hides rows by it, and
        // f_dialog must exist before initData, whose balance query shows it.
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
                // Leaving through the title bar goes to the order list page rather than back
                // through the stack.
                skipToOrderListActivity();
            }
        });
    }

    private void initData() {
        tv_orderName.setText(subject);
        tv_ordernum.setText("订单号："+out_trade_no);
        // Gold-coin orders show the amount with a coin suffix; others show it with a yuan sign.
        if(isGoldPay){
            tv_orderMoney.setText(money+"金币");
        }else{
            tv_orderMoney.setText("￥" + money);
        }

        if(isGoldPay){
            // Gold-coin orders preselect payType "3" and make no server queries, so balance stays
            // "0" and isBalancePaySet stays 0.
            payType = "3";
        }else{
            // The two requests run independently; only the balance answer preselects a default
            // method, via showBalanceRemain.
            getBalancePwdIsSet();// 如果 支付类型 不是 金币 支付，则查询 余额支付 是否设置密码
            // 查询 账户 余额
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
        iv_goldcoin = (ImageView)findViewById(R.id.iv_goldcoin);
        tv_balance_remain = (TextView) findViewById(R.id.tv_balance_remain);
        tv_goldcoin_remain = (TextView) findViewById(R.id.tv_goldcoin_remain);
        tv_topay = (TextView) findViewById(R.id.tv_topay);
        iv_alipay.setOnClickListener(this);
        wechatpay.setOnClickListener(this);
        iv_balance.setOnClickListener(this);
        iv_goldcoin.setOnClickListener(this);
        tv_topay.setOnClickListener(this);
        // Gold-coin orders show only the gold-coin row; all other orders hide just that row.
        if(isGoldPay){
            findViewById(R.id.rl_root_alipay).setVisibility(View.GONE);
            findViewById(R.id.rl_root_balance).setVisibility(View.GONE);
            findViewById(R.id.rl_root_wechatpay).setVisibility(View.GONE);
        }else{
            findViewById(R.id.rl_root_goldcoin).setVisibility(View.GONE);
        }

    }

    private void initIntentData() {
        String payParams = getIntent().getStringExtra("payParams");
        // A missing extra makes split throw, and the empty catch swallows it, leaving subject,
        // out_trade_no and money null.
        try {
            // payParams has the form orderNo_subject_money[_sellerId_orderParam[_more]]. For
            // example, "A1_Lamp_9.9" gives out_trade_no A1, subject Lamp and money 9.9. No field
            // may contain an underscore, because that would shift every later field.
            String payList[] = payParams.split("_");
            if(payList != null && payList.length >= 3){
                subject = payList[1];
                // Subjects longer than 128 characters are cut to their first 128.
                if(subject.length()>128){
                    subject = subject.substring(0,128);
                }
                out_trade_no = payList[0];
                money = payList[2];
                if(payList.length >= 5){
                    seller_id = payList[3];
                    out_trade_no_parame = payList[4];
                }
                if(payList.length >= 6){
                    // Only the presence of a sixth part matters; its value is not read.
                    isGoldPay = true;
                }
            }
        }catch (Exception e){

        }
    }


    @Override
    public void onClick(View v) {
        // Icon taps only move the selection; the pay button reads it.
        int id = v.getId();
        if (id == R.id.iv_alipay) {
            switchToggle(iv_alipay);
        } else if (id == R.id.wechatpay) {
            switchToggle(wechatpay);
        } else if (id == R.id.iv_balance) {
            switchToggle(iv_balance);
        } else if (id == R.id.iv_goldcoin) {
            switchToggle(iv_goldcoin);
        } else if (id == R.id.tv_topay) {
            LogUtils.e(TAG,"充值=="+money);
            // The dialog is shown before branching, so each branch below dismisses it, except
            // WeChat, whose request callbacks dismiss it.
            f_dialog.show();
            // If no icon is selected, payType keeps its earlier value, such as the default from
            // showBalanceRemain or "3" for gold orders.
            if (iv_balance.isSelected()) {
                payType = "0"; // 余额 支付
            } else if (iv_alipay.isSelected()) {
                payType = "2"; // 支付宝 支付
            } else if (iv_goldcoin.isSelected()) {
                payType = "3"; // 金币 支付
            } else if (wechatpay.isSelected()) {
                payType = "1"; // 微信 支付
                // The WeChat check happens before any request, so a missing or outdated app ends
                // the click with a toast.
                if(!isWXAppInstalledAndSupported()){
                    f_dialog.dismiss();
                    SmartCommon.toastShort(this,"目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                    return;
                }
            }
            // payType is null here only when nothing was selected and no default was ever
            // assigned.
            if(payType == null){
                f_dialog.dismiss();
                return;
            }
            if(payType.equals("2")){
                f_dialog.dismiss();
                // Alipay payment continues outside this activity; the helper receives
                // PaySucessActivity.class and the server notify address.
                AliPayUtil aliPayUtil = new AliPayUtil(context, "", PaySucessActivity.class);
                //服务器异步通知页面路径
                aliPayUtil.toPayBill(out_trade_no, subject, money, out_trade_no_parame,"https://oauth.shop.example/WlsqWS/aliPay/notify");
            }else if(payType.equals("1")){//微信支付
                getuniformorder(subject, access_token,money,out_trade_no);
            }else if(payType.equals("3")){
                f_dialog.dismiss();
                skipToDialogPayActivity(subject, money, payType);
            }else if(payType.equals("0")){
                f_dialog.dismiss();
                // Unparseable amounts count as 0. For example, balance "12.5" against money "20"
                // gives 12.5 < 20, which shows the insufficient-balance toast.
                float parseFloat_1 = parseFloatNumber(balance);
                float parseFloat_2 = parseFloatNumber(money);
                if(parseFloat_1<parseFloat_2){
                    SmartCommon.toastShort(context,"您的余额不足,请选择其他支付方式！");
                }else if(isBalancePaySet ==-1){
                    SmartCommon.toastShort(context, "余额支付异常！");
                }else{
                    skipToDialogPayActivity(subject, money, payType);
                }
            }
        }
    }

    //微信 支付 统一下单 获取  预支付 Id
    private void getuniformorder(String subject,final String access_token,String money,String out_trade_no){
        String url = "https://oauth.shop.example/WlsqWS/WeiXinPay/uniformorder";
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("appid", "YOUR_WECHAT_APP_ID");//微信 AppID
        parame.put("accessToken",access_token);
        parame.put("orderNum",out_trade_no);
        parame.put("orderNumParame", out_trade_no_parame);
        parame.put("money", money);// 订单总价
        parame.put("subject", subject);// 订单名称
        Request<JSONMessage> request = new AuthorPostRequest(PayOnlineActivity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            f_dialog.dismiss();
                            int resultCode = response.getResultCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            String weixinPrepayId = null;
                            // A result code of 1 carries a JSON array of strings whose first
                            // element is read as the prepay id; other codes and parse errors are
                            // only logged.
                            if (resultCode == 1) {
                                String data = response.getData();
                                List<String> parseArray = JSON.parseArray(data,String.class);
                                weixinPrepayId = parseArray.get(0);
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog and log, and the user stays on this page.
                f_dialog.dismiss();
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        }, parame, "1");
        SingleRequestQueue.getInstance(PayOnlineActivity.this).addQueue(request);
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress wechartInfo) {
        if(wechartInfo !=null){
            // The 200 ms delayed jump runs on the main thread. money is passed under
            // "wechartInfo", the key PaySucessActivity reads to label the payment as WeChat and
            // show its amount.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("PaySucessActivity", "跳转支付成功界面");
                    Intent intent = new Intent(context,PaySucessActivity.class);
                    intent.putExtra("wechartInfo", money);
                    startActivity(intent);
                    LogUtils.d("PaySucessActivity", "wechartInfo="+money);
                    // Finishing removes this page from the back stack, so going back from the
                    // success page does not return here.
                    finish();
                }
            }, 200);
        }
    }

    private void getAccoBalance(){
        // The dialog shown here is dismissed in all three outcomes.
        f_dialog.show();
        String url = "https://oauth.shop.example/WlsqWS/wallet/searchaccountbalance.action";
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("userOpenId", openid);// 系统 OPENID号
        parame.put("accessToken", access_token);
        LogUtils.e(TAG,"openid == "+openid);
        Request<JSONMessage> request = new AuthorPostRequest(PayOnlineActivity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try{
                            f_dialog.dismiss();
                            int resultCode = response.getResultCode();
                            LogUtils.d(TAG, "getAccoBalance==" + resultCode);
                            if(resultCode ==1){
                                String data = response.getData();
                                List<String> parseArray = JSON.parseArray(data,String.class);
                                // The first element of the returned JSON string array is taken as
                                // the balance text.
                                balance = parseArray.get(0);
                            }
                            // showBalanceRemain runs on every outcome (success, other codes, parse
                            // failure and network error), so a default method is preselected
                            // whenever the query ends.
                            showBalanceRemain();
                        }catch (Exception e){
                            showBalanceRemain();
                            LogUtils.d(TAG, "getAccoBalance Exception==" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                f_dialog.dismiss();
                showBalanceRemain();  // 查询 余额 异常 时显示当前余额
                LogUtils.d(TAG, "getAccoBalance VolleyError==" + error.getMessage());
            }
        }, parame, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    public void getBalancePwdIsSet() {
        String url = "https://oauth.shop.example/WlsqWS/wallet/whetherpaypasswordset.action";
        Map<String, String> parame = new HashMap<String, String>();

        parame.put("userOpenId", openid);
        parame.put("accessToken", access_token);
        // This request runs without the loading dialog; its result is consulted only when paying
        // by balance.
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            int resultCode = response.getResultCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            if (resultCode == 1) {
                                isBalancePaySet = 1;
                            } else if (resultCode == 2) {
                                isBalancePaySet = 2;
                            } else if (resultCode == -1){
                                isBalancePaySet = -1;
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                            // Parse failures and network errors both map to -1, which blocks
                            // balance payment in onClick.
                            isBalancePaySet = -1;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isBalancePaySet = -1;
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
            }
        }, parame, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the order list page; super is still called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            skipToOrderListActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void skipToOrderListActivity() {
        // Opens the order list page in ShoppingWebActivity, finishes this page and sets the
        // shopRefresh flag in shared preferences.
        startActivity(new Intent(this, ShoppingWebActivity.class).putExtra("url", "https://h5.shop.example/#/orderList/null"));
        finish();
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();
    }

    private void skipToDialogPayActivity(String subject, String money, String payType) {
        // Used for balance and gold-coin payments. This activity stays open underneath, and the
        // order fields plus isBalancePaySet are forwarded as extras.
        Intent intent = new Intent(context, BalancepayDialogActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("out_trade_no", out_trade_no);
        intent.putExtra("goods_type", goods_type);
        intent.putExtra("money", money);
        intent.putExtra("payType", payType);
        intent.putExtra("seller_id", seller_id);
        intent.putExtra("out_trade_no_parame", out_trade_no_parame);
        intent.putExtra("isBalancePaySet", isBalancePaySet);
        startActivity(intent);
    }

    private void switchToggle(ImageView imageView) {
        // Clears all four icons before selecting one, so taps act like radio buttons.
        wechatpay.setSelected(false);
        iv_alipay.setSelected(false);
        iv_balance.setSelected(false);
        iv_goldcoin.setSelected(false);
        imageView.setSelected(true);
    }

    private void showBalanceRemain() {
        tv_balance_remain.setText("您的余额：￥" + balance);
        float parseFloat_1 = parseFloatNumber(balance);
        float parseFloat_2 = parseFloatNumber(money);
        // Equal amounts count as enough. For example, balance "50" against money "30" preselects
        // balance with payType "0", while "10" against "30" preselects Alipay and disables the
        // balance icon.
        if(parseFloat_1>=parseFloat_2){
            payType = "0";
            iv_balance.setSelected(true);
        }else{
            payType = "2";
            iv_alipay.setSelected(true);
            iv_balance.setEnabled(false);
        }
    }

    /**
     * 判断微信是否可用
     * @return
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Both conditions must hold: the app is installed, and its supported API level reaches the
        // threshold on the next line.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= 570425345; // 支持支付的最低 SDK 版本
        return sIsWXAppInstalledAndSupported;
    }
    private float parseFloatNumber(String money){
        // Returns 0 for null or unparseable text, since Float.parseFloat throws and the catch
        // leaves the default.
        float parseFloat = 0;
        try {
            parseFloat = Float.parseFloat(money);
        }catch (Exception e){

        }
        return parseFloat;
    }
}

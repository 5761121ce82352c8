/*
 * Lets the user renew the parking month card passed in the intent for 1, 2, 3, 6 or 12 months,
 * paying by wallet balance, WeChat or a third option. On start it reads the card's monthly fee and
 * the stored token and openid, then queries the wallet balance. showView turns the balance option
 * on only when the balance covers fee times months. Pressing pay runs three requests in order:
 * payOrder creates a parking order, getCompanyAccount looks up the settlement account for that
 * parking lot, and parkPayMonth submits the recharge. The fields free, rechargeTime, payType and
 * myAmout are shared by every step, and the page closes when the web payment page returns
 * RESULT_OK or a WeChat result event arrives.
 */
package com.velrovel.community.main.park;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.PlayUtils.WeChartPayUtil;
import com.wallet.bean.BalanceBean;
import com.wallet.bean.WeChatPayRefress;
import com.wallet.common.PayBean;
import com.wallet.common.PayOnLineWebActivity;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.utils.Utils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.CompanyBean;
import com.velrovel.community.bean.MyMonthCardBean;
import com.velrovel.community.bean.ParkPlayBean;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SmartCommon;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速充值月卡
 */
public class CarMonthPayIndexActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = CarMonthPayIndexActivity.class.getSimpleName();
    /**
     * Read from the author preferences in onCreate and sent inside the balance and recharge
     * request bodies.
     */
    protected String access_token;
    /**
     * Sent as bizUserId in the balance query, creator_id on the order and payerId on the recharge.
     */
    private String openid;
    private TitleView titlebar;
    private RadioButton month1;
    private RadioButton month2;
    private RadioButton month3;
    private RadioButton month6;
    private RadioButton month12;
    private RadioButton rbYue;
    private RadioButton rbWeichar;
    private RadioButton rbZhifubao;
    private Button btnPlay;
    /**
     * Taken from the intent extra "myMonthCardBean". It supplies the monthly fee and the parking
     * id, name and card fields of the order.
     */
    private MyMonthCardBean myMonthCardBean;
    /**
     * Wallet total from the last successful balance query. It stays 0 until a reply arrives, so
     * the balance option starts disabled whenever the fee is above zero.
     */
    private double myAmout;
    /**
     * 0 means balance, 1 WeChat and 2 the rbZhifubao option. onClick and showView set it, and
     * parkPayMonth sends it and branches on it.
     */
    private int payType;
    //月租金额
    private double free = 0;
    /**
     * relativelayout1 is the balance row, relativelayout3 the WeChat row and relativelayout2 the
     * rbZhifubao row, matching the cases in onClick.
     */
    private RelativeLayout relativelayout1;
    private RelativeLayout relativelayout3;
    private RelativeLayout relativelayout2;
    //充值时间
    private int rechargeTime = 1;

    /**
     * 页面更新动态变化
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    /**
     * tv_play_name1 holds the balance label with the current amount. showView greys it when the
     * balance is too low.
     */
    private TextView tv_play_name1;
    private TextView tv_play_name2;
    private TextView tv_play_name3;

    /**
     * Request code for the web payment page, matched in onActivityResult.
     */
    private final static int PAYBACK = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carmonthpay);
        //注册事件。
        EventBus.getDefault().register(this);
        // Both values fall back to an empty string if they are not stored, and the requests are
        // then sent with empty ids.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // Requires the intent to carry extras holding this serializable card; without them this
        // line throws before any view is set up.
        myMonthCardBean = (MyMonthCardBean) getIntent().getExtras().getSerializable("myMonthCardBean");
        // Must be set before getMoney, because its reply calls showView, which multiplies this fee
        // by the month count.
        free = myMonthCardBean.getMonthFee();
        initView();
        getMoney();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this closes the dialog that getMoney just
        // opened. It also closes any dialog still showing when the user returns from the web page
        // or WeChat.
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the event bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds views and sends every month radio, payment radio, payment row and the pay button to
     * onClick. Only one radio per group is checked at a time because check() and onClick set each
     * radio's state explicitly.
     */
    private void initView() {
        imageView1 = (ImageView) findViewById(R.id.imageview1);
        imageView2 = (ImageView) findViewById(R.id.imageview2);
        imageView3 = (ImageView) findViewById(R.id.imageview3);

        tv_play_name1 = (TextView) findViewById(R.id.tv_play_name1);
        tv_play_name2 = (TextView) findViewById(R.id.tv_play_name2);
        tv_play_name3 = (TextView) findViewById(R.id.tv_play_name3);

        titlebar = (TitleView) findViewById(R.id.titlebar);
        month1 = (RadioButton) findViewById(R.id.month_1);
        month2 = (RadioButton) findViewById(R.id.month_2);
        month3 = (RadioButton) findViewById(R.id.month_3);
        month6 = (RadioButton) findViewById(R.id.month_6);
        month12 = (RadioButton) findViewById(R.id.month_12);
        rbYue = (RadioButton) findViewById(R.id.rb_yue);
        relativelayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);

        rbWeichar = (RadioButton) findViewById(R.id.rb_weichar);
        relativelayout3 = (RelativeLayout) findViewById(R.id.relativelayout3);

        rbZhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        relativelayout2 = (RelativeLayout) findViewById(R.id.relativelayout2);

        btnPlay = (Button) findViewById(R.id.btn_play);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Only closes the page; requests already queued still deliver to their listeners.
                finish();
            }
        });
        month1.setOnClickListener(this);
        month2.setOnClickListener(this);
        month3.setOnClickListener(this);
        month6.setOnClickListener(this);
        month12.setOnClickListener(this);
        relativelayout1.setOnClickListener(this);
        relativelayout2.setOnClickListener(this);
        relativelayout3.setOnClickListener(this);
        rbYue.setOnClickListener(this);
        rbWeichar.setOnClickListener(this);
        rbZhifubao.setOnClickListener(this);

        btnPlay.setOnClickListener(this);

    }

    /**
     * 钱包余额
     */
    private void getMoney() {
        // Builds the signed envelope also used by parkPayMonth: the inner JSON is signed together
        // with the timestamp, and the outer form holds v, timestamp, param and sign.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        // walletType is fixed at "1" for this query.
        map.put("walletType", "1");
        String jsonStirng = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        String sign = SHA1WithRSA.INSTANCE.sign(time, jsonStirng);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", jsonStirng);
        paramMap.put("sign", sign);
        Request<JSONMessage> jsonObjectRequest = new AuthorPostRequest(this, "https://oauth.parkpay.example/WS/tonglian/p/order/query_balance", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    jsonMessage.getMsg();
                    // Only code "200" updates the balance. It is also saved in preferences as
                    // "wallet_total_amout", as a string.
                    if (jsonMessage.getCode().equals("200")) {
                        BalanceBean balance = JSON.parseObject(jsonMessage.getData().toString(), BalanceBean.class);
                        // 将从服务器获取的钱包总额保存到本地
                        if (balance != null) {
                            SharedPreferences
                                    .getSharedPreferences(CarMonthPayIndexActivity.this).edit()
                                    .putString("wallet_total_amout", balance.getTotalAmout() + "").apply();
                            myAmout = balance.getTotalAmout();
                        }
                    }
                    // Runs for any reply code, so a failed query still refreshes the page using
                    // the previous myAmout, which is 0 on the first load.
                    showView();
                } catch (Exception e) {
                    // A parse failure, such as missing data, still lays the page out before
                    // closing the dialog.
                    showView();
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Compares exact classes: a TimeoutError shows a timeout toast, an AuthTokenError
                // shows nothing, and every other error shows the network toast.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        // Uses the wallet library's request queue. payOrder uses the smarthome queue instead.
        SingleRequestQueue.getInstance(this).addQueue(jsonObjectRequest);
    }

    /**
     * getDrawable(int) on a Context needs API 21, hence the annotation. Each call recomputes the
     * price and resets payType, so a choice of WeChat or the third option is replaced by balance
     * whenever the balance covers the price. Example: fee 150 and balance 300. At 3 months the
     * price is 450, which is more than 300, so balance is disabled and WeChat selected. At 1 month
     * the price is 150, so balance is enabled and selected.
     */
    @TargetApi(21)
    public void showView() {
        double aount = free * rechargeTime;
        if (myAmout < aount) {
            payType = 1;
            imageView1.setImageDrawable(getDrawable(R.mipmap.icon_balance_dis));
            tv_play_name1.setTextColor(getResources().getColor(R.color.wallet_878787));
            rbYue.setBackground(getDrawable(R.mipmap.btn_choice_dis));
            // Removing both listeners makes the balance row and radio unselectable until a later
            // call finds the balance sufficient again.
            rbYue.setOnClickListener(null);
            relativelayout1.setOnClickListener(null);
            relativelayout1.setBackground(getDrawable(R.color.colorffffff));
        } else {
            payType = 0;
            imageView1.setImageDrawable(getDrawable(R.mipmap.icon_balance_nor));
            tv_play_name1.setTextColor(getResources().getColor(R.color.color1a1a1a));
            rbYue.setBackground(getDrawable(R.drawable.radiobutton_play_style));
            rbYue.setOnClickListener(this);
            relativelayout1.setOnClickListener(this);
            relativelayout1.setBackground(getDrawable(R.drawable.click_bg_baise));
        }

        // The raw double product is passed to moneyFormat for display. For example, 0.1 × 3 is
        // 0.30000000000000004 before formatting.
        String aountmail = "" + free * rechargeTime;
        btnPlay.setText("确认充值:" + "\u00A5" + "(" + Utils.moneyFormat(aountmail) + ")");
        tv_play_name1.setText("余额支付" + "（" + Utils.moneyFormat("" + myAmout) + "）");
        // payType is only 0 or 1 at this point, so any earlier choice of the third option is
        // unchecked here.
        if (payType == 0) {
            rbYue.setChecked(true);
            rbWeichar.setChecked(false);
            rbZhifubao.setChecked(false);
        } else if (payType == 1) {
            rbYue.setChecked(false);
            rbWeichar.setChecked(true);
            rbZhifubao.setChecked(false);
        }
    }

    /**
     * position is a month count, not an index. Only 1, 2, 3, 6 and 12 have radios. Any other value
     * would still change rechargeTime and the price but leave every radio as it was.
     */
    private void check(int position) {
        rechargeTime = position;
        double aount = free * rechargeTime;
        btnPlay.setText("确认充值:" + "\u00A5" + "(" + Utils.moneyFormat("" + aount) + ")");
        if (position == 1) {
            month1.setChecked(true);
            month2.setChecked(false);
            month3.setChecked(false);
            month6.setChecked(false);
            month12.setChecked(false);
        } else if (position == 2) {
            month1.setChecked(false);
            month2.setChecked(true);
            month3.setChecked(false);
            month6.setChecked(false);
            month12.setChecked(false);
        } else if (position == 3) {
            month1.setChecked(false);
            month2.setChecked(false);
            month3.setChecked(true);
            month6.setChecked(false);
            month12.setChecked(false);
        } else if (position == 6) {
            month1.setChecked(false);
            month2.setChecked(false);
            month3.setChecked(false);
            month6.setChecked(true);
            month12.setChecked(false);
        } else if (position == 12) {
            month1.setChecked(false);
            month2.setChecked(false);
            month3.setChecked(false);
            month6.setChecked(false);
            month12.setChecked(true);
        }
        // Re-checks whether the balance covers the new total. Picking more months can therefore
        // disable the balance option and switch the page to WeChat.
        showView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.month_1:
                check(1);
                break;
            case R.id.month_2:
                check(2);
                break;
            case R.id.month_3:
                check(3);
                break;
            case R.id.month_6:
                check(6);
                break;
            case R.id.month_12:
                check(12);
                break;
            // A row and its radio share one case, so tapping anywhere on the row selects that
            // method. The balance cases only fire while showView has the listeners attached.
            case R.id.relativelayout1:
            case R.id.rb_yue:
                rbYue.setChecked(true);
                rbWeichar.setChecked(false);
                rbZhifubao.setChecked(false);
                payType = 0;
                break;
            case R.id.relativelayout3:
            case R.id.rb_weichar:
                rbYue.setChecked(false);
                rbWeichar.setChecked(true);
                rbZhifubao.setChecked(false);
                payType = 1;
                break;
            case R.id.relativelayout2:
            case R.id.rb_zhifubao:
                rbYue.setChecked(false);
                rbWeichar.setChecked(false);
                rbZhifubao.setChecked(true);
                payType = 2;
                break;
            case R.id.btn_play:
                // The dialog opened here stays up through payOrder and is closed by whichever
                // later step fails or replies.
                dialog.show();
                payOrder();
                break;
        }
    }

    /**
     * 创建订单信息数据。
     */
    private void payOrder() {
        // The flag passed to isNetworkAvailable is false here and in getCompanyAccount.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            dialog.dismiss();
            Toast.makeText(this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // If moneyFormat's output does not parse as a double, the exception is only printed
            // and the order is sent with pay_amount 0.0.
            Double aount = 0.00;
            try {
                String aountmail = "" + free * rechargeTime;
                aountmail = Utils.moneyFormat(aountmail);
                aount = Double.parseDouble(aountmail);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("parking_id", myMonthCardBean.getUID());
            map.put("parking_name", myMonthCardBean.getName());
            map.put("card", myMonthCardBean.getCard());
            map.put("card_no", myMonthCardBean.getCardNo());
            // order_type is fixed at 2 and use_time is the month count. This body is signed with
            // SHA2WithRSA, while the balance and recharge bodies use SHA1WithRSA.
            map.put("order_type", 2);
            map.put("use_time", rechargeTime);
            map.put("pay_amount", aount);
            map.put("creator_id", openid);
            String parString = JSONUtils.jsonConvertObject(map);

            String time = TimeUtils.getTime();
            String sign = SHA2WithRSA.INSTANCE.sign(time, parString);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", sign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", parString);

            Request<JSONMessage> jsonObjectRequest = new AuthorPostRequest(this, "https://api.parkpay.example/ResourceApi/authorized_api/v1//new/appParking/subParkingOrder",
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            try {
                                // On success the amount string is rebuilt from free and
                                // rechargeTime rather than taken from the parsed pay_amount, and
                                // the dialog stays open for the next request. Any other code shows
                                // the server's message.
                                if (jsonMessage.getCode().equals("200")) {
                                    ParkPlayBean bean = JSON.parseObject(jsonMessage.getData().toString(), ParkPlayBean.class);
                                    // 充值结算账户
                                    double aount = free * rechargeTime;
                                    String aountmail = Utils.moneyFormat("" + aount);
                                    getCompanyAccount(bean, aountmail, "" + rechargeTime);
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(CarMonthPayIndexActivity.this, jsonMessage.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // An exception here, such as a null data field, only closes the
                                // dialog and shows no message.
                                dialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialog.dismiss();
                    if (volleyError.getClass() == TimeoutError.class) {
                        Toast.makeText(CarMonthPayIndexActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CarMonthPayIndexActivity.this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }, paramMap, "1");
            // Queued on the smarthome request queue, unlike the other three requests.
            com.velrovel.smarthome.common.SingleRequestQueue.getInstance(this).addQueue(jsonObjectRequest);
        }
    }

    /**
     * 充值结算账户
     */
    private void getCompanyAccount(final ParkPlayBean bean, final String fee, final String rechargeTime) {
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            dialog.dismiss();
            Toast.makeText(this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
        } else {
            // These parameters are sent as a plain form, without the signed envelope the other
            // requests use.
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("version", "2");
            paramMap.put("settlement_type", "2");
            paramMap.put("business_id", bean.getParking_id() + "");

            Request<com.velrovel.smarthome.network.JSONMessage> jsonObjectRequest = new com.velrovel.smarthome.network.AuthorPostRequest(this,
                    "https://api.parkpay.example/ResourceApi/authorized_api/v1/settlement/select_settlement_company_account", new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
                @Override
                public void onResponse(com.velrovel.smarthome.network.JSONMessage jsonObject) {
                    // The dialog is closed on every reply. On success parkPayMonth opens it again
                    // straight away.
                    dialog.dismiss();
                    if (jsonObject.getResultCode() == 1) {
                        CompanyBean companyBean = JSON.parseObject(jsonObject.getData(), CompanyBean.class);
                        parkPayMonth(companyBean, bean, fee);
                    } else {
                        Toast.makeText(CarMonthPayIndexActivity.this, jsonObject.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialog.dismiss();
                    if (volleyError.getClass() == TimeoutError.class) {
                        Toast.makeText(CarMonthPayIndexActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CarMonthPayIndexActivity.this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }, paramMap, "1");

            SingleRequestQueue.getInstance(this).addQueue(jsonObjectRequest);
        }
    }


    /**
     * 停车月卡充值
     */
    private void parkPayMonth(CompanyBean companyBean, final ParkPlayBean bean, String fee) {
        // Joins the manager openid, company type and company id with underscores. For example,
        // "abc", 3 and 42 give "abc_3_42".
        String recieverId = companyBean.getManager_openid() + "_" + companyBean.getCompany_type() + "_" + companyBean.getCompany_id();
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("orderNo", bean.getOrder_no());
        map.put("payType", payType + "");
        map.put("parkingId", bean.getParking_id() + "");
        // fee is the formatted amount string built in payOrder's reply, passed to accuracyMoney
        // with the factor "100".
        map.put("amount", Utils.accuracyMoney(fee, "100"));
        map.put("payerId", openid);
        // Reads the rechargeTime field, the month count chosen when the reply arrives.
        map.put("rechargeTime", rechargeTime);
        // When the order has no card, whether null or empty, the order number is sent in its
        // place.
        if (bean.getCard() != null && !bean.getCard().equals("")) {
            map.put("card", bean.getCard());
        } else {
            map.put("card", bean.getOrder_no());
        }
        map.put("recieverId", recieverId);
        map.put("parkingLot", bean.getParking_name());
        String jsonStirng = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        String sign = SHA1WithRSA.INSTANCE.sign(time, jsonStirng);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", jsonStirng);
        paramMap.put("sign", sign);
        // Both the reply code and payType are read when the reply arrives. Balance payment opens
        // the payOrderUrl page with PAYBACK, and WeChat payment hands the prepay id to the WeChat
        // app. The outcome of each comes back later through onActivityResult or the event bus.
        Request<JSONMessage> jsonObjectRequest = new AuthorPostRequest(this, "https://oauth.parkpay.example/WS/tonglian/p/order/parkingLotRechargeApplication", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    dialog.dismiss();
                    String msg = jsonMessage.getMsg();
                    if (jsonMessage.getCode().equals("200")) {
                        if (payType == 0) {
                            //余额支付，打开支付页面
                            String url = JSONObject.parseObject(jsonMessage.getData().toString()).getString("payOrderUrl");
                            startActivityForResult(new Intent(CarMonthPayIndexActivity.this, PayOnLineWebActivity.class).putExtra("url", url), PAYBACK);
                        } else if (payType == 1) {
                            //微信支付
                            PayBean weixinPayBean = JSON.parseObject(jsonMessage.getData().toString(), PayBean.class);
                            PayBean.WeChatAPPInfoBean weChatAPPInfoBean = weixinPayBean.getWeChatAPPInfo();
                            if (weChatAPPInfoBean != null) {
                                PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                if (weixinstrBean != null) {
                                    // The check uses the appid in the sign block. A false result
                                    // shows a toast and leaves the page open.
                                    boolean flag = WeChartPayUtil.isWXAppInstalledAndSupported(CarMonthPayIndexActivity.this, weixinstrBean.getAppid());
                                    if (flag == false) {
                                        SmartCommon.toastShort(CarMonthPayIndexActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                    } else {
                                        WeChartPayUtil util = new WeChartPayUtil(CarMonthPayIndexActivity.this, weixinstrBean);
                                        util.weChartPay(weixinstrBean.getPrepayid());
                                    }
                                } else if (payType == 2) {
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    // Any exception in handling a successful reply, such as a missing payOrderUrl
                    // or a bad PayBean, ends with a generic data-error toast.
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Same error split as getMoney: timeout toast, nothing for AuthTokenError, network
                // toast for the rest.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(jsonObjectRequest);
    }

    /**
     * Called on the main thread for any posted WeChatPayRefress; its fields are not read. The page
     * closes 200 ms later through a Handler on the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress payRefress) {
        if (payRefress != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for PAYBACK closes the page. A cancelled or failed web payment leaves it
        // open so the user can pay again.
        if (resultCode == RESULT_OK && requestCode == PAYBACK) {
            finish();
        }
    }
}

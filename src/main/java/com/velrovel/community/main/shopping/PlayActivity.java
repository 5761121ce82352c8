/*
 * Shows a payment screen for five order types ("shop", "stopCar", "bill", "illega" and PAY_CHARGE)
 * and sends the chosen payment to signed HTTP endpoints through Volley. onCreate reads the stored
 * token and openid and decodes the order from the intent according to its type. It then either
 * offers only gold coins, or queries the wallet balance and payment-password status to decide
 * whether balance payment is offered. Pressing pay maps the type to a request builder, which hands
 * off to an in-app web page for balance payment or to WeChartPayUtil for the WeChat app.
 * Completion returns through onActivityResult or EventBus events, and a 40-second countdown closes
 * the screen when it runs out.
 */
package com.velrovel.community.main.shopping;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.wallet.bean.PwdBean;
import com.wallet.bean.VerifyIdentityBean;
import com.wallet.bean.WeChatPayRefress;
import com.wallet.common.AddBankCardActivity;
import com.wallet.common.AddBankCardTwoActivity;
import com.wallet.common.PayBean;
import com.wallet.common.PayOnLineWebActivity;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.utils.Utils;
import com.wallet.utils.WalletAppManager;
import com.velrovel.community.R;
import com.velrovel.community.bean.CompanyBean;
import com.velrovel.community.bean.ParkPlayBean;
import com.velrovel.community.bean.PaySuccessBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.charge.ChargeRecordWebActivity;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.room.NotPayBillActivity;
import com.velrovel.community.main.park.CarMonthPayIndexActivity;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.utils.AppManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Targets API 21 because showView calls Context.getDrawable(int), which was added at that level.
 * The activity is the click listener for every tappable view. It stays subscribed to EventBus from
 * onCreate to onDestroy, so payment events posted elsewhere can close it.
 */
@TargetApi(21)
public class PlayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlayActivity";
    private TextView tvTime;
    private ImageView iv_back;
    private RadioButton rb_zhifubao;
    private RadioButton rb_weichar;
    private RadioButton badiobutton4;
    private RadioButton rb_yue;
    private Button btn_play;
    private ImageView imageview1, imageview2, imageview3, imageview4, imageview5, imageview6;
    private RelativeLayout rl_top, relativelayout2, relativelayout3, relativelayout1, relativelayout4, relativelayout5, relativelayout6;
    private TextView tv_yue;
    private TextView tv_jinbi;
    private RadioButton rb_jinbi;
    /**
     * Read once in onCreate from the author preferences. walletPay, parkPayCar, getVerifyIdentity,
     * getMoney, getPlayPwd and pay send it as accessToken; the fine payment sends i_accessToken
     * instead.
     */
    private String access_token;
    /**
     * Stays -1 until a method is chosen, and the pay button refuses to go on at -1. getMoney's
     * callback overwrites it with 0 or 1 through showView, and gold-coin orders start at 3.
     */
    private int payType = -1;//   0 余额   1 微信   2 支付宝   3 金币
    /**
     * Comes from the first payParams segment for shop orders, or from EXTRAS_PAY_CHARGE_ORDER_NUM
     * for charging. Only walletPay sends it; the other flows send their own order fields.
     */
    private String orderNum;//订单号
    /**
     * Decimal amount as text, whose source depends on type. It labels the pay button, is compared
     * with the wallet balance in getMoney, and feeds the cent conversions in parkPayCar and
     * illegaQueryPay.
     */
    private String money;
    /**
     * Sixth payParams segment for shop orders, otherwise "1"; the value "4" turns on gold-coin
     * mode. It is forwarded to BalancepayDialogActivity and to PaySucessActivity.
     */
    private String orderType = "1";
    /**
     * Only shop orders can set it. When true, initData hides the other methods and skips both the
     * balance query and the password query.
     */
    private boolean isGoldPay = false;//是否金币支付
    //余额支付
    private String master_id = "System";
    /**
     * Stays empty unless payParams has at least five segments, and is forwarded unchanged to the
     * balance dialog.
     */
    private String seller_id = "";
    private String subject;
    /**
     * Never reassigned in this class, so the balance dialog always receives "1".
     */
    private String goods_type = "1";

    /**
     * Wallet total from the last successful getMoney response, and 0 until then. showView prints
     * it in the balance label whether or not balance payment is enabled.
     */
    private double myAmout = 0;
    /**
     * -1 means unknown: no answer yet, a failed query, or a gold-coin order, where the query never
     * runs. skipToDialogPayActivity passes whichever value is current.
     */
    private int isBalancePaySet = -1;//1:已设置支付密码 2:未设置支付密码
    /*余额支付out_trade_no_parame*/
    private String out_trade_no_parame;
    //充电需要传的
    public static final String PAY_CHARGE = "PAY_CHARGE";
    /**
     * Extras keys used by the charging caller: the amount goes under this key and the order number
     * under the next one.
     */
    public static final String EXTRAS_PAY_CHARGE = "EXTRAS_PAY_CHARGE";
    public static final String EXTRAS_PAY_CHARGE_ORDER_NUM = "EXTRAS_PAY_CHARGE_ORDER_NUM";
    /**
     * Selects the flow and comes from the required "type" extra. A value outside the five handled
     * ones leaves the order fields unset and matches no request builder in onClick.
     */
    private String type;
    /**
     * For stopCar these two beans come serialized in the extras, and parkPayCar reads both without
     * null checks. getWechatPrepayId builds its own local CompanyBean instead of using this field.
     */
    private CompanyBean companyBean;
    private String rechargeTime;
    private ParkPlayBean parkPlayBean;
    private String parkPlayType;
    /**
     * First payParams segment of a shop order; only the balance dialog receives it.
     */
    private String out_trade_no;
    private MyHandler myHandler;
    /**
     * Countdown in seconds, decremented once per second by MyHandler; the screen closes once it
     * drops below 1.
     */
    private int time = 40;

    private ComDatabaseHelper comDatabaseHelper;
    private String openid;
    private NotPaidBean notPaidBean;
    /**
     * Request code for PayOnLineWebActivity launches; onActivityResult ignores every other code.
     */
    private static final int PAYBACK = 101;
    /**
     * Values for the fine payment taken directly from the intent. illegaQueryPay sends them in
     * place of access_token and orderNum.
     */
    private String i_accessToken;
    private String i_orderNum;
    private String i_amount;
    private String i_sp_trans_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Token and openid must be loaded before initData, because its balance and password
        // queries send both.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // The launching intent must carry extras with a non-null "type". Every later branch calls
        // type.equals(...) on it.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        // Registered before any request starts so that payFinish and weChartPaySucess can receive
        // their events.
        EventBus.getDefault().register(this);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        // Order matters. initView binds the views that initIntentData writes to, and
        // initIntentData sets isGoldPay and money, which initData reads.
        initView();
        initIntentData();
        initData();
        // The countdown runs for every type, although only stopCar makes tvTime visible. The first
        // tick arrives after one second.
        myHandler = new MyHandler(this);
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference turns a pending tick into a no-op. A tick only re-posts
        // itself while the activity is still reachable, so the chain stops here.
        myHandler.remove();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // Gold mode hides rows 1 to 3, shows the coin row and checks its radio directly. getMoney
        // therefore never calls showView, and payType stays 3.
        if (isGoldPay) {
            relativelayout1.setVisibility(View.GONE);
            relativelayout2.setVisibility(View.GONE);
            relativelayout3.setVisibility(View.GONE);
            relativelayout6.setVisibility(View.VISIBLE);
            payType = 3;
            rb_jinbi.setChecked(true);
        } else {
            relativelayout1.setVisibility(View.VISIBLE);
            relativelayout3.setVisibility(View.VISIBLE);
            relativelayout6.setVisibility(View.GONE);
            //查询余额
            getMoney();
            getPlayPwd();
        }
    }

    private void initIntentData() {
        // For shop orders, payParams is an underscore-separated list: order number, subject and
        // amount, optionally followed by the seller id and a balance out-trade parameter (five or
        // more parts) and the order type (six or more). For example, "A1_Tea_12.5" gives orderNum
        // "A1", subject "Tea" and money "12.5", and keeps seller_id "" and orderType "1".
        if (type.equals("shop")) {
            String payParams = getIntent().getStringExtra("payParams");
            try {
                String[] split = payParams.split("_");
                // With fewer than three segments, nothing is assigned and money stays null.
                if (split != null && split.length >= 3) {
                    subject = split[1];
                    // The subject is cut to at most 128 characters before it can reach the balance
                    // dialog.
                    if(subject.length() > 128){
                        subject = subject.substring(0,128);
                    }
                    out_trade_no = split[0];
                    orderNum = split[0];
                    money = split[2];
                    if (split.length >= 5) {
                        seller_id = split[3];
                        out_trade_no_parame = split[4];
                    }
                    if (split.length >= 6) {
                        orderType = split[5];
                        if (orderType.equals("4")) {
                            isGoldPay = true;
                        } else {
                            isGoldPay = false;
                        }
                    }
                }
            } catch (Exception e) {

            }
        } else if (type.equals("stopCar")) {
            // Only parking orders show the countdown text that MyHandler keeps updating.
            tvTime.setVisibility(View.VISIBLE);
            money = getIntent().getStringExtra("fee");
            parkPlayType = getIntent().getStringExtra("parkPlayType");
            companyBean = (CompanyBean) getIntent().getExtras().getSerializable("companyBean");
            parkPlayBean = (ParkPlayBean) getIntent().getExtras().getSerializable("parkPlayBean");
        } else if (type.equals("bill")) {
            // The bill must be present as a serialized NotPaidBean. pay() later converts the same
            // total to cents by itself.
            notPaidBean = (NotPaidBean) getIntent().getSerializableExtra("notPaidBean");
            money = "" + notPaidBean.getTotal_amount();
        } else if (type.equals("illega")) {
            i_accessToken = getIntent().getStringExtra("accessToken");
            i_orderNum = getIntent().getStringExtra("orderNum");
            i_amount = getIntent().getStringExtra("amount");
            i_sp_trans_id = getIntent().getStringExtra("sp_trans_id");
            // Fines keep their own token and order fields; only the amount is shared through
            // money.
            money = i_amount;
        } else if (type.equals(PAY_CHARGE)) {
            money = getIntent().getStringExtra(EXTRAS_PAY_CHARGE);
            orderNum = getIntent().getStringExtra(EXTRAS_PAY_CHARGE_ORDER_NUM);
        }
        // Gold orders label the button in coins, and other orders label it with the ¥ sign.
        // Utils.moneyFormat formats money in both cases.
        if (isGoldPay) {
            btn_play.setText("确认支付(" + Utils.moneyFormat(money) + "金币)");
        } else {
            btn_play.setText("确认支付(¥" + Utils.moneyFormat(money) + ")");
        }
    }

    /**
     * relativelayout1 and rb_yue get no listener here. showView attaches or removes them once the
     * balance is known, so payType 0 cannot be chosen by tapping before getMoney answers, and
     * never in gold mode.
     */
    private void initView() {
        tvTime = (TextView) findViewById(R.id.nowtime);
        rb_zhifubao = (android.widget.RadioButton) findViewById(R.id.rb_zhifubao);
        rb_weichar = (android.widget.RadioButton) findViewById(R.id.rb_weichar);
        badiobutton4 = (android.widget.RadioButton) findViewById(R.id.badiobutton4);
        rb_yue = (android.widget.RadioButton) findViewById(R.id.rb_yue);
        rb_jinbi = (android.widget.RadioButton) findViewById(R.id.rb_jinbi);
        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        imageview4 = (ImageView) findViewById(R.id.imageview4);
        imageview5 = (ImageView) findViewById(R.id.imageview5);
        imageview6 = (ImageView) findViewById(R.id.imageview6);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        relativelayout1 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout1);
        relativelayout2 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout2);
        relativelayout3 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout3);
        relativelayout4 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout4);
        relativelayout5 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout5);
        relativelayout6 = (android.widget.RelativeLayout) findViewById(R.id.relativelayout6);
        btn_play = (android.widget.Button) findViewById(R.id.btn_play);
        tv_yue = (android.widget.TextView) findViewById(R.id.tv_yue);
        tv_jinbi = (android.widget.TextView) findViewById(R.id.tv_jinbi);
        iv_back.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        relativelayout2.setOnClickListener(this);
        relativelayout3.setOnClickListener(this);
        relativelayout4.setOnClickListener(this);
        relativelayout5.setOnClickListener(this);
        relativelayout6.setOnClickListener(this);

        rb_jinbi.setOnClickListener(this);
        rb_zhifubao.setOnClickListener(this);
        rb_weichar.setOnClickListener(this);
        badiobutton4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            if (payType == -1) {
                Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                return;
            }
            // Gold orders send no request from this screen; the balance dialog receives the order
            // data, with payType passed as the string "3".
            if (payType == 3) {//金币跳转到余额输入密码的dialog
                skipToDialogPayActivity(subject, money, payType + "");
                return;
            }

            // The type is first mapped to a code, and the code then picks the request builder. An
            // unknown type gives "-1", which matches no case, so nothing is sent. For example,
            // "stopCar" maps to "2", which shows the dialog and calls parkPayCar.
            String parkPlay = "0";
            switch (type) {
                case "shop":
                    parkPlay = "0";
                    break;
                // The case label is the literal value of PAY_CHARGE, because a switch on strings
                // needs the constant text here.
                case "PAY_CHARGE":
                    parkPlay = "1";//充电缴费
                    break;
                case "stopCar":
                    parkPlay = "2";//停车缴费
                    break;
                case "bill":
                    parkPlay = "3";//账单缴费
                    break;
                case "illega":
                    parkPlay = "4";//违章缴费
                    break;
                default:
                    parkPlay = "-1";
                    break;
            }

            switch (parkPlay) {
                case "0"://支付
                    // Shop orders and charging share walletPay and differ only in the endpoint
                    // passed.
                    walletPay("https://oauth.community.example/PayWS/tonglian/p/order/consumer_application");
                    break;
                case "1"://充电缴费
                    walletPay("https://oauth.community.example/PayWS/tonglian/p/order/charging_pile_consumer_application");
                    break;
                case "2"://停车缴费
                    dialog.show();
                    parkPayCar();
                    break;
                case "3"://账单缴费
                    // Bills first fetch the receiving company account; the payment request itself
                    // goes out from that callback.
                    getWechatPrepayId();
                    break;
                case "4"://违章缴费
                    illegaQueryPay();
                    break;
            }
        } else if (v.getId() == R.id.iv_back) {
            // The back arrow uses the same routing as onKeyDown. Fines report RESULT_OK to their
            // caller, shop orders set shopRefresh and reopen the order list page, and every other
            // type finishes with the same flag set.
            if (type.equals("illega")) {
                setResult(RESULT_OK);
                finish();
            } else if (type.equals("shop")) {
                finish();
                // finish() only schedules the close, so the flag write and the new activity start
                // still run after it.
                SharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();
                startActivity(new Intent(this, ShoppingWebActivity.class)
                        .putExtra("isAppend", true)
                        .putExtra("activityType", "shop")
                        .putExtra("url", "https://h5.community.example/#/orderList/null"));
            } else {
                skipToOrderListActivity();
            }
        } else if (v.getId() == R.id.relativelayout1 || v.getId() == R.id.rb_yue) {
            payType = 0;
            setDrawable();
        } else if (v.getId() == R.id.relativelayout3 || v.getId() == R.id.rb_weichar) {
            payType = 1;
            setDrawable();
        } else if (v.getId() == R.id.relativelayout2 || v.getId() == R.id.rb_zhifubao) {
            payType = 2;
            setDrawable();
        } else if (v.getId() == R.id.relativelayout4 || v.getId() == R.id.badiobutton4) {
            // Row 4 and its radio only resync the radios; payType is left as it was.
            setDrawable();
        } else if (v.getId() == R.id.relativelayout6 || v.getId() == R.id.rb_jinbi) {
            payType = 3;
            setDrawable();
        } else if (v.getId() == R.id.relativelayout5) {
            // Row 5 starts the real-name check that leads to one of the bank-card screens.
            getVerifyIdentity();
        }
    }

    /**
     * Keeps the radios mutually exclusive by hand based on payType. badiobutton4 is cleared in
     * every branch, and at -1 nothing changes.
     */
    public void setDrawable() {
        if (payType == 0) {
            rb_yue.setChecked(true);
            rb_zhifubao.setChecked(false);
            rb_weichar.setChecked(false);
            badiobutton4.setChecked(false);
            rb_jinbi.setChecked(false);
        } else if (payType == 1) {
            rb_yue.setChecked(false);
            rb_zhifubao.setChecked(false);
            rb_weichar.setChecked(true);
            badiobutton4.setChecked(false);
            rb_jinbi.setChecked(false);
        } else if (payType == 2) {
            rb_yue.setChecked(false);
            rb_zhifubao.setChecked(true);
            rb_weichar.setChecked(false);
            badiobutton4.setChecked(false);
            rb_jinbi.setChecked(false);
        } else if (payType == 3) {
            rb_yue.setChecked(false);
            rb_zhifubao.setChecked(false);
            rb_weichar.setChecked(false);
            badiobutton4.setChecked(false);
            rb_jinbi.setChecked(true);
        }
    }

    /**
     * Builds the BigDecimal from the double's exact binary value, so halves that are not exact in
     * binary round by their true value. For example, round(2.675, 2, BigDecimal.ROUND_HALF_UP)
     * returns 2.67, because 2.675 is stored slightly below that value. roundingMode takes
     * BigDecimal's int constants.
     */
    public double round(double data, int scale, int roundingMode) {
        BigDecimal bd = new BigDecimal(data);
        BigDecimal bd1 = bd.setScale(scale, roundingMode);
        double double1 = bd1.doubleValue();
        return double1;
    }


    /**
     * Reached only with payType 0, 1 or 2, because onClick diverts 3 and rejects -1. The business
     * fields are token, payType and orderNum; the URL alone separates shop orders from charging.
     */
    private void walletPay(String url) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("payType", payType + "");
        map.put("orderNum", orderNum);
        // Every com.wallet AuthorPostRequest in this class uses the same envelope. The business
        // map is serialized to JSON and signed together with one timestamp string by SHA1WithRSA,
        // and both are then sent with v, timestamp, param and sign.
        String paramPay = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage s) {
                try {
                    dialog.dismiss();
                    String msg = s.getMsg();

                    // Success is the string code "200". For balance (0), the data holds a
                    // payOrderUrl that is opened for a result under PAYBACK. For WeChat (1), the
                    // data is a PayBean whose signed fields start the app payment, and the outcome
                    // arrives later as a WeChatPayRefress event. Any other payType only shows the
                    // server message.
                    if (s.getCode().equals("200")) {
                        if (payType == 0) {
                            JSONObject jsonData = JSONObject.parseObject(s.getData().toString());
                            String payOrderUrl = jsonData.getString("payOrderUrl");
                            startActivityForResult(new Intent(PlayActivity.this, PayOnLineWebActivity.class).putExtra("url", payOrderUrl), PAYBACK);
                        } else if (payType == 1) {
                            PayBean payBean = JSON.parseObject(s.getData().toString(), PayBean.class);
                            PayBean.WeChatAPPInfoBean weChatAPPInfoBean = payBean.getWeChatAPPInfo();
                            if (weChatAPPInfoBean != null) {
                                PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                if (weixinstrBean != null) {
                                    // If the app is missing or cannot handle the payment, only a
                                    // toast is shown; the dialog was already dismissed at the top
                                    // of the callback.
                                    if (!WeChartPayUtil.isWXAppInstalledAndSupported(PlayActivity.this, weixinstrBean.getAppid())) {
                                        SmartCommon.toastShort(PlayActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                    } else {
                                        WeChartPayUtil weChartPayUtil = new WeChartPayUtil(PlayActivity.this, weixinstrBean);
                                        weChartPayUtil.weChartPay(weixinstrBean.getPrepayid());
                                    }
                                } else {
                                    if (payType == 2) {
                                    } else if (payType == 3) {//金币

                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
                dialog.dismiss();
                // Errors are told apart by exact class, so subclasses of TimeoutError or
                // AuthTokenError get the network message. AuthTokenError itself shows nothing.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        // Volley delivers both listeners on the main thread, so they can touch views and the
        // dialog directly.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void parkPayCar() {
        // The receiver id joins the company's manager openid, company type and company id with
        // underscores, giving for example "m1_2_30". The beans are the ones passed in the stopCar
        // extras.
        String recieverId = companyBean.getManager_openid() + "_" + companyBean.getCompany_type() + "_" + companyBean.getCompany_id();
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("payType", payType + "");
        // The amount is produced from money and "100" by Utils.accuracyMoney. The map holds
        // Objects, which is why jsonConvertObject is used below.
        map.put("amount", Utils.accuracyMoney(money, "100"));
        map.put("payerId", openid);
        map.put("parkingLot", parkPlayBean.getParking_name());
        map.put("parkingId", parkPlayBean.getParking_id() + "");
        map.put("accessToken", access_token);
        map.put("orderNo", parkPlayBean.getOrder_no());
        // When the bean has no card, the parking order number is sent as the card value.
        if (parkPlayBean.getCard() == null || parkPlayBean.getCard().equals("")) {
            map.put("card", parkPlayBean.getOrder_no());
        } else {
            map.put("card", parkPlayBean.getCard());
        }
        map.put("recieverId", recieverId);
        String paramPay = JSONUtils.jsonConvertObject(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/order/parkingLotAppConsumerApplication", new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage s) {
                try {
                    dialog.dismiss();
                    String msg = s.getMsg();

                    if (s.getCode().equals("200")) {
                        if (payType == 0) {
                            JSONObject jsonData = JSONObject.parseObject(s.getData().toString());
                            String payOrderUrl = jsonData.getString("payOrderUrl");
                            startActivityForResult(new Intent(PlayActivity.this, PayOnLineWebActivity.class).putExtra("url", payOrderUrl), PAYBACK);
                        } else if (payType == 1) {
                            PayBean payBean = JSON.parseObject(s.getData().toString(), PayBean.class);
                            PayBean.WeChatAPPInfoBean weChatAPPInfoBean = payBean.getWeChatAPPInfo();
                            if (weChatAPPInfoBean != null) {
                                PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                if (weixinstrBean != null) {
                                    if (!WeChartPayUtil.isWXAppInstalledAndSupported(PlayActivity.this, weixinstrBean.getAppid())) {
                                        SmartCommon.toastShort(PlayActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                    } else {
                                        WeChartPayUtil weChartPayUtil = new WeChartPayUtil(PlayActivity.this, weixinstrBean);
                                        weChartPayUtil.weChartPay(weixinstrBean.getPrepayid());
                                    }
                                } else {
                                    if (payType == 2) {
                                    }
                                }
                            } else {
                                // Unlike walletPay, a WeChat success response without app info
                                // shows the server message.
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
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void illegaQueryPay() {
        // The home id comes from the locally stored village row for openid, and falls back to "1"
        // when none is stored.
        VillagesBean commomVillBeans = comDatabaseHelper.selectVillagesOne(openid);
        String home_id = "1";
        if (commomVillBeans != null) {
            home_id = "" + commomVillBeans.getHomeId();
        }
        // Cents are rounded half-up from the decimal string, so "12.345" becomes 1235. A
        // non-numeric money throws here, before the dialog is shown, and is not caught in this
        // method.
        int m = new BigDecimal(money.trim()).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).intValue();
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // Uses the token and order number passed in by the caller of the fines flow rather than
        // the stored values.
        map.put("accessToken", i_accessToken);
        map.put("payType", payType + "");
        map.put("amount", m + "");
        map.put("payerId", openid);
        map.put("homeId", home_id);
        map.put("orderNum", i_orderNum);
        map.put("sp_trans_id", i_sp_trans_id);
        String paramPay = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/order/illegal_consumer_application", new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage s) {
                try {
                    dialog.dismiss();
                    String msg = s.getMsg();
                    if (s.getCode().equals("200")) {
                        if (payType == 0) {
                            JSONObject jsonData = JSONObject.parseObject(s.getData().toString());
                            String payOrderUrl = jsonData.getString("payOrderUrl");
                            startActivityForResult(new Intent(PlayActivity.this, PayOnLineWebActivity.class).putExtra("url", payOrderUrl), PAYBACK);
                        } else if (payType == 1) {
                            PayBean payBean = JSON.parseObject(s.getData().toString(), PayBean.class);
                            PayBean.WeChatAPPInfoBean weChatAPPInfoBean = payBean.getWeChatAPPInfo();
                            if (weChatAPPInfoBean != null) {
                                PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                if (weixinstrBean != null) {
                                    if (!WeChartPayUtil.isWXAppInstalledAndSupported(PlayActivity.this, weixinstrBean.getAppid())) {
                                        SmartCommon.toastShort(PlayActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                    } else {
                                        WeChartPayUtil weChartPayUtil = new WeChartPayUtil(PlayActivity.this, weixinstrBean);
                                        weChartPayUtil.weChartPay(weixinstrBean.getPrepayid());
                                    }
                                } else {
                                    if (payType == 2) {
                                    }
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
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Asks whether the user has passed real-name authentication, and opens the second bank-card
     * screen if so or the first otherwise. No progress dialog is shown.
     */
    private void getVerifyIdentity() {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        String paramPay = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/member/isSetRealAuth", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage s) {
                try {
                    String msg = s.getMsg();
                    if (s.getCode().equals("200")) {
                        VerifyIdentityBean identityBean = JSON.parseObject(s.getData().toString(), VerifyIdentityBean.class);
                        // The flag is compared with the string "true". Any other value opens the
                        // first screen, and a null flag throws and shows the data-error toast.
                        if (identityBean.getIsRealAuth().equals("true")) {
                            startActivity(new Intent(PlayActivity.this, AddBankCardTwoActivity.class));
                        } else {
                            startActivity(new Intent(PlayActivity.this, AddBankCardActivity.class));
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
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed here, with the same per-type handling as the back arrow.
        // super.onKeyDown then still receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("illega")) {
                setResult(RESULT_OK);
                finish();
            } else if (type.equals("shop")) {
                finish();
                SharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();
                startActivity(new Intent(this, ShoppingWebActivity.class)
                        .putExtra("isAppend", true)
                        .putExtra("activityType", "shop")
                        .putExtra("url", "https://h5.community.example/#/orderList/null"));
            } else {
                skipToOrderListActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used for types other than shop and fines. It sets the same refresh flag as the shop branch
     * but opens no page.
     */
    private void skipToOrderListActivity() {
        finish();
        SharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();
    }


    /*余额支付部分*/
    private void getMoney() {
        // Queries the balance of wallet type 1, caches it under wallet_total_amout, and enables
        // balance payment only when the balance covers money. For example, a balance of 30.0
        // against money "45.5" disables it and preselects WeChat. A null bean, a non-200 code, an
        // unparseable money or a network error all disable it too.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        map.put("walletType", "1");
        String param = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, param);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", param);
        paramMap.put("sign", sign);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/order/query_balance", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage s) {
                try {
                    dialog.dismiss();
                    String msg = s.getMsg();
                    if (s.getCode().equals("200")) {
                        BalanceBean balanceBean = JSON.parseObject(s.getData().toString(), BalanceBean.class);
                        if(balanceBean != null) {
                            // The double is stored in its string form, for example "30.0", before
                            // the comparison below.
                            SharedPreferences.getSharedPreferences(PlayActivity.this).edit().putString("wallet_total_amout", balanceBean.getTotalAmout() + "").apply();
                            myAmout = balanceBean.getTotalAmout();
                            // A balance equal to money counts as enough and keeps balance payment
                            // available.
                            if (myAmout < Double.parseDouble(money)) {
                                showView(false);
                            } else {
                                showView(true);
                            }
                        }else{
                            showView(false);
                        }
                    } else {
                        showView(false);
                    }
                } catch (Exception e) {
                    showView(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // The failure path also goes through showView(false), so payType ends up as 1 even
                // when the balance query fails.
                showView(false);
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Sets the default method as a side effect: true selects balance and false selects WeChat,
     * overriding any choice made before the balance arrived. In the false case, the balance row
     * and radio lose their listeners and are greyed out, so balance cannot be chosen.
     */
    public void showView(boolean ifYue) {
        if (ifYue) {
            payType = 0;
            imageview1.setImageDrawable(getDrawable(R.mipmap.icon_balance_nor));
            tv_yue.setTextColor(getResources().getColor(R.color.color1a1a1a));
            tv_yue.setText("余额支付（" + Utils.moneyFormat(myAmout + "") + "）");
            rb_yue.setBackground(getDrawable(R.drawable.radiobutton_play_style));
            rb_yue.setOnClickListener(this);
            relativelayout1.setOnClickListener(this);
            relativelayout1.setBackground(getDrawable(R.drawable.click_bg_baise));
        } else {
            payType = 1;
            imageview1.setImageDrawable(getDrawable(R.mipmap.icon_balance_dis));
            tv_yue.setTextColor(getResources().getColor(R.color.wallet_878787));
            tv_yue.setText("余额支付（" + Utils.moneyFormat(myAmout + "") + "）");
            rb_yue.setBackground(getDrawable(R.mipmap.btn_choice_dis));
            rb_yue.setOnClickListener(null);
            relativelayout1.setOnClickListener(null);
            relativelayout1.setBackground(getDrawable(R.color.colorffffff));

        }
        // setDrawable then checks the radio that matches the payType just set.
        setDrawable();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, for example from the payment web page or the WeChat
        // app. getPlayPwd's callbacks never dismiss the dialog, so this call and getMoney's
        // callbacks are the ones that close it.
        dialog.dismiss();
        super.onResume();
    }

    /**
     * Hands the shop order to BalancepayDialogActivity as extras; realTurnover is money unchanged.
     * isBalancePaySet goes as an int and is -1 in gold mode, because getPlayPwd never runs there.
     */
    private void skipToDialogPayActivity(String realSubject, String realTurnover, String payType){
        Intent intent = new Intent(this, BalancepayDialogActivity.class);
        intent.putExtra("subject", realSubject);
        intent.putExtra("out_trade_no", out_trade_no);
        intent.putExtra("goods_type", goods_type);
        intent.putExtra("money", realTurnover);
        intent.putExtra("orderType", orderType);
        intent.putExtra("payType",payType);
        intent.putExtra("seller_id", seller_id);
        intent.putExtra("out_trade_no_parame", out_trade_no_parame);
        intent.putExtra("isBalancePaySet", isBalancePaySet);
        startActivity(intent);
    }

    private void getPlayPwd() {
        // Records whether a payment password is set. The string "true" gives 1 and any other value
        // gives 2. A non-200 code (with a toast), a parsing failure including a null flag, or a
        // network error gives -1.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        String paramPay = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/member/isSetPayPwd", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage s) {
                try {
                    String msg = s.getMsg();
                    if (s.getCode().equals("200")) {
                        PwdBean pwdBean = JSON.parseObject(s.getData().toString(), PwdBean.class);
                        if (pwdBean.isIsSetPayPwd().equals("true")) {
                            isBalancePaySet = 1;
                        } else {
                            isBalancePaySet = 2;
                        }
                    } else {
                        isBalancePaySet = -1;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    isBalancePaySet = -1;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isBalancePaySet = -1;
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * Returns 0 instead of throwing for null or unparseable text; for example, "abc" gives 0 and
     * "1.5" gives 1.5.
     */
    private float parseFloatNumber(String str) {
        float fnum = 0;
        try {
            fnum = Float.parseFloat(str);
        } catch (Exception e) {

        }
        return fnum;
    }

    private void getWechatPrepayId() {
        // Fetches the settlement company account for the bill's home id, with version 2 and
        // settlement type 1, and passes the returned CompanyBean to pay(). It checks connectivity
        // first and stops with a toast when offline, so no request is queued.
        dialog.show();
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            dialog.dismiss();
            Toast.makeText(this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("version", "2");
        paramMap.put("settlement_type", "1");
        paramMap.put("business_id",notPaidBean.getHome_id()+"");

        // These smarthome request classes report success as resultCode 1, not as the code "200"
        // the wallet classes use, and they do not wrap the fields in a signed envelope.
        Request<com.velrovel.smarthome.network.JSONMessage> request = new com.velrovel.smarthome.network.AuthorPostRequest(this, "https://api.community.example/ResourceApi/authorized_api/v1/settlement/select_settlement_company_account", new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
            @Override
            public void onResponse(com.velrovel.smarthome.network.JSONMessage s) {
                try {
                    if (s.getResultCode() == 1) {
                        CompanyBean companyBean = JSON.parseObject(s.getData(), CompanyBean.class);
                        pay(companyBean);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(PlayActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure here only dismisses the dialog and shows no toast.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This error handler has no AuthTokenError case, so every non-timeout error shows
                // the network message.
                dialog.dismiss();
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(PlayActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PlayActivity.this, "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void pay(CompanyBean companyBean) {
        // The address is the home name followed directly by the room name.
        String area = notPaidBean.getHome_name() + notPaidBean.getBuilding_room_name();
        // The cent amount passes through the double's string form before HALF_UP rounding, so
        // BigDecimal sees the short decimal text rather than the exact binary value. For example,
        // 0.125 becomes "12.5" and then "13".
        BigDecimal pay = new BigDecimal(notPaidBean.getTotal_amount()*100.0 + "");
        String newPay = pay.setScale(0, RoundingMode.HALF_UP).toString();
        // The receiver id is built from the fetched account in the same underscore format as in
        // parkPayCar.
        String recieverId = companyBean.getManager_openid() + "_" + companyBean.getCompany_type() + "_" + companyBean.getCompany_id();

        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("payType", payType + "");
        map.put("orderNum", notPaidBean.getBill_no());
        map.put("payerId", openid);
        map.put("homeId", "" + notPaidBean.getHome_id());
        map.put("phone", "" + notPaidBean.getPhone_number());
        map.put("addr", area);
        map.put("amount", newPay);
        map.put("recieverId", recieverId);
        String paramPay = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String signPay = SHA1WithRSA.INSTANCE.sign(timestamp, paramPay);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", timestamp);
        paramMap.put("param", paramPay);
        paramMap.put("sign", signPay);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.community.example/PayWS/tonglian/p/order/property_consumer_application", new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage s) {
                try {
                    dialog.dismiss();
                    String msg = s.getMsg();

                    if (s.getCode().equals("200")) {
                        // Same success handling as walletPay. A success with a payType other than
                        // 0 or 1 does nothing beyond the dismissed dialog.
                        if (payType == 0) {
                            JSONObject jsonData = JSONObject.parseObject(s.getData().toString());
                            String payOrderUrl = jsonData.getString("payOrderUrl");
                            startActivityForResult(new Intent(PlayActivity.this, PayOnLineWebActivity.class).putExtra("url", payOrderUrl), PAYBACK);
                        } else if (payType == 1) {
                            PayBean payBean = JSON.parseObject(s.getData().toString(), PayBean.class);
                            PayBean.WeChatAPPInfoBean weChatAPPInfoBean = payBean.getWeChatAPPInfo();
                            if (weChatAPPInfoBean != null) {
                                PayBean.WeChatAPPInfoBean.Sign weixinstrBean = weChatAPPInfoBean.getSign();
                                if (weixinstrBean != null) {
                                    if (!WeChartPayUtil.isWXAppInstalledAndSupported(PlayActivity.this, weixinstrBean.getAppid())) {
                                        SmartCommon.toastShort(PlayActivity.this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                    } else {
                                        WeChartPayUtil weChartPayUtil = new WeChartPayUtil(PlayActivity.this, weixinstrBean);
                                        weChartPayUtil.weChartPay(weixinstrBean.getPrepayid());
                                    }
                                } else {
                                    if (payType == 2) {
                                    }
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() == AuthTokenError.class) {
                    //授权错误不提示
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on PAYBACK with RESULT_OK; any other result leaves this screen open for
        // another try. Each type then closes its caller screens: shop opens PaySucessActivity with
        // balanceInfo, parking and bills finish their list screens through AppManager, and
        // charging opens the charge records.
        if (requestCode == PAYBACK) {
            if (resultCode == RESULT_OK) {
                if (type.equals("shop")) {
                    Intent intent = new Intent(PlayActivity.this, PaySucessActivity.class);
                    intent.putExtra("balanceInfo", money);
                    intent.putExtra("orderType", orderType);
                    startActivity(intent);
                    finish();
                } else if (type.equals("stopCar")) {
                    AppManager.finishActivity(CarMonthPayIndexActivity.class);
                    finish();
                } else if (type.equals("bill")) {
                    AppManager.finishActivity(NotPayBillActivity.class);
                    finish();
                } else if (type.equals("illega")) {
                    finish();
                } else if (type.equals(PAY_CHARGE)) {
                    Intent intent = new Intent(this, ChargeRecordWebActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PaySuccessBean paySuccessBean) {
        // Any PaySuccessBean posted while this screen is registered closes it, whichever order the
        // event came from. The isFinishing check skips a second finish.
        if (paySuccessBean != null && !this.isFinishing()) {
            finish();
        }
    }

    /**
     * 微信支付成功后跳转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress payRefress) {
        // The routing matches onActivityResult, except that the shop success page gets the amount
        // under wechartInfo instead of balanceInfo. The routing runs 200 ms after the event.
        if (payRefress != null) {
            // new Handler() binds to the main looper because ThreadMode.MAIN delivers here.
            // PAY_CHARGE opens the charge record page, as the balance path does.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("shop")) {
                        Intent intent = new Intent(PlayActivity.this, PaySucessActivity.class);
                        intent.putExtra("wechartInfo", money);
                        intent.putExtra("orderType", orderType);
                        startActivity(intent);
                        finish();
                    } else if (type.equals("stopCar")) {
                        AppManager.finishActivity(CarMonthPayIndexActivity.class);
                        finish();
                    } else if (type.equals("bill")) {
                        AppManager.finishActivity(NotPayBillActivity.class);
                        finish();
                    } else if (type.equals("illega")) {
                        finish();
                    } else if (type.equals(PAY_CHARGE)) {
                        Intent intent = new Intent(PlayActivity.this, ChargeRecordWebActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 200);
        }
    }

    /**
     * Countdown ticker that holds the activity only through a WeakReference, so queued messages do
     * not keep a destroyed activity reachable. It is created in onCreate on the main thread, so
     * the no-argument Handler constructor binds it to the main looper.
     */
    static class MyHandler extends Handler {
        WeakReference<PlayActivity> mActivityReference;

        MyHandler(PlayActivity activity) {
            mActivityReference = new WeakReference<PlayActivity>(activity);
        }

        public void remove() {
            mActivityReference.clear();
        }

        @Override
        public void handleMessage(final Message msg) {
            // Each tick decrements time. At 0 it shows a toast, closes any open
            // PayOnLineWebActivity through WalletAppManager and finishes. Otherwise it shows the
            // remaining seconds and schedules the next tick. Starting from 40, the first display
            // is 00:39 and the screen closes about 40 seconds after onCreate.
            final PlayActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.time--;
                if (activity.time < 1) {
                    Toast.makeText(activity, "支付超时", Toast.LENGTH_LONG).show();
                    WalletAppManager.finishActivity(PayOnLineWebActivity.class);
                    activity.finish();
                } else {
                    // Single-digit seconds are zero-padded by hand, so a time of 5 shows "00:05".
                    // Values from 10 to 39 are printed as they are.
                    if(activity.time<10){
                        activity.tvTime.setText("剩余支付时间: 00:0"+activity.time);
                    }else{
                        activity.tvTime.setText("剩余支付时间: 00:"+activity.time);
                    }
                    // Re-posting only in this branch means no further tick is scheduled after the
                    // activity finishes on timeout.
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}

/*
 * Lets the user choose a recharge amount and a payment method, then starts the payment. The amount
 * comes from one of five preset buttons or from typed input. The field money is the shared state:
 * preset clicks, the text watcher and focus changes all write it, and the pay button reads it and
 * refuses anything not above zero. Pay first posts a signed order request, and only on code "200"
 * does it branch by payType to the Alipay helper or to a second WeChat order request. A non-null
 * WeChatPayRefress event from EventBus resets the choice to the 50 preset.
 */
package com.velrovel.smarthome.main.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wallet.bean.WeChatPayRefress;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.utils.AliPayUtil;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragmnet extends Smarthome_BaseFragment implements View.OnClickListener{
    private EditText et_input_bill;
    private TextView tv_50;
    private TextView tv_100;
    private TextView tv_200;
    private TextView tv_500;
    private TextView tv_1000;
    private TextView tv_realmoney;
    private Activity context;
    private TextView tv_topay;
    private ImageView iv_alipay;
    private ImageView iv_wechatpay;
    private View view;
    /**
     * Amount in whole currency units. It starts at 50 to match the tv_50 preset that initView
     * selects. Zero means no amount is chosen, and the pay button rejects it.
     */
    private int money=50;
    private String generalAccount="System";
    private String sellerOpenId="System";
    private String openid;
    /**
     * Set in onClick just before Pay is called: "2" when the Alipay image is selected, "1" for
     * WeChat. Both Pay and its response listener read it.
     */
    private String payType;
    private static final String TAG = "RechargeFragmnet";
    private String access_token;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls. Preferences, EventBus
        // registration and listeners are therefore set up once per fragment instance, not on every
        // view creation.
        if(view ==null){
            context = getActivity();
            view = inflater.inflate(R.layout.fragment_recharge, container, false);
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity())
                    .getString("openid", "");
            access_token = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity())
                    .getString("access_token", "");
            // The isRegistered check matters because EventBus throws if the same subscriber is
            // registered twice.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            initView(view);
            initListener();
        }

        // A cached view may still be attached to the container from an earlier creation. It has to
        // be detached before it is returned, or Android refuses to add a child that already has a
        // parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the once-only registration in onCreateView, so the subscription lasts as long as
        // the fragment and its cached view.
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        et_input_bill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero clears the field and zeroes money, so typing "0" first is undone
                // at once. The setText("") call re-enters this callback with empty text, and that
                // branch shows the zero tip.
                if (s.toString().startsWith("0")) {
                    et_input_bill.setText("");
                    money=0;
                }else if (s.toString().equals("")) {
                    money=0;
                    initRealMoneyTip(money);
                } else{
                    // Non-empty text only updates the tip here. money itself is set in
                    // afterTextChanged, so the tip and money agree once the edit completes.
                    tv_realmoney.setText("需要网银支付￥"+s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("RechargeFragmnet","s=="+s);
                if (s.toString().length() > 0) {
                    // Parses the whole text, so "250" gives money 250. Empty text leaves money as
                    // the other callbacks left it.
                    money =Integer.valueOf(s.toString());
                }
            }
        });
        /**
         * 切换金额
         */
        et_input_bill.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus selects the typed-amount option and zeroes money until digits
                // arrive, so an earlier preset no longer counts. Losing focus keeps money and only
                // refreshes the tip.
                if(hasFocus){
                    switchMoneyToggle(et_input_bill);
                    money=0;
                }
                initRealMoneyTip(money);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        tv_50 = (TextView) view.findViewById(R.id.tv_50);
        tv_100 = (TextView) view.findViewById(R.id.tv_100);
        tv_200 = (TextView) view.findViewById(R.id.tv_200);
        tv_500 = (TextView) view.findViewById(R.id.tv_500);
        tv_1000 = (TextView) view.findViewById(R.id.tv_1000);
        et_input_bill = (EditText) view.findViewById(R.id.et_input_bill);
        tv_realmoney = (TextView) view.findViewById(R.id.tv_realmoney);
        // Must run after et_input_bill is found, because switchMoneyToggle empties and blurs it.
        // It also needs context, which onCreateView sets before calling initView, to fetch the
        // input method service.
        switchMoneyToggle(tv_50);
        initRealMoneyTip(money);
        iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
        // Alipay is selected by default, so pressing pay without touching the options takes the
        // payType "2" path.
        iv_alipay.setSelected(true);
        iv_wechatpay = (ImageView) view.findViewById(R.id.wechatpay);
        tv_topay = (TextView) view.findViewById(R.id.tv_topay);
        iv_alipay.setOnClickListener(this);
        iv_wechatpay.setOnClickListener(this);
        tv_topay.setOnClickListener(this);
        tv_50.setOnClickListener(this);
        tv_100.setOnClickListener(this);
        tv_200.setOnClickListener(this);
        tv_500.setOnClickListener(this);
        tv_1000.setOnClickListener(this);
        et_input_bill.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_alipay:
                // switchToggle deselects both options before selecting one, so exactly one payment
                // method stays chosen.
                switchToggle(iv_alipay);
                break;
            case R.id.wechatpay:
                switchToggle(iv_wechatpay);
                break;
            // Each preset first deselects the others and empties and blurs the field, which zeroes
            // money. Only then does it set money and refresh the tip; reversing that order would
            // leave money at 0.
            case R.id.tv_50:
                switchMoneyToggle(tv_50);
                money = 50;
                initRealMoneyTip(money);
                break;
            case R.id.tv_100:
                switchMoneyToggle(tv_100);
                money = 100;
                initRealMoneyTip(money);
                break;
            case R.id.tv_200:
                switchMoneyToggle(tv_200);
                money = 200;
                initRealMoneyTip(money);
                break;
            case R.id.tv_500:
                switchMoneyToggle(tv_500);
                money = 500;
                initRealMoneyTip(money);
                break;
            case R.id.tv_1000:
                switchMoneyToggle(tv_1000);
                money = 1000;
                initRealMoneyTip(money);
                break;
            // Only moves the selection to the field. money is zeroed by the focus listener and
            // later set from typed digits, not here.
            case R.id.et_input_bill:
                et_input_bill.requestFocus();
                switchMoneyToggle(et_input_bill);
                break;
            case R.id.tv_topay:
                // Zero covers an empty typed amount and a leading-zero entry that was cleared.
                if (money<=0) {
                    SmartCommon.toastShort(getActivity(), "请输入充值金额");
                } else{
                        if(iv_alipay.isSelected()){
                            LogUtils.e(TAG, "充值==" + money);
                            payType = "2";
                        }else if(iv_wechatpay.isSelected()){
                            payType="1";
                            // The WeChat path stops with a toast when the app is missing or its
                            // API level is too low, so no order request is sent.
                            boolean b = isWXAppInstalledAndSupported();
                            if (!b) {
                                SmartCommon.toastShort(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                                return;
                            }
                        }
                        Pay();
                    }
                break;
        }
    }

    /**
     * 收取款项
     */
    private void Pay() {
        // Builds the inner parameters and turns them into JSON, then signs the timestamp together
        // with that exact JSON string. The outer map sends the same time and paramJSON values, so
        // they must not be rebuilt between signing and sending.
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken",access_token);
        map.put("payType",payType);
        map.put("orderNum","");
        String paramJSON = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("v", "1.0");
        paramMap.put("timestamp", time);
        paramMap.put("param", paramJSON);
        paramMap.put("sign", oriSign);
        Request<JSONMessage> request = new AuthorPostRequest(context,
                "https://api.payment.example/ws/tonglian/p/order/consumer_application",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            String msg = jsonMessage.getMsg();
                            // Only code "200" starts payment; any other code shows the server's
                            // msg. money is read here at response time, not when the request was
                            // built.
                            if(jsonMessage.getCode().equals("200")){
                                if(payType.equals("2")){//支付宝开始支付
                                    // The amount is passed as a string, so money 100 becomes
                                    // "100".
                                    AliPayUtil aliPayUtil=new AliPayUtil(context,"",MyWalletActivity.class);
                                    aliPayUtil.toPayBill("","余额充值",""+money,"",
                                            "https://api.payment.example/ws/aliPay/watercallback.action");
                                }else if(payType.equals("1")){//开始微信支付
                                    getuniformorder("余额充值", access_token, money + "", "");
                                }
                            }else {
                                SmartCommon.toastShort(context, msg);
                            }
                        }catch (Exception e){
                            // Any exception while handling the reply, such as a null code, ends in
                            // a generic data-error toast.
                            SmartCommon.toastShort(context, "数据异常");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error classes are compared exactly, so a subclass of TimeoutError gets
                        // the generic network toast. AuthTokenError shows nothing.
                        if (volleyError.getClass() == TimeoutError.class) {
                            SmartCommon.toastShort(context, "请求超时");
                        } else if (volleyError.getClass() == AuthTokenError.class) {

                        } else {
                            SmartCommon.toastShort(context, "当前网络不可用，请尝试开启手机网络");
                        }
                    }
                }, paramMap, "1");
        // Queued asynchronously; the listeners run later and use the fragment's activity as
        // context.
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Posts the WeChat order request with app id, token, amount and subject. Unlike Pay, it adds
     * no timestamp or signature and uses the app's own request, message and queue classes.
     */
    private void getuniformorder( String subject, String access_token, String money, String orderNum){
        String url="https://api.payment.example/ws/WeiXinPay/wateruniformorder";
        Map<String, String>  map = new HashMap<String, String>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("accessToken",access_token);
        map.put("orderNum",orderNum);
        map.put("money",money);
        map.put("subject",subject);
        Request<com.velrovel.smarthome.network.JSONMessage> request = new com.velrovel.smarthome.network.AuthorPostRequest(context, url,
                new Response.Listener<com.velrovel.smarthome.network.JSONMessage>() {
                    @Override
                    public void onResponse(com.velrovel.smarthome.network.JSONMessage jsonMessage) {
                        try{
                            int  resultCode = jsonMessage.getResultCode();
                            LogUtils.d(TAG,"resultCode=="+resultCode);
                            if(resultCode==1){
                                // data is expected to be a JSON array of strings. An empty array
                                // makes get(0) throw, which is caught, logged and shown as "数据异常".
                                String str= JSON.parseArray(jsonMessage.getData(),String.class).get(0);
                            }
                        }catch (Exception e){
                            LogUtils.d(TAG,"Exception=="+e.getMessage());
                            SmartCommon.toastShort(context, "数据异常");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures here are only logged, and the user sees no toast.
                LogUtils.d(TAG,"VolleyError=="+volleyError.getMessage());
            }
        }, map, "1");
        com.velrovel.smarthome.common.SingleRequestQueue.getInstance(context).addQueue(request);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress payRefress){
        if (payRefress!=null){
            try {
                switchMoneyToggle(tv_50);
                money = 50;
                initRealMoneyTip(money);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 实际支付的钱
     */
    private void initRealMoneyTip( int money) {
        // Shows the amount as a plain integer, so 50 is shown with no decimal places.
        tv_realmoney.setText("需要网银支付￥" + money);
    }

    /**
     * 切换支付开关
     */
    private void switchToggle(ImageView view) {
        iv_wechatpay.setSelected(false);
        iv_alipay.setSelected(false);
        view.setSelected(true);
    }

    /**
     * 充值开关切换
     */
    private void switchMoneyToggle(View view) {
        // Preset buttons pass a TextView, and only then is the field emptied and blurred and the
        // keyboard hidden. Emptying it fires the text watcher, which sets money to 0, so callers
        // must set money after this call.
        boolean isEditText = view instanceof EditText;
        if (!isEditText) {
            et_input_bill.setText("");
            et_input_bill.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_input_bill.getWindowToken(), 0);
            }
        }
        // All six amount controls are cleared before the chosen one is set, so only one shows as
        // selected.
        tv_50.setSelected(false);
        tv_100.setSelected(false);
        tv_200.setSelected(false);
        tv_500.setSelected(false);
        tv_1000.setSelected(false);
        et_input_bill.setSelected(false);
        view.setSelected(true);
    }

    /**
     * 判断手机里面是否有微信
     */
    private boolean isWXAppInstalledAndSupported() {
        // 判断手机是否安装微信客户端
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // Registers the app id with the SDK before the checks. Pay needs the app installed and an
        // API level of at least Build.PAY_SUPPORTED_SDK_INT.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // 判断微信版本是否支持微信支付
        return msgApi.isWXAppInstalled()
                && msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }
}

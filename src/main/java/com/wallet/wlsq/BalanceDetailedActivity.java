/*
 * Shows one balance entry: it reads the stored access token and openid, takes the entry id and
 * amount type from the launching intent, and sends a signed POST asking for that entry. initView
 * must run before initData because the response handler writes into the text views it looks up. On
 * a code of "200" the reply data is parsed into a BalanceDetailedBean and shown. Any other code, a
 * parse failure or a network error ends in a toast.
 */
package com.wallet.wlsq;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.bean.BalanceDetailedBean;
import com.wallet.common.BaseActivity;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额详情页面
 *
 */
public class BalanceDetailedActivity extends BaseActivity {
    /**
     * Entry id and amount type come from the intent extras; amountType here only decides whether
     * the car section is shown, while the label text comes from the amount type in the server
     * reply.
     */
    private int balanceId;
    private ImageView iv_back;
    private TextView tv_money, tv_money_type, tv_balance, tv_balance_time, tv_balance_number,
            tv_balance_beizhu, tv_balance_car, tv_balance_address, tv_balance_enter_time, tv_balance_exit_time;
    private LinearLayout ll_car;
    private int amountType;
    private String access_token;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detailed);
        // Both values default to an empty string when nothing is stored and are sent as they are.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // getExtras must be non-null, so the activity has to be started with extras, as
        // BalanceDetailsActivity does; a missing key makes getInt return 0.
        balanceId = this.getIntent().getExtras().getInt("id");
        amountType = this.getIntent().getExtras().getInt("amountType");
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceDetailedActivity.this.finish();
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balance_time = (TextView) findViewById(R.id.tv_balance_time);
        tv_balance_number = (TextView) findViewById(R.id.tv_balance_number);
        tv_balance_beizhu = (TextView) findViewById(R.id.tv_balance_beizhu);

        tv_balance_car = (TextView) findViewById(R.id.tv_balance_car);
        tv_balance_address = (TextView) findViewById(R.id.tv_balance_address);
        tv_balance_enter_time = (TextView) findViewById(R.id.tv_balance_enter_time);
        tv_balance_exit_time = (TextView) findViewById(R.id.tv_balance_exit_time);
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        // Type 5 is the one labelled as parking fee in the response handler, and only that type
        // shows the car block.
        if (amountType == 5) {
            ll_car.setVisibility(View.VISIBLE);
        } else {
            ll_car.setVisibility(View.GONE);
        }
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        map.put("id", balanceId + "");
        // The signature covers both the timestamp and this JSON string, so the same time and
        // jsonContent values must go into params unchanged; for example, id 42 is sent as the
        // string "42" inside the JSON.
        String jsonContent = JSONUtils.jsonConvert(map);
        String time = TimeUtils.getTime();
        String signRaw = SHA1WithRSA.INSTANCE.sign(time, jsonContent);
        Map<String, String> params = new HashMap<String, String>();
        params.put("v", "1.0");
        params.put("timestamp", time);
        params.put("param", jsonContent);
        params.put("sign", signRaw);
        Request<JSONMessage> jr = new AuthorPostRequest(this, "https://oauth.pay-portal.example/PortalWS/tonglian/p/order/selectWithById",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage json) {
                        try {
                            String msg = json.getMsg();
                            // Only code "200" counts as success; for any other code the server's
                            // msg is shown instead of the data.
                            if (json.getCode().equals("200")) {
                                BalanceDetailedBean balanceDetailedBean = JSON.parseObject(json.getData().toString(), BalanceDetailedBean.class);
                                // The amount gets a yuan sign prefix, so an amount of 12.5 shows
                                // as ¥12.5.
                                tv_money.setText("¥" + balanceDetailedBean.getAmount() + "");
                                int anountTpe = balanceDetailedBean.getAmountType();
                                // Types 1 to 5 map to fixed labels; any other value leaves
                                // tv_money_type with its layout text.
                                if (anountTpe == 1) {
                                    tv_money_type.setText("用户余额");
                                } else if (anountTpe == 2) {
                                    tv_money_type.setText("商城收益");
                                } else if (anountTpe == 3) {
                                    tv_money_type.setText("未结算余额");
                                } else if (anountTpe == 4) {
                                    tv_money_type.setText("物业费");
                                } else if (anountTpe == 5) {
                                    tv_money_type.setText("停车费");
                                }
                                tv_balance_time.setText(TimeUtils.getTime(balanceDetailedBean.getLogDate()));
                                tv_balance_number.setText(balanceDetailedBean.getFlowNo());
                                tv_balance_beizhu.setText(balanceDetailedBean.getRemarks());
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception while reading or parsing the reply lands here,
                            // including a null data field reaching toString, and shows a
                            // parse-error toast.
                            Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Exact class checks: timeouts get their own toast, AuthTokenError is silent here,
                // and every other error is reported as no network.
                if (volleyError.getClass() == TimeoutError.class) {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.getClass() != AuthTokenError.class) {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, params, "1");
        // Only queued here; the callbacks run later, after onCreate has returned.
        SingleRequestQueue.getInstance(this).addQueue(jr);
    }
}

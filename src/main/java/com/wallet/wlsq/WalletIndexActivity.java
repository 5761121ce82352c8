/*
 * Shows the wallet balance screen. A cached balance from preferences appears at once, and each
 * resume posts a signed query_balance request whose successful result replaces and re-caches it.
 * The refill row first asks the server whether a payment password is set, then opens the recharge
 * screen or a prompt that leads to wallet settings. The settings, bank card and details rows open
 * their screens directly. Both requests share one envelope: a JSON param string of access token
 * and user id, a timestamp, and a SHA1WithRSA signature over both, so access_token and openid must
 * be loaded in onCreate before either request runs.
 */
package com.wallet.wlsq;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.wallet.bean.BalanceBean;
import com.wallet.bean.PwdBean;
import com.wallet.common.BaseActivity;
import com.wallet.common.WalletMyCardActivity;
import com.wallet.common.WalletSettingActivity;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.view.CommomDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WalletIndexActivity extends BaseActivity {

    private ImageView btnBack;
    private ImageView set;
    private TextView walletbalance;
    private RelativeLayout refill;
    private RelativeLayout bankcard;
    private RelativeLayout details;

    /**
     * Last known balance text from preferences; empty on first launch, in which case only the
     * currency sign shows until getMoney succeeds.
     */
    private String wallet_total_amout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_index);

        // Tokens are read before onResume calls getMoney, because both requests put them into the
        // signed param.
        access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");

        initView();

        wallet_total_amout = SharedPreferences.getSharedPreferences(this).getString("wallet_total_amout", "");
        walletbalance.setText("\u00a5" + wallet_total_amout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the balance refreshes after the recharge or
        // settings screens close, not only at first display.
        getMoney();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        set = (ImageView) findViewById(R.id.set);
        walletbalance = (TextView) findViewById(R.id.walletbalance);
        refill = (RelativeLayout) findViewById(R.id.refill);
        bankcard = (RelativeLayout) findViewById(R.id.bankcard);
        details = (RelativeLayout) findViewById(R.id.details);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(WalletIndexActivity.this, WalletSettingActivity.class);
                startActivity(it);
            }
        });

        // 充值
        refill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge is gated on the password check rather than opening RechargeActivity
                // directly.
                getPlayPwd();
            }
        });

        //银行卡
        bankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(WalletIndexActivity.this, WalletMyCardActivity.class);
                startActivity(it);
            }
        });

        // 明细
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(WalletIndexActivity.this, BalanceDetailsActivity.class);
                startActivity(it);
            }
        });

    }

    private void getMoney() {

        final Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);
        // walletType 1 is sent only by the balance query; the password check omits it.
        map.put("walletType", "1");

        // This exact JSON string is both signed and sent as param, so it must not be rebuilt
        // between signing and sending.
        String requestParam = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        // The signature covers both timestamp and param, and the same timestamp value is put in
        // the body below.
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, requestParam);

        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("v", "1.0");
        requestBodyMap.put("timestamp", timestamp);
        requestBodyMap.put("param", requestParam);
        requestBodyMap.put("sign", sign);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.service.example/PayWS/tonglian/p/order/query_balance", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {

                    String msg = jsonMessage.getMsg();

                    // The code is compared as a string; a null code throws inside the try and is
                    // ignored.
                    if (jsonMessage.getCode().equals("200")) {

                        BalanceBean balanceBean = JSON.parseObject(jsonMessage.getData().toString(), BalanceBean.class);

                        if (balanceBean != null) {

                            // The balance goes through its string form, e.g. a total of 12.5
                            // becomes "12.5" and displays as ¥12.5; a null or non-numeric value
                            // throws, the catch ignores it, and the previous text stays on screen.
                            BigDecimal df = new BigDecimal(balanceBean.getTotalAmout() + "");

                            walletbalance.setText("\u00a5" + df);

                            // Cached under the key onCreate reads, so the next launch shows this
                            // value before the network answers.
                            SharedPreferences.getSharedPreferences(WalletIndexActivity.this).edit().putString("wallet_total_amout", balanceBean.getTotalAmout() + "").apply();
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Exact class comparison: a subclass of TimeoutError falls to the last branch.
                // Auth token errors show no message at all.
                if (error.getClass() == TimeoutError.class) {

                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();

                } else if (error.getClass() == AuthTokenError.class) {
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, requestBodyMap, "1");
        // Volley delivers both listeners on the main thread, so they can update views and show
        // toasts directly.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void getPlayPwd() {

        // This progress dialog is dismissed on every path: first thing in the success listener and
        // at the end of the error listener.
        dialog.show();

        final Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", access_token);
        map.put("bizUserId", openid);

        String requestParam = JSONUtils.jsonConvert(map);
        String timestamp = TimeUtils.getTime();
        String sign = SHA1WithRSA.INSTANCE.sign(timestamp, requestParam);

        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("v", "1.0");
        requestBodyMap.put("timestamp", timestamp);
        requestBodyMap.put("param", requestParam);
        requestBodyMap.put("sign", sign);

        Request<JSONMessage> request = new AuthorPostRequest(this, "https://oauth.service.example/PayWS/tonglian/p/member/isSetPayPwd", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {

                    dialog.dismiss();

                    String msg = jsonMessage.getMsg();

                    if (jsonMessage.getCode().equals("200")) {

                        PwdBean pwdBean = JSON.parseObject(jsonMessage.getData().toString(), PwdBean.class);

                        // The flag is compared as the text "true"; any other value leads to the
                        // set-password prompt, and a null value throws and shows the unknown-error
                        // toast.
                        if (pwdBean.isIsSetPayPwd().equals("true")) {

                            startActivity(new Intent(WalletIndexActivity.this, RechargeActivity.class));

                        } else {

                            new CommomDialog(WalletIndexActivity.this, R.style.dialog, "为了保障您帐号的交易安全，请先设置交易密码。", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Intent it = new Intent(WalletIndexActivity.this, WalletSettingActivity.class);
                                        startActivity(it);
                                    }
                                    // Here dialog is the prompt passed to the listener, shadowing
                                    // the activity's progress dialog, so this closes the prompt
                                    // whichever button was pressed.
                                    dialog.dismiss();
                                }
                            }).setTitle("提示").setNegativeButton("下次再说").setPositiveButton("去设置").show();

                        }
                    } else {

                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Unlike getMoney, failures here produce a toast; the progress dialog is
                    // already closed because dismiss is the first statement in the try.
                    Toast.makeText(getApplicationContext(), "未知异常", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass() == TimeoutError.class) {

                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();

                } else if (error.getClass() == AuthTokenError.class) {
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络", Toast.LENGTH_SHORT).show();
                }
                // Runs after whichever branch ran above, including the silent auth-token case, so
                // the progress dialog never stays open on error.
                dialog.dismiss();
            }
        }, requestBodyMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

}

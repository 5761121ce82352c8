/*
 * Shows the result page after a payment, labelling the method and amount from whichever result
 * extra the caller supplied. The extras are checked in a fixed order (Alipay, balance, WeChat,
 * gold coin), so a later one overrides an earlier label and amount. Every exit path goes through
 * finishSucessActivity: the title bar's right menu, both buttons and the back key. That method
 * finishes this page, sets the shopRefresh flag and passes PayOnlineActivity.class to
 * AppManager.finishActivity.
 */
package com.velrovel.smarthome.main.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功
 */
public class PaySucessActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "PaySucessActivity";
    String  total_fee,out_trade_no;
    private TextView tv_paytype, tv_paymoney, tv_vieworder, tv_backhome;
    private TitleView titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_paysucess);
        initView();
        LogUtils.e(TAG,"支付费用=="+"+onCreate()");
        // Each result extra counts only when present and non-empty.
        String resultInfo = getIntent().getStringExtra("resultInfo");//支付宝返回 结果
        if(resultInfo !=null && resultInfo.length() >0){
            total_fee = resultInfo;
            tv_paytype.setText("支付宝支付");
        }
        String balanceInfo = getIntent().getStringExtra("balanceInfo");//余额支付 结果
        if(balanceInfo !=null && balanceInfo.length() >0){
            tv_paytype.setText("余额支付");
            total_fee = balanceInfo;
        }
       
        String wechartInfo = getIntent().getStringExtra("wechartInfo");//微信支付 结果
        if(wechartInfo !=null && wechartInfo.length() >0){
            tv_paytype.setText("微信支付");
            total_fee = wechartInfo;
        }
        
        // Gold-coin amounts get a coin suffix; every other case prefixes a yuan sign to total_fee.
        String golgcoinInfo = getIntent().getStringExtra("golgcoinInfo");//金币支付 结果
        if(golgcoinInfo !=null && golgcoinInfo.length() >0){
            tv_paytype.setText("金币支付");
            total_fee = golgcoinInfo;
            tv_paymoney.setText(total_fee + "金币");
        }else{
            tv_paymoney.setText("￥" + total_fee);
        }
        LogUtils.e(TAG,"支付费用=="+total_fee);

        initListener();
    }

    private void initListener() {
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                finishSucessActivity();
            }
        });
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        tv_vieworder = (TextView) findViewById(R.id.tv_vieworder);
        tv_backhome = (TextView) findViewById(R.id.tv_backhome);
        tv_vieworder.setOnClickListener(this);
        tv_backhome.setOnClickListener(this);
    }
    
    /**
     * Splits a key=value&key=value string and keeps only out_trade_no and total_fee, with double
     * quotes stripped. For example, out_trade_no="A1"&total_fee="9.90" yields {out_trade_no=A1,
     * total_fee=9.90}.
     */
    private Map gatValue(String value) {
        String[] parame = value.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String string : parame) {
            String[] split = string.split("=");
            if(split[0].equals("out_trade_no")) {
                map.put("out_trade_no", split[1].replace("\"", ""));
            }
            if(split[0].equals("total_fee")) {
                map.put("total_fee", split[1].replace("\"", ""));
            }
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_backhome) {
            finishSucessActivity();
        } else if (id == R.id.tv_vieworder) {
            // Opens the order list page before closing this one.
            startActivity(new Intent(this, ShoppingWebActivity.class).putExtra("url", "https://h5.shop.example/#/orderList/null"));
            finishSucessActivity();
        }
    }

    private void finishSucessActivity() {
        finish();
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("shopRefresh", true).apply();
        AppManager.finishActivity(PayOnlineActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishSucessActivity();
        }
        // super still runs after the back key has closed this page.
        return super.onKeyDown(keyCode, event);
    }
}

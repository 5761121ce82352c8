/*
 * Shows the wallet: the account balance at the top and a pager with the bill list and the recharge
 * page, switched by two tab rows. The balance is fetched on create, again when a NetWorks event
 * carries a non-null network string, and after a WeChatPayRefress event. That last event also
 * jumps to the bill tab, while the bill fragment, which subscribes to the same event, reloads its
 * own list. Pay password and help screens open from header controls.
 */
package com.velrovel.smarthome.main.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wallet.bean.WeChatPayRefress;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.person.adapter.WalletPagerAdapter;
import com.velrovel.smarthome.main.smarthome.device.alarm.SmartHelpActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能简述：我的钱包
 */
public class MyWalletActivity extends Smarthome_BaseFragmentActivity implements View.OnClickListener {


    private static final String TAG = "MyWalletActivity";
    private TextView tv_balance;
    private ImageView iv_blance;
    private TextView tv_recharge;
    private ImageView iv_recharge;
    private RelativeLayout rl_blance;
    private RelativeLayout rl_recharge;
    private MyViewPager vp_content;
    /**
     * Order sets the pager indices used in onClick: index 0 is the bill list and index 1 is the
     * recharge page.
     */
    List<Fragment> mListFragment;
    private ImageButton iv_left;
    private TextView tv_paypassword;
    String openid;
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        mListFragment = new ArrayList<>();
        // Registered here and unregistered in onDestroy, so the subscriber methods run only while
        // the activity exists.
        EventBus.getDefault().register(this);
        // initView has to run before initData, because initData gives vp_content its adapter and
        // the balance callback writes into tv_balance.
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
        ImageView back = ((ImageView) findViewById(R.id.iv_back));
        ImageView iv_device_help = ((ImageView) findViewById(R.id.iv_device_help));
        // Despite its name this is a TextView, and tapping it opens the pay password screen.
        TextView iv_device_add = ((TextView) findViewById(R.id.iv_device_add));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        iv_device_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MyWalletActivity.this, PayPasswordActivity.class);
                startActivity(intent);
            }
        });

        iv_device_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page address is passed to SmartHelpActivity under the "url" extra.
                String url = "http://www.vendor.example/help/my9.html";
                Intent it = new Intent(MyWalletActivity.this, SmartHelpActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }
        });

    }

    private void initData() {
        // The balance request is only queued here; its callback fills tv_balance later, after the
        // pager is already set up.
        getAccoBalance();
        initFragment();
        WalletPagerAdapter walletAdapter = new WalletPagerAdapter(getSupportFragmentManager(), mListFragment);
        vp_content.setAdapter(walletAdapter);
    }

    /**
     * 获取账户余额
     */
    private void getAccoBalance() {

        // POST with the same open id and access token pair that the bill fragment sends.
        String url="https://oauth.vendor.example/api/wallet/searchaccountbalance.action";
        Map<String,String> map=new HashMap<>();
        map.put("userOpenId",openid);
        map.put("accessToken",access_token);
        LogUtils.e(TAG, "openid == " + openid);
        Request<JSONMessage> request=new AuthorPostRequest(MyWalletActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage message) {
                try {
                    int resultCode = message.getResultCode();
                    // On success the data is read as a JSON array of strings and its first element
                    // is shown after a yen sign; for example, ["12.50"] shows ￥12.50. An empty
                    // array makes get(0) throw, which the catch turns into ￥0.00.
                    if (resultCode == 1) {
                        String data = message.getData();
                        List<String> billDetailsBeen = JSON.parseArray(data, String.class);
                        String s = billDetailsBeen.get(0);
                        tv_balance.setText("￥"+s);
                    }else {
                        // Any result code other than 1 is logged and shown as ￥0.00, the same
                        // display as a real zero balance.
                        LogUtils.d(TAG, "resultCode==" + resultCode);
                        tv_balance.setText("￥0.00");
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception==" + e.getMessage());
                    tv_balance.setText("￥0.00");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "VolleyError==" + error.getMessage());
                // A failed request also falls back to ￥0.00, so a stale balance is replaced rather
                // than left on screen.
                tv_balance.setText("￥0.00");
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Bills are added before recharge to match the indices switched to in onClick.
     */
    private void initFragment() {
        BillDetailsFragmnet billFragment = new BillDetailsFragmnet();
        RechargeFragmnet rechargeFragment = new RechargeFragmnet();
        mListFragment.add(billFragment);
        mListFragment.add(rechargeFragment);
    }

    private void initView() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_blance = (ImageView) findViewById(R.id.iv_blance);
        rl_blance = (RelativeLayout) findViewById(R.id.rl_blance);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        vp_content = (MyViewPager) findViewById(R.id.vp_content);

        // The two tab rows, the header button and the pay password text all go through this
        // activity's onClick.
        rl_blance.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);

        iv_left = (ImageButton) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        tv_paypassword = (TextView) findViewById(R.id.tv_paypassword);
        tv_paypassword.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_blance:
                // Each tab also flips the two indicator images, so exactly one of them is visible.
                vp_content.setCurrentItem(0);
                iv_blance.setVisibility(View.VISIBLE);
                iv_recharge.setVisibility(View.GONE);
                break;
            case R.id.rl_recharge:
                vp_content.setCurrentItem(1);
                iv_blance.setVisibility(View.GONE);
                iv_recharge.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_paypassword:
                Intent intent = new Intent(this, PayPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true when the touch lies outside the bounds of v, and false for a null view or one
     * that is not an EditText. Bounds are strict on every side: a field at left 100, top 200, 300
     * wide and 50 high covers x 101 to 399 and y 201 to 249, so a touch at x 50 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        String network = netWorks.getNetWork();
        // A NetWorks event whose network string is null is ignored; any other value reloads the
        // balance.
        if (network != null) {
            getAccoBalance();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChartPaySucess(WeChatPayRefress netWorks) {
        // After a WeChat payment it refreshes the balance and shows the bill tab with its
        // indicator, matching the rl_blance branch of onClick.
        if (netWorks != null) {
            getAccoBalance();
            vp_content.setCurrentItem(0);
            iv_blance.setVisibility(View.VISIBLE);
            iv_recharge.setVisibility(View.GONE);
        }
    }


}

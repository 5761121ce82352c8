/*
 * Shows a fixed list of six report reasons, lets the user mark one, and posts that reason for the
 * dynamic post passed in through the intent. Selection lives in the state map, keyed by list
 * position as a string; onItemClick writes to it and WitnessAdapter is given the same map to
 * render. Submitting does nothing until a reason has been tapped. A resultCode of 1 shows the
 * server's message and closes the screen; other results only show the message.
 */
package com.velrovel.community.main.my_community.village;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.village.adapter.WitnessAdapter;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

/**
 *  举报
 */
public class WitnessActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView lv_data;
    private TextView btn_submit;
    private ComDatabaseHelper dbh;
    private String openid;
    private String access_token;
    WitnessAdapter mAdapter;
    private String[] resons;
    private TitleView titlebar;
    /**
     * Shared with WitnessAdapter. Keys appear only for positions that have been tapped, and at
     * most one of them is true at a time.
     */
    private HashMap<String, Boolean> state = new HashMap<>();
    private int home_id;
    private String report_reason;
    private int dynamic_id;
    private static final String TAG = "WitnessActivity";
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_witness);
        // Defaults to 0 when the caller does not pass a dynamic_id.
        dynamic_id = getIntent().getIntExtra("dynamic_id", 0);
        resons= new String[]{"色情","广告","反动","暴力","侵犯版权","其他"};
        dbh = ComDatabaseHelper.getInstance(this);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        try {
            VillagesBean villagesBean = dbh.selectVillagesOne(openid);
            // With no village record the report is filed under home_id 1, and if the lookup
            // throws, home_id stays 0.
            if(villagesBean!=null){
                home_id = villagesBean.getHomeId();
            }else{
                home_id = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (ListView) findViewById(R.id.lv_data);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        mAdapter = new WitnessAdapter(this,resons,state);
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clears every earlier selection before marking the tapped row, so that only one reason is
        // highlighted.
        for (String key : state.keySet()) {
            state.put(key, false);
        }
        state.put(String.valueOf(position), true);
        mAdapter.notifyDataSetChanged();
        // The list position indexes straight into resons, because the adapter shows that same
        // array in order.
        report_reason = resons[position];
    }
    private void submitWitness(String report_reason) {
        String url = "https://api.community.example/WlsqResourceApi/api/v1/dynamic/add_home_dynamics_report";
        Map<String,String> map = new HashMap<>();
        map.put("access_token",access_token);
        map.put("report_reason",report_reason);
        map.put("home_id",home_id+"");
        map.put("dy_id",dynamic_id+"");
        // The request uses the POST form map below, and its listeners run on the main thread,
        // where they show toasts and may finish the activity.
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode()==1){
                        Common.toastShort(WitnessActivity.this,""+jsonMessage.getMsg());
                        finish();
                    }else {
                        Common.toastShort(WitnessActivity.this, "" + jsonMessage.getMsg());
                    }
                }catch(Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses an exact class match, so only a plain connect timeout shows the timeout
                // toast; every other error shows the generic failure toast.
                if (error.getClass()==ConnectTimeoutError.class){
                    Common.toastShort(WitnessActivity.this, "连接超时");
                }else {
                    Common.toastShort(WitnessActivity.this, "举报失败");
                }
            }
        },map,"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public void onClick(View v) {
        // report_reason stays null until a row is tapped, so the first tap is what enables
        // submitting.
        if(report_reason!=null){
            submitWitness(report_reason);
        }else{
            Common.toastShort(this,"请选择举报理由！");
        }
    }
}

/*
 * Shows a title bar and a pull-to-refresh list, and sends a POST request through
 * SingleRequestQueue when the screen opens and again on each pull. Both the response and the error
 * callback stop the refresh spinner. The response handler acts only when the result code is 1, and
 * then only by logging the message.
 */
package com.velrovel.community.main.preferred;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

public class RTMPActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RTMPActivity";
    private TitleView titleBar;
    private SwipeRefreshLayout rl_rtmp;
    private ListView lv_rtmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtmp);
        // initView must run before getRTMP because both callbacks call rl_rtmp.setRefreshing, and
        // that would throw if the field were still null.
        initView();
        getRTMP();
    }

    private void getRTMP() {
        Map<String, String> map = new HashMap<String, String>();
        //RTMP
        String url = "";
        // The callbacks run after the request completes, which is why the spinner is stopped there
        // rather than right after enqueueing; result codes other than 1 fall through the switch
        // with no action.
        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage rep) {
                rl_rtmp.setRefreshing(false);
                switch (rep.getResultCode()) {
                    case 1:
                        LogUtil.i(TAG, rep.getMsg());
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_rtmp.setRefreshing(false);
                dialog.dismiss();
                LogUtil.i(TAG, "访问失败");

            }
        }, map, "1");
        // A new request object is built and enqueued on every call, so a pull made while one is
        // still pending adds a second request.
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    private void initView() {
        initTopView();
        rl_rtmp = (SwipeRefreshLayout) findViewById(R.id.rl_rtmp);
        // Registering this activity makes each pull-down call onRefresh, which reissues the same
        // request.
        rl_rtmp.setOnRefreshListener(this);
        lv_rtmp = (ListView) findViewById(R.id.lv_rtmp);
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

    }

    @Override
    public void onRefresh() {
        getRTMP();
    }
}

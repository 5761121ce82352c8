/*
 * Shows the scheduled automatic feeding tasks of one gateway and keeps them in step with the
 * server and the device. The list is fetched by a POST carrying the access token and gateway id.
 * It is fetched again on resume, on pull-down, on a network event, on a gateway switch and on
 * matching device events. Each successful fetch fills mList, which the adapter shares, then posts
 * a FeedCount with the day's total and already-fed portions. A long press by the master stores the
 * row index and timing_id. After confirmation a delete command goes to the device, and the row is
 * removed only when a matching PetMachineBus confirmation arrives. EventBus delivers every
 * PetMachineBus to all three PetMachineBus subscribers, so each one filters by its own type
 * string.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.FeedCount;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.eventbus.PetMachineBus;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetFeedTimeActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.adapter.TimingTaskAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyListView;
import com.welroLix.util.XLinkHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能宠物自动喂食页面
 */

public class AutoFeedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "AutoFeedFragment";

    /**
     * Root view inflated once and kept, so later onCreateView calls return the same tree instead
     * of rebuilding it.
     */
    private View view;

    private FragmentActivity mContext;

    private String access_token, openid;

    private DatabaseHelper dbHelper;

    /**
     * gateway_uid addresses device messages and is matched against incoming events, while
     * gateway_id is sent to the server; both are replaced by switchGateway.
     */
    private String gateway_uid = "", gateway_id = "";

    /**
     * Looked up from the local database and may stay null when no row matches; the add and delete
     * paths check it before use.
     */
    private GatewayBean gatewayBean;

    private MyListView lv_data;

    private TimingTaskAdapter mAdapter;

    /**
     * One list per fragment instance. The adapter reads the
     * list it was given in initView, so refreshes clear and refill it in place.
     */
    private List<TimingTaskBean> mList;

    private ImageView iv_add_feed_time;

    /**
     * Index of the long-pressed row; delTimingSucess removes the entry at this index once the
     * device confirms the delete.
     */
    private int mPosition;
    /**
     * 闹钟task id
     */
    private int timing_id;

    /**
     * Created on first use and reused; its OK handler reads timing_id when clicked, so a reused
     * dialog deletes the latest pressed task.
     */
    private MyDialog deDialog;

    private PullToRefreshScrollView pull_refresh;

    private boolean isAddFeed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All setup, including EventBus registration, runs only on the first call for this
        // instance; onDestroy is the matching unregister.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_autofeed, container, false);
            mContext = getActivity();
            dbHelper = new DatabaseHelper(mContext);
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("openid", "");
            access_token = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("access_token", "");
            // The gateway uid comes from the host activity's intent under the key gateway_uid and
            // is used for the database lookup.
            gateway_uid = getActivity().getIntent().getStringExtra("gateway_uid");
            //数据表中网关对象
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            if (gatewayBean != null) {
                gateway_id = gatewayBean.getGateway_id();
            }
            mList = new ArrayList<>();
            EventBus.getDefault().register(this);
            initView();
            initListener();

        }

        /**
         * view 复用时先从原父布局移除,防止第2次添加时报错.
         */
        ViewGroup parent = (ViewGroup) view.getParent();
        // A kept view may still be attached to the old container, and adding it again would fail,
        // so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    public void onResume() {
        super.onResume();
        // Refetches on every resume, so tasks added in PetFeedTimeActivity show up when the user
        // returns.
        initData();
        LogUtils.e(TAG, "========onResume========");
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pull-down triggers a full refetch; both response listeners call
                // onRefreshComplete to stop the spinner.
                getTimingTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
            }
        });


    }

    private void initData() {
        getTimingTask();
    }

    private void getTimingTask() {

        String url = "https://api.petfeeder.example/ResourceApi/authorized_api/v1/pet/select_feeder_timing";

        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("gateway_id", gateway_id);

        Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // The spinner is stopped before any checks, so it also stops when the result
                    // code is not 1 or parsing throws.
                    pull_refresh.onRefreshComplete();
                    // Only result code 1 replaces the list; any other code leaves the current rows
                    // and counts untouched.
                    if (jsonMessage.getResultCode() == 1) {
                        // The list is cleared in place rather than reassigned because the adapter
                        // holds this same list object.
                        mList.clear();
                        List<TimingTaskBean> list = JSON.parseArray(jsonMessage.getData(), TimingTaskBean.class);
                        // Example: tasks of 2 portions at 08:00 and 3 at 18:00, fetched at 12:30,
                        // post FeedCount(5, 2); an empty or null result posts FeedCount(0, 0).
                        if(list != null && list.size() > 0 ){
                            mList.addAll(list);
                            //吃粮总数
                            int totalFeedCount = getTotalFeedCount();
                            //当前已喂食总数
                            int hadFeedCount = getHadFeedCount(System.currentTimeMillis());

                            EventBus.getDefault().post(new FeedCount(totalFeedCount, hadFeedCount));
                        }else{
                            EventBus.getDefault().post(new FeedCount(0,0));
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "getTimingTask异常" + e.getMessage());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pull_refresh.onRefreshComplete();
                LogUtils.e(TAG, "error:" + volleyError.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(request);

    }

    private void initView() {
        iv_add_feed_time = view.findViewById(R.id.iv_add_feed_time);
        iv_add_feed_time.setOnClickListener(this);
        lv_data = view.findViewById(R.id.lv_data);
        lv_data.setOnItemLongClickListener(this);
        pull_refresh = view.findViewById(R.id.pull_refresh);
        // The adapter receives the uid current at creation time; a later gateway switch does not
        // pass the new uid to it.
        mAdapter = new TimingTaskAdapter(mContext, mList, gateway_uid);
        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_feed_time:

                // Only the gateway master may add tasks; the current list goes along as a
                // Serializable extra, which an ArrayList satisfies.
                if (gatewayBean != null && gatewayBean.getMaster() == 1) {

                    Intent intent = new Intent(mContext, PetFeedTimeActivity.class);
                    intent.putExtra("gateway", gatewayBean);
                    intent.putExtra("timing_list", (Serializable) mList);
                    startActivity(intent);
                } else {
                    SmartCommon.toastShort(mContext, getResources().getString(R.string.not_master));
                }

                break;
        }
    }

    /**
     * 投粮成功后，刷新自动投粮页面
     *
     * @param petMachineBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoFeedSucess(PetMachineBus petMachineBus) {
        // Reacts only to events for this gateway uid and type code, and refetches only for the
        // automatic_feeding type.
        if (petMachineBus.getGateway_uid().equals(gateway_uid)
                && gatewayBean.getType_code().equals(petMachineBus.getType_code())) {
            if (petMachineBus.getType() != null && petMachineBus.getType().equals("automatic_feeding")) {
                getTimingTask();

            }

        }
    }

    /**
     * 智能宠物，自动投粮，成功
     *
     * @param petMachineBus
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedAutoSucess(PetMachineBus petMachineBus) {

        // Enable 0 marks the adapter's current row as disabled locally without a refetch, while
        // enable 1 means a task was set and the list is fetched again.
        if (petMachineBus.getType() != null && petMachineBus.getType().equals("automatic_feeding_task")
                && petMachineBus.getGateway_uid().equals(gateway_uid)
                && gatewayBean.getType_code().equals(petMachineBus.getType_code())) {


            if (petMachineBus.getEnable() == 0) {
                try {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SmartCommon.toastShort(mContext, getResources().getString(R.string.close_feed_sucess));
                            int positon = mAdapter.getPositon();
                            // Guards against an empty adapter; the row index comes from the
                            // adapter's own getPositon, not from mPosition.
                            if (mAdapter.getCount() > 0) {
                                ((TimingTaskBean) mAdapter.getItem(positon)).setEnable(0);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "feedAutoSucess异常" + e.getMessage());
                }
            } else if (petMachineBus.getEnable() == 1) {
                //添加成功
                SmartCommon.toastShort(mContext, getResources().getString(R.string.set_auto_feed_sucess));
                //重新获取闹钟列表
                getTimingTask();
            }

        }
    }

    /**
     * 网络连接操作
     *
     * @param netWorks
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        // Any non-null network value triggers a refetch, whatever the value is.
        String network = netWorks.getNetWork();
        if (network != null) {
            getTimingTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchGateway(GatewayBean bean) {
        // The bean is replaced even when null, but the ids and the refetch change only for a
        // non-null bean.
        this.gatewayBean = bean;
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
            gateway_uid = gatewayBean.getGateway_uid();
            getTimingTask();
        }
    }

    /**
     * 已喂食总数
     *
     * @param timeInMillis
     * @return
     */
    public int getHadFeedCount(long timeInMillis) {

        // Times are compared as strings, so both sides must share the zero-padded HH:mm layout
        // built below; unpadded, "9:05" would sort after "10:00".
        String nowTime = SmartTimeUtil.getTime(timeInMillis);

        int feedCount = 0;

        if (mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {
                TimingTaskBean timingTaskBean = mList.get(i);

                int number = timingTaskBean.getNumber();
                String hour = timingTaskBean.getHour();
                String min = timingTaskBean.getMinute();

                if (hour.length() == 1) {
                    hour = "0" + hour;
                }

                if (min.length() == 1) {
                    min = "0" + min;
                }
                String alarmTime = hour + ":" + min;

                // Example: hour "8" and minute "5" become "08:05", which is counted at "12:00"; a
                // task due exactly now is counted because of <=.
                if (alarmTime.compareTo(nowTime) <= 0) {
                    feedCount = feedCount + number;
                }
            }
        }
        return feedCount;
    }

    /**
     * 当天吃粮粮的总数
     *
     * @return
     */

    public int getTotalFeedCount() {
        // Sums the number field of every task regardless of time; an empty list gives 0.
        int feedCount = 0;
        if (mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {

                TimingTaskBean timingTaskBean = mList.get(i);
                int number = timingTaskBean.getNumber();
                feedCount = feedCount + number;
            }

        }

        return feedCount;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and timing_id are stored before the dialog opens because the delete command and
        // its confirmation handler read them later.
        if (gatewayBean != null && gatewayBean.getMaster() == 1) {
            mPosition = position;
            TimingTaskBean taskBean = mList.get(mPosition);
            timing_id = taskBean.getTiming_id();
            deleteDialog();

        } else {
            SmartCommon.toastShort(mContext, getResources().getString(R.string.not_master));
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void deleteDialog() {

        if (deDialog == null) {
            deDialog = new MyDialog(mContext);
            deDialog.setTitle(getResources().getString(R.string.sure_to_del));
            deDialog.setCancelButton(getResources().getString(R.string.cancel), null);
            deDialog.setOkButton("确定", new MyDialog.OkClickListener() {

                @Override
                public void onClick(View v) {
                    deDialog.dismiss();
                    sendDelTingCommond();
                }
            });
        }
        deDialog.show();
    }

    private void sendDelTingCommond() {

        // The delete command names the gateway as both the outer and the inner device, and the
        // task to remove by timing_id.
        String send = "{\n" +
                "\"msg_id\":123443,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gatewayBean.getType_code() + ",\n" +
                "  \"services\":{\n" +
                "   \"del_automatic_feeding_task\":{\n" +
                "        \"timing_id\":" + timing_id + "\n" +
                "   }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";


        LogUtils.e(TAG, "send==" + send);
        try {
            // Sending does not change the list; the row disappears only when delTimingSucess
            // receives the matching confirmation.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDelTingCommond异常" + e.getMessage());
            SmartCommon.toastShort(mContext, "删除失败");
        }

    }

    //删除投粮成功

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delTimingSucess(PetMachineBus petMachineBus) {
        try {

            // The timing_id check ignores confirmations for tasks other than the one last
            // long-pressed.
            if (petMachineBus.getType() != null && petMachineBus.getType().equals("del_automatic_feeding_task")
                    && petMachineBus.getGateway_uid().equals(gateway_uid)
                    && gatewayBean.getType_code().equals(petMachineBus.getType_code())
                    && petMachineBus.getTimiing_id() == timing_id) {

                SmartCommon.toastShort(mContext, getResources().getString(R.string.delete_auto_feed_sucess));


                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // After removing the row, the totals are recomputed from the shortened
                        // list and posted again, so the counters stay in step.
                        mList.remove(mPosition);
                        mAdapter.notifyDataSetChanged();

                        //移除后，吃粮总数
                        int totalFeedCount = getTotalFeedCount();
                        //已喂食总数
                        int hadFeedCount = getHadFeedCount(System.currentTimeMillis());

                        EventBus.getDefault().post(new FeedCount(totalFeedCount, hadFeedCount));

                    }
                });

            }
        } catch (Exception e) {

            LogUtils.e(TAG, "delTimingSucess 异常=" + e.getMessage());
        }
    }
}

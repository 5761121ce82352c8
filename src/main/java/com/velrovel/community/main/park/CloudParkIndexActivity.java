/*
 * Shows the user's unfinished parking records in a pull-to-refresh list and lets the list adapter
 * toggle a car's lock. The list loads from a signed POST on resume, on a pull gesture, and on each
 * NotifyCarBean bus event; each successful response replaces mList in place, notifies the adapter,
 * and switches between the list and the empty placeholder. A lock toggle sends one request and,
 * once it is accepted, schedules three status polls through the static MyHandler at 1, 2 and 3
 * seconds. The first poll that reports completion flips the row's status and cancels the others.
 * mList, isLockSuccess and the handler are shared across these callbacks, and bus registration and
 * the background service are paired between onCreate and onDestroy.
 */
package com.velrovel.community.main.park;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.bean.CarIndexBean;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.IsCarLockBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.IllegaQueryActivity;
import com.velrovel.community.main.park.Server.CarServer;
import com.velrovel.community.main.park.adapter.CloudParkIndexAdapter;
import com.velrovel.community.main.park.bean.NotifyCarBean;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudParkIndexActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "CloudParkIndexActivity";
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place rather than replaced; lockCar and islockCar index into it by adapter position.
     */
    private List<CarIndexBean> mList = new ArrayList<>();
    private CloudParkIndexAdapter mAdapter;
    private LinearLayout no_notpay_record;//没有未支付记录
    private String openid;
    /**
     * Reset to false when a lock request is accepted and set to true when a poll sees completion;
     * read only by the third poll's exception path, so a late failure does not show a timeout
     * toast after a success.
     */
    private boolean isLockSuccess;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Intent serviceIntent;
    /**
     * Static and reassigned on every onCreate; it holds the activity only through a weak reference
     * inside MyHandler.
     */
    private static MyHandler handler;
    /**
     * Start time of the latest list request, used to measure how long the response took.
     */
    private long loadingTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudparkindex);
        // Only warns; setup continues and requests are still sent without a network.
        if (!NetworkUtils.isNetworkAvailable(CloudParkIndexActivity.this, false)) {
            Common.toastShort(CloudParkIndexActivity.this, "当前没有网络，请开启手机网络！");
        }
        // Created before any request is sent, because both response callbacks post messages to it.
        handler = new MyHandler(CloudParkIndexActivity.this);
        EventBus.getDefault().register(this);
        // Read once here and sent as open_id in the list and lock requests; initView runs after
        // this because the adapter also receives it.
        openid = BaseApplication.getSharedPreferencesAuthor().getString(
                "openid", "");
        initView();
        //开启判断是否收到车辆进入信息服务
        serviceIntent = new Intent(CloudParkIndexActivity.this, CarServer.class);
        // Started with the same intent that onDestroy later passes to stopService.
        startService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from any
        // tile's screen reloads the list.
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no bus events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        //停止服务
        stopService(serviceIntent);
    }

    /**
     * Wires the tile clicks, then the list, its spacing and the refresh gesture. It ends by
     * calling norecord, which shows the placeholder because mList is still empty at this point.
     */
    private void initView() {
        TitleView titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        RelativeLayout park_month = (RelativeLayout) findViewById(R.id.park_month);
        RelativeLayout park_card = (RelativeLayout) findViewById(R.id.park_card);
        RelativeLayout park_record = (RelativeLayout) findViewById(R.id.park_record);
        RelativeLayout park_find = (RelativeLayout) findViewById(R.id.park_find);
        RelativeLayout park_neaby = (RelativeLayout) findViewById(R.id.park_neaby);
        RelativeLayout park_setting = (RelativeLayout) findViewById(R.id.park_setting);
        no_notpay_record = (LinearLayout) findViewById(R.id.no_notpay_record);

        park_month.setOnClickListener(this);
        park_card.setOnClickListener(this);
        park_record.setOnClickListener(this);
        park_find.setOnClickListener(this);
        park_neaby.setOnClickListener(this);
        park_setting.setOnClickListener(this);


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(CloudParkIndexActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The pixel gap passed to SpaceItemDecoration, applied between rows.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
        mAdapter = new CloudParkIndexAdapter(CloudParkIndexActivity.this, mList, openid, dialog);
        mRecyclerView.setAdapter(mAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        //绑定监听
        swipeRefreshLayout.setOnRefreshListener(this);
        norecord();
    }

    @Override
    public void onRefresh() {
        // A pull gesture uses the same load path as onResume.
        getDataFromNet();
    }


    /**
     * Chooses between the list and the placeholder purely by mList size; it is called after
     * initView and after each successful load.
     */
    private void norecord() {
        if (mList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            no_notpay_record.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            no_notpay_record.setVisibility(View.GONE);
        }
    }

    private void getDataFromNet() {
        // Posted to the view's queue so the spinner is switched on after the layout is attached
        // and laid out, not while onResume is still running.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        loadingTime = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("open_id", openid);
        String paramJSON = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        // Every request here uses the same four-field envelope: a JSON param string, a timestamp,
        // version "1.0", and a signature computed over the timestamp and that param string.
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("v", "1.0");
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(CloudParkIndexActivity.this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/getUnfinishedRecord",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            // When the response arrives in under 2 seconds, a what-1 message
                            // clears the spinner 2 seconds later. For example, a response after
                            // 500 ms makes the handler clear it about 2500 ms after the request
                            // started.
                            long loading = System.currentTimeMillis() - loadingTime;
                            if (loading < 2000) {
                                handler.sendEmptyMessageDelayed(1, 2000);
                            }
                            int resultCode = jsonMessage.getCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            // On code 200 the old rows are always discarded. A null or empty parse
                            // leaves mList empty, and norecord then shows the placeholder.
                            if (resultCode == 200) {
                                swipeRefreshLayout.setRefreshing(false);
                                mList.clear();
                                List<CarIndexBean> indexBeen = JSON.parseArray(jsonMessage.getData(), CarIndexBean.class);
                                if (indexBeen != null && indexBeen.size() > 0) {
                                    mList.addAll(indexBeen);
                                }
                                mAdapter.notifyDataSetChanged();
                                norecord();
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                Common.toastShort(CloudParkIndexActivity.this, jsonMessage.getMsg());
                            }
                        } catch (Exception e) {
                            // A parse or other failure only stops the spinner and logs; the list
                            // is left as it was.
                            swipeRefreshLayout.setRefreshing(false);
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors leave the list unchanged and show no message.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(CloudParkIndexActivity.this).addQueue(request);
    }

    /**
     * 开关锁
     */
    public void lockCar(final int position) {
        // Toggles the lock of the row at position, which must be a valid index into mList. The
        // loading dialog shown below stays up until a poll resolves or a request fails.
        if (!NetworkUtils.isNetworkAvailable(CloudParkIndexActivity.this, false)) {
            Common.toastShort(CloudParkIndexActivity.this, "当前没有网络，请稍后再试！");
            return;
        }
        showLoadingDialog("请稍后...");
        final CarIndexBean bean = mList.get(position);
        // num lies in [1, 10), so rand is always six digits (100000 to 999999). For example, num
        // 5.23417 gives 523417, which is appended to the millisecond timestamp to form msg_id.
        double num = Math.random() * 9.0D + 1.0D;
        int rand = (int) (num * 100000.0D);
        Map<String, Object> map = new HashMap<String, Object>();
        String msg_id = System.currentTimeMillis() + "";
        map.put("msg_id", msg_id+rand);
        map.put("open_id", openid);
        //每秒查询一次，共查询三次
        final Bundle bundle1 = new Bundle();
        bundle1.putString("msg_id", msg_id+rand);
        final Message message1 = new Message();
        message1.what = 2;
        message1.arg1 = position;
        message1.arg2 = 1;
        message1.setData(bundle1);

        final Bundle bundle2 = new Bundle();
        bundle2.putString("msg_id", msg_id+rand);
        final Message message2 = new Message();
        message2.what = 2;
        message2.arg1 = position;
        message2.arg2 = 2;
        message2.setData(bundle2);

        final Bundle bundle3 = new Bundle();
        bundle3.putString("msg_id", msg_id+rand);
        final Message message3 = new Message();
        message3.what = 2;
        message3.arg1 = position;
        message3.arg2 = 3;
        message3.setData(bundle3);

        // op_type is 1 when the row's status is 1 and 0 for any other status; a completed poll
        // then flips status between 1 and 3.
        int op_type = 0;
        if (bean.getStatus() == 1) {
            op_type = 1;
        }
        map.put("op_type", op_type);
        map.put("parking_id", bean.getParkingID());
        map.put("card", bean.getCard());
        String paramJSON = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("v", "1.0");
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(CloudParkIndexActivity.this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/opLock",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            int resultCode = jsonMessage.getCode();
                            LogUtils.d(TAG, "resultCode==" + resultCode);
                            // Code 200 only means the operation was accepted; the result is polled
                            // 1, 2 and 3 seconds after this response.
                            if (resultCode == 200) {
                                isLockSuccess = false;
                                handler.sendMessageDelayed(message1, 1000);
                                handler.sendMessageDelayed(message2, 2000);
                                handler.sendMessageDelayed(message3, 3000);
                            } else {
                                // A rejection ends the flow at once: no polls are scheduled, and
                                // the dialog closes with the server's message.
                                dismissLoadingDialog();
                                Common.toastShort(CloudParkIndexActivity.this, jsonMessage.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //状态还原
                dismissLoadingDialog();
                // The class is compared exactly, so only a plain TimeoutError gets the timeout
                // message and every other error gets the generic one.
                if (error.getClass() == TimeoutError.class) {
                    Common.toastShort(CloudParkIndexActivity.this, "请求超时！");
                } else {
                    Common.toastShort(CloudParkIndexActivity.this, "网络有点慢，请稍后再试！");
                }
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(CloudParkIndexActivity.this).addQueue(request);
    }

    /**
     * 判断是否开关锁
     */
    public void islockCar(final int position, String msg_id, final int ntime) {
        // Queries the outcome of the operation identified by msg_id; ntime is the attempt number
        // from the message's arg2, and 3 marks the last poll.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msg_id", msg_id);
        String paramJSON = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("v", "1.0");
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(CloudParkIndexActivity.this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/getOpTask",
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            int resultCode = jsonMessage.getCode();
                            if (resultCode == 200) {//成功
                                IsCarLockBean lock = JSON.parseObject(jsonMessage.getData(), IsCarLockBean.class);
                                // Processing state 2 means done. The row's status flips, with 1
                                // becoming 3 and anything else becoming 1, the adapter redraws,
                                // and any what-2 messages still queued are removed so the
                                // remaining polls never run.
                                if (lock.getProcessing_state() == 2) {
                                    dismissLoadingDialog();
                                    isLockSuccess = true;
                                    CarIndexBean indexBean = mList.get(position);
                                    int status = indexBean.getStatus();
                                    if (status == 1) {
                                        indexBean.setStatus(3);
                                    } else {
                                        indexBean.setStatus(1);
                                    }
                                    mList.set(position, indexBean);
                                    mAdapter.notifyDataSetChanged();
                                    handler.removeMessages(2);
                                } else if (lock.getProcessing_state() == 3 || ntime == 3) {
                                    handler.removeMessages(2);
                                    dismissLoadingDialog();
                                    if(ntime == 3){
                                        Common.toastShort(CloudParkIndexActivity.this, "请求超时！");
                                    }else{
                                        Common.toastShort(CloudParkIndexActivity.this, lock.getProcessing_result());
                                    }
                                }
                            } else if (ntime == 3) {
                                dismissLoadingDialog();
                                Common.toastShort(CloudParkIndexActivity.this, jsonMessage.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception==" + e.getMessage());
                            // A failure on the last poll reports a timeout unless an earlier poll
                            // already succeeded.
                            if (ntime == 3 && !isLockSuccess) {
                                dismissLoadingDialog();
                                Common.toastShort(CloudParkIndexActivity.this, "请求超时！");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //状态还原
                dismissLoadingDialog();
            }
        }, paramMap, "1");
        SingleRequestQueue.getInstance(CloudParkIndexActivity.this).addQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its own screen, and ids without a case here do nothing.
        switch (v.getId()) {
            case R.id.park_month://月卡套餐
                Intent month = new Intent(CloudParkIndexActivity.this, MyMonthCardActivity.class);
                startActivity(month);
                break;
            case R.id.park_card://车与车牌号绑定
                Intent card = new Intent(CloudParkIndexActivity.this, MyCarActivity.class);
                startActivity(card);
                break;
            case R.id.park_record://进出场记录
                Intent record = new Intent(CloudParkIndexActivity.this, CarEntryRecordActivity.class);
                startActivity(record);
                break;
            case R.id.park_find://违章查询
                Intent find = new Intent(CloudParkIndexActivity.this, IllegaQueryActivity.class);
                // The violation screen receives the page to load and an origin marker as extras.
                find.putExtra("url", "https://api.parking.example/ResourceApi/violations.html#/index");
                find.putExtra("from", "activity");
                startActivity(find);
                break;
            case R.id.park_neaby://附近车场
                Intent nearby = new Intent(CloudParkIndexActivity.this, ParkingNearbyActivity.class);
                startActivity(nearby);
                break;
        }
    }

    /**
     * Delivered on the main thread for each NotifyCarBean event. It reloads the list now and again
     * 5 seconds later through a what-0 message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectBus(NotifyCarBean bus) {
        getDataFromNet();
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive, and
     * drops messages once it has been collected. The what codes are 0 to reload the list, 1 to
     * stop the spinner, and 2 to run one lock poll, with arg1 as the row and arg2 as the attempt.
     */
    static class MyHandler extends Handler {
        WeakReference<CloudParkIndexActivity> mActivityReference;
        MyHandler(CloudParkIndexActivity activity) {
            mActivityReference = new WeakReference<CloudParkIndexActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CloudParkIndexActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.getDataFromNet();
                } else if (msg.what == 1) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                } else if (msg.what == 2) {
                    Bundle data = msg.getData();
                    String msg_id = data.getString("msg_id");
                    activity.islockCar(msg.arg1, msg_id, msg.arg2);
                }
            }
        }
    }


    /**
     * Adds space pixels above every row except the one at position 0, so the gap appears only
     * between rows and never above the first one.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }


}

/*
 * Shows the signed-in user's cars in a list and lets them add or delete cars, all through signed
 * POST requests keyed by the openid stored in the author preferences. onCreate reads the openid,
 * binds the adapter to mList, starts the first fetch and then wires the listeners. getDataFromNet
 * runs again on pull-down, on the retry button and on every return from the add-car screen. mList
 * is the shared state: the adapter draws it, a fetch replaces its contents, a delete removes one
 * entry, and its size decides the three-car limit and whether the loading or empty views appear.
 * initDelDialog asks for confirmation before delMyCar sends the delete request.
 */
package com.velrovel.community.main.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.MyCarBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.MyConstants;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.adapter.MyCarAdapter;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.MyListView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyCarActivity";
    private Context context;
    private TitleView titlebar;
    private MyListView lv_mycar;
    private Button ll_add_car;
    private MyCarAdapter mAdapter;
    private List<MyCarBean> mList;
    private InsideLoading loading;
    private LinearLayout no_car;
    private String openid;
    private PullToRefreshScrollView pull_mycar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycar);
        context = this;
        // The openid defaults to an empty string when nothing is stored, and it is sent as open_id
        // in both the list and the delete payloads.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // The list must exist before initView, because the adapter is built around this same list
        // object. Later clear, addAll and remove calls change it in place, so the adapter only has
        // to be notified.
        mList = new ArrayList<>();
        initView();
        // The first request is queued before the retry and pull-refresh listeners are attached.
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }

        });
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                skipToAddCarActivity();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDataFromNet();
            }
        });
        // Pull-down reloads the whole list; the pull-up callback is left empty.
        pull_mycar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    private void initData() {
        getDataFromNet();
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        no_car = (LinearLayout) findViewById(R.id.no_car);
        loading = (InsideLoading) findViewById(R.id.loading);
        ll_add_car = (Button) findViewById(R.id.ll_add_car);
        // The add button goes through this activity's onClick, which leads to the same limit check
        // as the title bar's right menu.
        ll_add_car.setOnClickListener(this);
        lv_mycar = (MyListView) findViewById(R.id.lv_mycar);
        pull_mycar = (PullToRefreshScrollView) findViewById(R.id.pull_mycar);
        // A null divider removes the separator lines between car rows.
        lv_mycar.setDivider(null);
        mAdapter = new MyCarAdapter(this, mList);
        lv_mycar.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_car:
                skipToAddCarActivity();
                break;
            default:
                break;
        }
    }

    private void skipToAddCarActivity() {
        // The limit is checked against the locally loaded list. With 3 cars a toast is shown and
        // nothing opens; with 2 the add screen starts. Before the first fetch fills the list, its
        // size is 0, so the check always passes.
        if (mList.size() >= 3) {
            SmartCommon.toastShort(this, "最多只能添加三辆车辆哦");
        } else {
            Intent intent = new Intent(this, AddCarActivity.class);
            // MyConstants.ADD_CAR is the request code that onActivityResult matches to trigger a
            // reload.
            startActivityForResult(intent, MyConstants.ADD_CAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so backing out of the add screen also
        // reloads the list.
        switch (requestCode) {
            case MyConstants.ADD_CAR:
                getDataFromNet();
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求获取数据
     */
    private void getDataFromNet() {
        // Without a network, the failed overlay is shown only when there is nothing on screen, so
        // cars that are already loaded stay visible. onRefreshComplete always stops the pull
        // spinner.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                no_car.setVisibility(View.GONE);
                loading.hideFailedTips(pull_mycar, "当前没有网络，请稍后再试！");
            }
            pull_mycar.onRefreshComplete();
        } else {
            // The full-screen loading overlay appears only while the list is empty. A pull refresh
            // over existing cars keeps them shown until the response arrives.
            if (mList.size() == 0) {
                loading.setVisibility(View.VISIBLE);
                no_car.setVisibility(View.GONE);
                loading.showLoadingTips(pull_mycar, "玩命加载中...");
            }
            // The payload is the JSON of open_id, signed together with the current timestamp. The
            // signature, the timestamp, version 1.0 and the unsigned JSON all go into the request
            // parameter map.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("open_id", openid);
            String paramJSON = JSONUtils.jsonConvertObject(map);
            String time = TimeUtils.getTime();
            String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sign", oriSign);
            paramMap.put("timestamp", time);
            paramMap.put("v", "1.0");
            paramMap.put("param", paramJSON);
            Request<JSONMessage> request = new AuthorPostRequest(this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/getMyCars", new Response.Listener<JSONMessage>() {

                @Override
                public void onResponse(JSONMessage response) {
                    try {
                        int resultCode = response.getCode();
                        // The loading tips and the pull spinner are cleared before the code is
                        // checked, so they end on every parsed response.
                        loading.hideLoadingTips(pull_mycar);
                        LogUtils.d(TAG, "resultCode==" + resultCode);
                        pull_mycar.onRefreshComplete();
                        // On code 200 the data is parsed with fastjson into MyCarBean objects. The
                        // list is cleared only after parsing, so a parse exception leaves the old
                        // cars in place. A null or empty result switches to the empty-state view.
                        if (resultCode == 200) {
                            List<MyCarBean> myCarBeen = JSON.parseArray(response.getData(), MyCarBean.class);
                            mList.clear();
                            if (myCarBeen != null && myCarBeen.size() > 0) {
                                mList.addAll(myCarBeen);
                            } else {
                                loading.setVisibility(View.GONE);
                                no_car.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // On any code other than 200 the server message is toasted and the
                            // current list is kept unchanged.
                            Common.toastShort(context, response.getMsg());
                            no_car.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response is only logged, and the
                        // empty-state view is hidden.
                        no_car.setVisibility(View.GONE);
                        LogUtils.d(TAG, "Exception==" + e.getMessage());
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pull_mycar.onRefreshComplete();
                    no_car.setVisibility(View.GONE);
                    // The failed overlay appears only when the list is empty; otherwise the user
                    // just sees a toast.
                    if (mList.size() == 0) {
                        loading.hideFailedTips(pull_mycar, "网络有点慢，请稍后再试！");
                    }
                    // The class is compared exactly, so only a plain TimeoutError gets the timeout
                    // toast, and every other error gets the generic slow-network toast.
                    if (error.getClass() == TimeoutError.class) {
                        Common.toastShort(context, "请求超时！");
                    } else {
                        no_car.setVisibility(View.GONE);
                        Common.toastShort(context, "网络有点慢，请稍后再试！");
                    }
                }


            }, paramMap, "1");
            SingleRequestQueue.getInstance(context).addQueue(request);
        }
    }

    /**
     * 初始化删除车辆提示对话框
     */
    public void initDelDialog(final int positon) {
        // The index positon is passed unchanged to delMyCar once the user taps OK. The dialog is
        // dismissed first, so it is gone before the request is queued.
        final MyDialog mdialog = new MyDialog(this);
        mdialog.setTitle("确认要删除已添加车辆？");
        mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
                delMyCar(positon);

            }
        });
        mdialog.show();
    }

    private void delMyCar(final int position) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("open_id", openid);
        // position must be a valid index into mList when this runs, because the car's id is read
        // from that entry. The delete payload is signed the same way as the list request.
        map.put("id", mList.get(position).getId());
        String paramJSON = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("v", "1.0");
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(this, "https://api.parking.example/ResourceApi/authorized_api/v1//new/appParking/deleteMyCar", new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage response) {
                try {
                    int resultCode = response.getCode();
                    LogUtils.d(TAG, "delMyCar resultCode==" + resultCode);
                    if (resultCode == 200) {
                        // The entry at the index captured when the request was built is removed
                        // locally instead of refetching the whole list.
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        Common.toastShort(context, "删除成功！");
                        // Deleting the last car switches to the empty-state view.
                        if (mList.size() == 0) {
                            loading.setVisibility(View.GONE);
                            no_car.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Common.toastShort(context, response.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "delMyCar Exception==" + e.getMessage());
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Delete failures only produce a toast, and the list is left untouched.
                if (error.getClass() == TimeoutError.class) {
                    Common.toastShort(context, "请求超时！");
                } else {
                    Common.toastShort(context, "网络有点慢，请稍后再试！");
                }
            }


        }, paramMap, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }
}

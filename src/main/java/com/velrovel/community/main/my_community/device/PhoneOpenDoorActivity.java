/*
 * Shows the user's devices in a grid, read from the local GatewayDao. getDevice clears devicelist
 * and calls selectListByOpenid1 with the stored openid and the codes "0301" and "0302". It then
 * switches the InsideLoading view between its loading, hidden and failed states and redraws the
 * grid. onCreate, the retry button and pull-down all reach getDevice. Pull-down goes through
 * MyHandler, so the reload and onRefreshComplete run from a queued message after the listener
 * returns. Tapping a device only logs its gateway uid.
 */
package com.velrovel.community.main.my_community.device;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.GatewayVO;
import com.velrovel.community.dao.GatewayDao;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.device.adapter.PhoneOpenDoorAdapter;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of door devices loaded from the local database for this openid. Pulling down refreshes
 * the time label and reloads the grid.
 */
public class PhoneOpenDoorActivity extends BaseActivity {
    private TitleView titleBar;

    private GatewayDao dd;

    private static final String TAG = "PhoneOpenDoorActivity";
    private InsideLoading loading;

    private String openid;

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private PhoneOpenDoorAdapter mAdapter;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Handed to PhoneOpenDoorAdapter at creation, so getDevice refills this same list in place
     * instead of replacing it.
     */
    private List <GatewayVO> devicelist=new ArrayList<>();
    private MyHandler handler=new MyHandler(this);
    /**
     * Holds the activity through a WeakReference, so a queued message does nothing once the
     * activity has been collected. Every message, whatever its what value, reloads the devices and
     * ends the refresh.
     */
    static class MyHandler extends Handler{
        WeakReference<Activity> mActivityReference;
        MyHandler(Activity activity){
            this.mActivityReference= new WeakReference<Activity>(activity);

        }
        @Override
        public void handleMessage(Message msg) {
            final Activity activity= mActivityReference.get();
            if(activity!=null){
            ((PhoneOpenDoorActivity)activity).getDevice();

            ((PhoneOpenDoorActivity)activity).mPullRefreshGridView.onRefreshComplete();
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_phone_open_door);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");

        dd = new GatewayDao(this);

        initView();

        // initView must run first, because getDevice uses loading, mPullRefreshGridView and
        // mAdapter, which initView sets.
        getDevice();
    }

    private void initTopView(){
        titleBar=(TitleView)findViewById(R.id.titlebar);

        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }
    private void getDevice(){
        loading.showLoadingTips(mPullRefreshGridView, "玩命加载中...");

        //从数据库查询设备
        devicelist.clear();
        List <GatewayVO> obj= dd.selectListByOpenid1(openid,new String[]{"0301","0302"});

        // A null or empty result shows the failed tip, whose retry runs getDevice again; any rows
        // hide the tip.
        if (obj!=null&&obj.size()>0) {
            loading.hideLoadingTips(mPullRefreshGridView);
        } else {

            loading.showFailedTips(mPullRefreshGridView, "您没有设备");
        }
        // The null check keeps addAll from being called on null; an empty result leaves devicelist
        // empty and the grid blank.
        if (obj!=null) {
            devicelist.addAll(obj);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        initTopView();

        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getDevice();
            }
        });

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_door);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Sets the label to the current date and time; the handler then reloads device data and ends the refresh.
                String label = DateUtils.formatDateTime(PhoneOpenDoorActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The message code 0 is never read by MyHandler; any message triggers the same
                // reload.
                handler.sendEmptyMessage(0);
            }
        });

        // 可见项切换时监听，可实现分页与加载更多
        mPullRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

            }
        });
        mGridView = mPullRefreshGridView.getRefreshableView();

        mAdapter =new PhoneOpenDoorAdapter(this,devicelist);
        swingBottomInAnimationAdapter =new SwingBottomInAnimationAdapter(mAdapter);
        swingBottomInAnimationAdapter.setAbsListView(mGridView);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new DeviceListViewItemClickListener());
    }

    class DeviceListViewItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                long id) {
           // The position indexes devicelist directly, since the grid is given mAdapter over that
           // list.
           LogUtil.i(TAG,"send "+devicelist.get(postion).getGateway_uid() +" data=CardDataUpdate");
        }
    }
}

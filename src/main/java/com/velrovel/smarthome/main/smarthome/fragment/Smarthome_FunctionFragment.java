/*
 * Shows a pull-to-refresh expandable list with one group per entry of names, and every group is
 * kept expanded. The list field is shared by the adapter, by getData and by the child-click
 * handler. getData rebuilds the groups and runs in four cases: on resume when the stored openid
 * differs from the last one seen, from the loading view's retry, and from MHandler on message 1.
 * Tapping a child reads that device's type code and opens the matching control screen, passing
 * device_uid and, for some types, gateway_id. The inflated view is cached and reused across
 * onCreateView calls.
 */
package com.velrovel.smarthome.main.smarthome.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_CoffeeActivityAudio;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_CoffeeActivityThermos;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_FanRemoteControlActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_LightColorControlActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_LightSmartLedActivity;
import com.velrovel.smarthome.main.smarthome.fragment.adapter.FunctionExpandableListAdapter;
import com.velrovel.smarthome.main.smarthome.infrared.Smarthome_AlarmMessageActivity;
import com.velrovel.smarthome.main.smarthome.infrared.Smarthome_CurtainControlActivity;
import com.velrovel.smarthome.main.smarthome.infrared.Smarthome_SingleCurtainControlActivity;
import com.velrovel.smarthome.network.GetDeviceData;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表
 */

public class Smarthome_FunctionFragment extends Smarthome_BaseFragment {

    /**
     * Group titles. getData makes one group per entry in this order, so index i here becomes group
     * position i.
     */
    private String[] names={"照明管理","家电控制","防盗"};
    /**
     * Type codes grouped by row, one row per names entry at the same index. For example, the first
     * row holds 2001–2004, the codes onChildClick sends to the two light screens.
     */
    private String[][] parmes={{"2001","2002","2003","2004"}, {"2201", "2401","2601", "2602", "2701", "2901"},
    {"2801", "2802", "2803", "2804", "2805","5a01","5a02","5a03","5a04","5a05"}};

    /**
     * Cached after the first inflate so later onCreateView calls return the same view and its
     * state.
     */
    private View view;
    private ExpandableListView expandableListView;
    private InsideLoading loading;
    private MHandler handler;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private String openid;
    /**
     * Read from the hosting activity's intent, and 0 when the extra is absent.
     */
    private int gateway_id;
    private Context context;
    private FunctionExpandableListAdapter mAdapter;
    /**
     * Backing data: the adapter renders it, getData rebuilds it, and onChildClick indexes into it
     * by group position.
     */
    private List<FunctionVO> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, reading the intent, creating the handler and wiring listeners happen only the
        // first time; later calls skip straight to detaching and returning the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_fragment_function, null);
            gateway_id = getActivity().getIntent().getIntExtra("gateway_id", 0);
            context = getActivity();
            handler = new MHandler(getActivity());
            initView();
        }
        // A cached view can still be attached to the previous container, and Android throws if a
        // view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String oenid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        // Reloads only when the account changed. On the first resume the field is null, so
        // "".equals(null) is false and a load runs; resuming again with the same id skips it.
        if (!oenid.equals(openid)) {
            openid = oenid;
            getData();
        }
    }

    private void initView() {
        loading = (InsideLoading) view.findViewById(R.id.linear_loading);
        // The retry button on the failure tips simply reruns getData.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getData();
            }
        });
        mPullRefreshListView = (PullToRefreshExpandableListView) view.findViewById(R.id.function_exlistview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Builds an abbreviated date-and-time label for the pull header.
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                GetDeviceData data=new GetDeviceData(context);
            }
        });
        // The ExpandableListView that the pull-to-refresh widget wraps; the adapter and click
        // listeners go on it, not on the wrapper.
        expandableListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new FunctionExpandableListAdapter(context, list);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so the groups getData expands cannot be
                // collapsed by tapping them.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Resolves the tapped device from the group's deviceList at childPosition, so that
                // list must be filled for the group before children can be clicked.
                UserDeviceVO userDeviceVo = list.get(groupPosition).deviceList.get(childPosition);
                String type_code = userDeviceVo.getType_code();
                // Dispatches on the type code. Codes 2001–2003 share the colour-light screen, and
                // 2004 gets the LED screen; both receive gateway_id and device_uid.
                if (type_code.equals("2001")||type_code.equals("2002")||type_code.equals("2003")){
                    Intent curIntent = new Intent(context, Smarthome_LightColorControlActivity.class);
                    curIntent.putExtra("gateway_id",userDeviceVo.getGateway_id());
                    curIntent.putExtra("device_uid",userDeviceVo.getDevice_uid());
                    context.startActivity(curIntent);
                }else if (type_code.equals("2004")){
                    Intent curIntent = new Intent(context, Smarthome_LightSmartLedActivity.class);
                    curIntent.putExtra("gateway_id",userDeviceVo.getGateway_id());
                    curIntent.putExtra("device_uid",userDeviceVo.getDevice_uid());
                    context.startActivity(curIntent);
                }else if(type_code.equals("2201")){
                }else if (type_code.equals("2401")){
                    context.startActivity(new Intent(context, Smarthome_CoffeeActivityAudio.class).
                            putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2602")){
                    // Code 2602 opens the curtain screen and 2601 the single-curtain screen; both
                    // pass device_uid and gateway_id.
                    context.startActivity(new Intent(context, Smarthome_CurtainControlActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid())
                            .putExtra("gateway_id",userDeviceVo.getGateway_id()));
                }else if (type_code.equals("2601")){
                    context.startActivity(new Intent(context, Smarthome_SingleCurtainControlActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid())
                            .putExtra("gateway_id",userDeviceVo.getGateway_id()));
                }else if (type_code.equals("2801")){
                        // Codes 2801 through 2805 each open the same alarm-message screen with
                        // only device_uid.
                        context.startActivity(new Intent(context, Smarthome_AlarmMessageActivity.class)
                                .putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2802")){
                    context.startActivity(new Intent(context, Smarthome_AlarmMessageActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2803")){
                    context.startActivity(new Intent(context, Smarthome_AlarmMessageActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2804")){
                    context.startActivity(new Intent(context, Smarthome_AlarmMessageActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2805")){
                    context.startActivity(new Intent(context, Smarthome_AlarmMessageActivity.class)
                            .putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2701")){
                // Code 2701 opens the thermos screen and 2901 the fan remote; both receive
                // device_uid alone.
                context.startActivity(new Intent(context, Smarthome_CoffeeActivityThermos.class).
                        putExtra("device_uid", userDeviceVo.getDevice_uid()));
                }else if (type_code.equals("2901")){
                    context.startActivity(new Intent(context,Smarthome_FanRemoteControlActivity.class)
                            .putExtra("device_uid",userDeviceVo.getDevice_uid()));
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        // Removes the default expand arrow; with groups always open it would carry no meaning.
        expandableListView.setGroupIndicator(null);
    }

    /**
     * Clears list and appends one FunctionVO per title, so the groups are rebuilt rather than
     * added again.
     */
    private void getData(){
        list.clear();
        if (names.length<=0){
            loading.showLoadingTips(expandableListView, "加载中...");
        }

        for (int i=0;i<names.length;i++){
            FunctionVO fvo= new FunctionVO();
            fvo.id=i;
            fvo.name=names[i];
            list.add(fvo);
        }

        // The loop adds names.length entries, three here, so this takes the else branch and hides
        // the loading tips.
        if (list.size()<=0){
            loading.showFailedTips(expandableListView, "您未绑定设备");
        }else {
            loading.hideLoadingTips(expandableListView);
        }
        // The adapter is notified before expanding, so the list knows the new group count when
        // expandGroup(i) is called for each index.
        mAdapter.notifyDataSetChanged();

        // Expands groups 0..size-1; together with the consumed group click they stay open.
        for (int i=0;i<list.size();i++){
            expandableListView.expandGroup(i);
        }
    }

    /**
     * One group: id is its index in names, name its title, and deviceList the rows shown as its
     * children.
     */
    public class FunctionVO{
        public int id;
        public String name;
        public List<UserDeviceVO> deviceList;
    }

    /**
     * The handler is created in onCreateView, so it runs on the main thread. It holds the activity
     * only weakly, so a queued message does not keep the activity alive.
     */
    class MHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 ends the pull animation, then rebuilds the groups through
                        // getData.
                        mPullRefreshListView.onRefreshComplete();
                        list.clear();
                        getData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

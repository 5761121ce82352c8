/*
 * Lets the user pick devices, grouped by type, to add to a smart scene, and submits the choice to
 * the server. onCreate reads the scene id from the intent. initView wires the title bar, the
 * loading view and the expandable list, and getData then fills four parallel structures:
 * groupName, the per-group device lists, and isSelectList and isOpenList, which hold one
 * single-entry map per device keyed by its id. The adapter and the child click handler read and
 * toggle those maps by group and child position. The title bar's right menu turns the selected
 * entries into a bracketed list string that submitDeviceList posts.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.CheckSwitchButton;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加情景设备
 */
@TargetApi(19)
public class Smarthome_AddSceneDeviceActivity extends Smarthome_BaseActivity
        implements TitleView.OnGoBackListener,
        TitleView.OnRightMenuListener {

    private TitleView titleBar;
    private ExpandableListView lv_all_device;
    private SelectDeviceAdapter mAdapter;
    private List<String> groupName;
    private InsideLoading loading;

    /**
     * Parallel to list: isSelectList.get(g).get(c) is a one-entry map from the id of device c in
     * group g to whether it is selected. The indices must stay aligned with list, or lookups hit
     * the wrong device or go out of range.
     */
    private List<List<Map<Integer, Boolean>>> isSelectList = new ArrayList<List<Map<Integer, Boolean>>>();
    /**
     * Same shape as isSelectList, recording the on/off state set through each row's switch.
     */
    private List<List<Map<Integer, Boolean>>> isOpenList = new ArrayList<List<Map<Integer, Boolean>>>();
    private List<List<UserDeviceVO>> list = new ArrayList<List<UserDeviceVO>>();
    /**
     * Device type codes per group; row i pairs with name[i] as the group label, so both arrays
     * must keep the same length and order.
     */
    private String[][] title = {{"2001", "2002", "2003", "2004"}, {"2201", "2401", "2601", "2602"}, {"2801", "2802",
            "2803", "2804", "2805", "5a01", "5a02", "5a03", "5a04", "5a05"}}; // 设备类型
    private String[] name = {"照明", "家电", "防盗"};

    private int gateway_id;
    private String openid;
    private int smart_scene_id;

    private String command_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_scene_device);
        // The intent must carry extras, because getExtras is dereferenced directly; getInt yields
        // 0 for a missing key.
        gateway_id = getIntent().getExtras().getInt("gateway_id");
        smart_scene_id = getIntent().getExtras().getInt("smart_scene_id");

        // Falls back to an empty string when no openid was stored.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_AddSceneDeviceActivity.this).getString("openid",
                "");
        // initView must run before getData, which uses the loading view, list view and adapter
        // that initView creates.
        initView();
        getData();
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);
    }

    /**
     * Posts the scene id and the serialized device list. Result code 1 closes the screen; any
     * other code only shows a failure toast and leaves the screen open so the user can submit
     * again.
     */
    private void submitDeviceList(int smart_scene_id, String device_date) {
        String url = "http://203.0.113.10/homeapi/api/SmartHome/add_scene_device";
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("scene_id", smart_scene_id+"");
        map.put("device_data", device_date);
        Request<JSONMessage> request = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            finish();
                        } else {
                            SmartCommon.ToastShort(Smarthome_AddSceneDeviceActivity.this, "提交失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Exact class comparison: only a ConnectTimeoutError itself gets the
                        // timeout message, and every other error, subclasses included, is logged
                        // and shown as a network failure.
                        if (volleyError.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(Smarthome_AddSceneDeviceActivity.this, "服务器连接超时！");
                        } else {
                            LogUtil.e("", "访问失败", volleyError);
                            SmartCommon.ToastShort(Smarthome_AddSceneDeviceActivity.this, "连接失败，请查看网络设置");
                        }
                    }
                }, map, "1");
        // Queued on the shared request queue obtained with the application context.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void initView() {
        initTopView();
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry from the failure view reruns getData.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getData();
            }
        });
        lv_all_device = (ExpandableListView) findViewById(R.id.lv_all_device);
        mAdapter = new SelectDeviceAdapter(this);
        lv_all_device.setAdapter(mAdapter);
        lv_all_device.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Reads the selection flag through the same group and child indices used by list,
                // stores its inverse, then refreshes the list so the row's checkbox is redrawn.
                boolean isSelected = isSelectList.get(groupPosition).get(childPosition).get(list.get(groupPosition)
                        .get
                                (childPosition).getId());
                if (isSelected) {
                    isSelectList.get(groupPosition).get(childPosition).put(list.get(groupPosition).get
                            (childPosition).getId(), false);
                } else {
                    isSelectList.get(groupPosition).get(childPosition).put(list.get(groupPosition).get
                            (childPosition).getId(), true);
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * For each type group, a non-empty device list adds its label and a pair of select and open
     * maps, one per device, all starting false, so the four structures grow together. Groups with
     * no devices add nothing, so group positions need not match indices into title and name.
     */
    private void getData() {
        loading.showLoadingTips(lv_all_device, "加载中...");
        groupName = new ArrayList<String>();
        for (int i = 0; i < title.length; i++) {
            List<UserDeviceVO> uList = null;
            if (uList != null && uList.size() > 0) {
                groupName.add(name[i]);
                List<Map<Integer, Boolean>> selectMaps = new ArrayList<Map<Integer, Boolean>>();
                List<Map<Integer, Boolean>> openMaps = new ArrayList<Map<Integer, Boolean>>();
                for (UserDeviceVO vo : uList) {
                    Map<Integer, Boolean> selectMap = new ArrayMap<Integer, Boolean>();
                    selectMap.put(vo.getId(), false);
                    Map<Integer, Boolean> openMap = new ArrayMap<Integer, Boolean>();
                    openMap.put(vo.getId(), false);
                    selectMaps.add(selectMap);
                    openMaps.add(openMap);
                }
                isSelectList.add(selectMaps);
                isOpenList.add(openMaps);
                list.add(uList);
            }
        }
        // With at least one group, the first group is expanded and loading is hidden; otherwise
        // the failed view is shown, and its retry calls getData again.
        if (list.size() > 0) {
            mAdapter.notifyDataSetChanged();
            lv_all_device.expandGroup(0);
            loading.hideLoadingTips(lv_all_device);
        } else {
            loading.showFailedTips(lv_all_device, "加载设备列表失败");
        }
    }

    /**
     * Exposes list as groups of devices labelled from groupName; group and child ids are simply
     * their positions.
     */
    public class SelectDeviceAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public SelectDeviceAdapter(Context cc) {
            inflater = LayoutInflater.from(cc);
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).size();
        }

        @Override
        public List<UserDeviceVO> getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public UserDeviceVO getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // Group rows are inflated fresh on each call rather than reusing convertView.
            View view = inflater.inflate(R.layout.smarthome_add_scene_device_group_item, null);
            TextView tv_add_scene_device_group = (TextView) view.findViewById(R.id.tv_add_scene_device_group);
            tv_add_scene_device_group.setText(groupName.get(groupPosition));
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Child rows are recycled: the holder is built once per inflated view and reused for
            // whatever position the view is bound to next.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.smarthome_activity_add_scene_device_item, null);
                ViewHolder holder = new ViewHolder();
                holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.mCheckSwithcButton = (CheckSwitchButton) convertView.findViewById(R.id.mCheckSwithcButton);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_device_name.setText(getChild(groupPosition, childPosition).getDevice_name());
            // Listeners are replaced before setChecked below, so a change fired by setChecked on a
            // recycled view writes to this row's map, not to the row the view showed before.
            holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isSelectList.get(groupPosition).get(childPosition).put(getChild(groupPosition, childPosition)
                            .getId(), isChecked);
                    SelectDeviceAdapter.this.notifyDataSetChanged();
                }
            });
            holder.mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isOpenList.get(groupPosition).get(childPosition).put(getChild(groupPosition, childPosition)
                            .getId(), isChecked);
                    SelectDeviceAdapter.this.notifyDataSetChanged();
                }
            });
            // Restores the checkbox from the stored map so a recycled view shows this device's
            // selection.
            holder.cb_select.setChecked(isSelectList.get(groupPosition).get(childPosition).get(getChild
                    (groupPosition, childPosition).getId()));
            // The on/off switch is hidden, so rows on this screen only offer selection.
            holder.mCheckSwithcButton.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            public TextView tv_device_name;
            public CheckSwitchButton mCheckSwithcButton;
            public CheckBox cb_select;
        }
    }

    @Override
    public void onRightMenuClick() {
        // Builds the payload by hand: each selected device adds
        // {device_id:'id',command_value:'value',device_uid:'uid'}, with the command_value field
        // concatenated as it is. Example: with devices 5 and 9 selected, the result is
        // [{device_id:'5',...},{device_id:'9',...}] once the trailing comma is cut. With nothing
        // selected, the result is [] and it is still submitted.
        String data = "[";
        for (int j = 0; j < list.size(); j++) {
            List<UserDeviceVO> uList = list.get(j);
            List<Map<Integer, Boolean>> selectList = isSelectList.get(j);
            for (int i = 0; i < uList.size(); i++) {
                Map<Integer, Boolean> selected = selectList.get(i);
                // Unboxes the stored Boolean; getData put an entry for each device in list.
                if (selected.get(uList.get(i).getId())) {
                    data += "{";
                    data += "device_id" + ":'" + uList.get(i).getId() + "',";
                    data += "command_value" + ":'" + command_value + "',";
                    data += "device_uid" + ":'" + uList.get(i).getDevice_uid() + "'";
                    data += "},";
                }
            }
        }
        // drop the trailing comma after the last entry
        if (data.endsWith(",")) {
            data = data.substring(0, data.length() - 1);
        }
        data += "]";
        submitDeviceList(smart_scene_id, data);
    }

    @Override
    public void onGoBack() {
        finish();
    }
}

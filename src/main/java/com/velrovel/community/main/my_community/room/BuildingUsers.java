/*
 * Shows the users attached to one room of a home and lets the viewer remove any entry that is not
 * the owner. onCreate reads the stored openid and the home_id and building_room_id intent extras,
 * builds the list, then calls getData, which posts both ids and refills ownerBuildingList in
 * place; the adapter reads that same list. The InsideLoading view covers the list while a request
 * runs, and its retry calls getData again. A confirmed delete in a row calls delUser, which on
 * success calls getData so the list is reloaded from the server.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HousePropertyVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe : 业主对自己房屋用户 管理列表
 */
public class BuildingUsers extends BaseActivity {

    private static final String TAG = "BuildingUsers";
    /**
     * Both ids come from intent extras and default to 0 when absent; they are posted as decimal
     * strings, so a missing extra is sent as "0".
     */
    private int home_id, building_room_id;
    /**
     * Read once in onCreate from the author preferences, empty string when nothing is stored;
     * delUser sends it as the acting user's openid.
     */
    private String openid;
    private TitleView titleBar;
    private ListView lv_building_users;
    /**
     * The adapter is built with this same instance, so getData changes it in place with clear and
     * addAll rather than assigning a new list, which keeps the adapter's reference valid.
     */
    private List<HousePropertyVO> ownerBuildingList = new ArrayList<>();
    private MyAdapter mAdapter;
    private InsideLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_users);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        building_room_id = getIntent().getIntExtra("building_room_id", 0);
        home_id = getIntent().getIntExtra("home_id", 0);
        // initView must run before getData, because getData uses loading and lv_building_users,
        // which are only assigned there.
        initView();
        getData();
    }

    private void initView() {
        loading = findViewById(R.id.linear_loading);
        // Retry re-runs the whole fetch, including the network check and the loading tip.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getData();
            }
        });
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        lv_building_users = findViewById(R.id.lv_building_users);
        mAdapter = new MyAdapter(this, ownerBuildingList);
        lv_building_users.setAdapter(mAdapter);
    }

    private void getData() {
        // The loading tip is shown first, so a missing network immediately replaces it with the
        // failed tip and its retry button.
        loading.showLoadingTips(lv_building_users, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            loading.showFailedTips(lv_building_users, "当前无网络，请稍后再试");
        } else {
            String url = "https://api.property-service.example/ResourceApi/authorized_api/v1/village/owner_house_user";
            Map<String, String> map = new HashMap<>();
            map.put("home_id", home_id + "");
            map.put("building_room_id", building_room_id + "");
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    // Cleared before the result code is checked, so a response other than code 1
                    // leaves the backing list empty while the failed tip covers the list.
                    ownerBuildingList.clear();
                    if (jsonMessage.getResultCode() == 1) {
                        // The data payload is parsed as an array of HousePropertyVO and replaces
                        // all earlier entries.
                        List<HousePropertyVO> list = JSON.parseArray(jsonMessage.getData(), HousePropertyVO.class);
                        ownerBuildingList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        loading.hideLoadingTips(lv_building_users);
                    } else {
                        loading.showFailedTips(lv_building_users, "暂无数据");
                    }
                    // The server message is logged whatever the result code.
                    LogUtil.i(TAG, TAG + jsonMessage.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtil.i(TAG, TAG + "访问失败");
                    loading.showFailedTips(lv_building_users, "暂无数据");
                }
            }, map, "1");
            // Requests go through the shared single request queue; the response callbacks update
            // the views of this activity.
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * Posts the acting openid, the target row's openid, that row's room id and home_id. Result
     * code 1 shows a toast and calls getData, so the removed row disappears only after the reload;
     * any other code shows the server message, and a Volley error shows a failure toast. The local
     * list is never edited here.
     */
    private void delUser(String op_openid, String room_id) {
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            Common.ToastShort(this, "当前无网络，请稍后再试");
        } else {
            String url = "https://api.property-service.example/ResourceApi/authorized_api/v1/village/delete_room_owner";
            Map<String, String> map = new HashMap<>();
            // Appending "" makes each value a String; a null value would be sent as the text
            // "null".
            map.put("openid", openid + "");
            map.put("op_openid", op_openid + "");
            map.put("room_id", room_id + "");
            map.put("home_id", home_id + "");

            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        Common.ToastShort(BuildingUsers.this, "操作成功");
                        getData();
                    } else {
                        Common.ToastShort(BuildingUsers.this, jsonMessage.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Common.ToastShort(BuildingUsers.this, "操作失败");
                }
            }, map, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * getCount reads the activity's ownerBuildingList while getItem reads the list passed in;
     * initView passes that same list, so the count and the items always match.
     */
    public class MyAdapter extends BaseAdapter {

        List<HousePropertyVO> list;
        LayoutInflater inflater;
        Context context;

        public MyAdapter(Context context, List<HousePropertyVO> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ownerBuildingList.size();
        }

        @Override
        public HousePropertyVO getItem(int i) {

            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row's view is inflated and its ViewHolder created only when there is no recycled
            // view; a recycled view brings its holder back through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BuildingUsers.this).inflate(R.layout.activity_building_users_item, null);
                holder.building_user_name = (TextView) convertView.findViewById(R.id.building_user_name);
                holder.building_user_phone = (TextView) convertView.findViewById(R.id.building_user_phone);
                holder.building_property_valid = (TextView) convertView.findViewById(R.id.building_property_valid);
                holder.building_data_valid = (TextView) convertView.findViewById(R.id.building_data_valid);
                holder.is_property = (TextView) convertView.findViewById(R.id.is_property);
                holder.tv_delete_user = (TextView) convertView.findViewById(R.id.tv_delete_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.building_user_name.setText(getItem(position).getName());
            holder.building_user_phone.setText("手机号:  " + (getItem(position).getPhone()));
            // user_type 1 gets the "业主" label and no delete button; 2 gets "家人"; any other value,
            // for example 3 or 0, falls to "租户". Both of those show the delete button. Visibility
            // is set in every branch, so a recycled row never keeps a stale state.
            if (getItem(position).getUser_type() == 1) {
                holder.is_property.setText("业主");
                holder.tv_delete_user.setVisibility(View.GONE);
            } else if (getItem(position).getUser_type() == 2) {
                holder.is_property.setText("家人");
                holder.tv_delete_user.setVisibility(View.VISIBLE);
            } else {
                holder.is_property.setText("租户");
                holder.tv_delete_user.setVisibility(View.VISIBLE);
            }

            // The listener is set again on each bind, so a recycled row acts on its current
            // position, not the one it was first built for.
            holder.tv_delete_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's values are read when the delete is tapped, from the item at that
                    // position.
                    final int user_type = getItem(position).getUser_type();
                    final String op_openid = getItem(position).getOpenid();
                    final int room_id = getItem(position).getBuilding_room_id();
                    CustomDialog dialog;

                    dialog = new CustomDialog(context, R.style.mystyle, R.layout.dialog_del_user, new CustomDialog.OnClickListener() {
                        @Override
                        public void confirm(View view) {
                            // The room id comes from the row's own building_room_id, not from the
                            // activity's extra, and is passed on as a decimal string.
                            delUser(op_openid, room_id + "");
                        }

                        @Override
                        public void cancel(View view) {

                        }
                    });
                    dialog.show();
                }
            });

            if (getItem(position).getProperty_valid() == 1) {
                if (getItem(position).getProperty_valid() == 1) {

                } else {

                }
            } else {

            }

            return convertView;
        }

        /**
         * Holds the looked-up text views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView building_user_name, building_user_phone, building_property_valid, building_data_valid, is_property, tv_delete_user;
        }
    }

}

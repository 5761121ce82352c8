/*
 * Shows the gateways bound to the signed-in account in an expandable list, with each gateway's
 * bound users as its children, and lets the account unbind itself or, as a gateway admin, unbind
 * other users. onCreate reads the stored openid, builds the views and then requests the list. The
 * request callback refills the one list that the adapter also holds, then expands every group.
 * Both unbind methods post to the same endpoint and differ only in which openid is sent. On
 * success they fetch the whole list again instead of editing it in place, and tapping a group
 * opens that gateway's device settings screen.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.vo.GatewayVO;
import com.velrovel.smarthome.vo.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_BindingUserManagerActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener {
    private TitleView titleBar;


    private ExpandableListView user_list;
    private MyExpandableAdapter mAdapter;
    /**
     * The adapter is built on this same instance. Clearing or filling it and then calling
     * notifyDataSetChanged is how the screen updates, so assigning a new list to this field would
     * leave the adapter showing the old one.
     */
    private List<GatewayVO> list = new ArrayList<>();


    /**
     * Read once in onCreate, with an empty string when absent. It is the query parameter for the
     * list request and the key for spotting the signed-in user's own row.
     */
    private String openid;


    /**
     * The title bar's back action is routed to onGoBack, which finishes the activity.
     */
    public void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_binding_user_manager);

        // This has to run before GetBindingUserList, which puts openid into the URL, and before
        // any row is drawn, since getChildView compares against it.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");

        // initView must come first because the response callback uses mAdapter and user_list,
        // which are only assigned there.
        initView();
        GetBindingUserList();
    }



    //获取绑定用户列表
    private void GetBindingUserList() {
        String url = "http://203.0.113.10/homeapi/api/SmartHome/GetSmartHomeSubUser";
        StringBuffer sb = new StringBuffer();
        // The query string is built as "?openid=" followed by the openid exactly as stored.
        sb.append(url).append("?openid")
                .append("=")
                .append(openid);
        Request<JSONMessage> requestSubmit = new BaseGetRequest(sb.toString(),
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // The list is cleared and the adapter notified before the result code is
                        // checked, so a reply with any code other than 1 leaves the screen empty.
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        if (jsonMessage.getResultCode() == 1) {
                            // The data field is parsed as a JSON array of GatewayVO, and each
                            // gateway's user list becomes that group's children.
                            List<GatewayVO> gList = JSON.parseArray(jsonMessage.getData(), GatewayVO.class);
                            list.addAll(gList);
                            mAdapter.notifyDataSetChanged();
                            // Every group is expanded here because the group click listener
                            // consumes taps, so the user could not expand a group by tapping it.
                            for (int i=0; i<list.size(); i++) {
                                user_list.expandGroup(i);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // This is an exact class comparison, so only ConnectTimeoutError itself
                        // gets the timeout message; every other error, subclasses included, gets
                        // the general network-failure message.
                        if (volleyError.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "服务器连接超时！");
                        } else {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "获取失败，请检查网络连接");
                        }
                    }
                },
                "1");
        // Requests go through the app-wide queue from SingleRequestQueue, built with the
        // application context.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }


    private void initView() {
        initTopView();

        user_list = (ExpandableListView) findViewById(R.id.user_list);
        mAdapter = new MyExpandableAdapter(list);
        user_list.setAdapter(mAdapter);

        // Returning true consumes the click, so the group neither expands nor collapses. Instead
        // the tapped GatewayVO is passed as the serializable "device" extra to the device settings
        // screen.
        user_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(Smarthome_BindingUserManagerActivity.this, Smarthome_SettingDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", list.get(groupPosition));
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
    }


    /**
     * Unbinds the signed-in account from the gateway at group position g_id by sending its own
     * openid as both my_openid and openid. On result code 1 the whole list is reloaded; other
     * codes produce no message.
     */
    public void delBindMe(final int g_id) {
        String url = "https://api.vendor.example/WlsqResourceApi/authorized_api/v1/smarthome/unbund_smarthome";

        Map<String, String> map = new ArrayMap<>();
        map.put("my_openid", openid);
        map.put("openid", openid);
        // Concatenating with "" turns the gateway id into the string form the form map needs.
        map.put("gateway_id", "" + list.get(g_id).getGateway_id());

        Request<JSONMessage> requestSubmit = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            GetBindingUserList();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "服务器连接超时！");
                        } else {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "删除失败，请检查网络连接");
                        }
                    }
                },
                map,
                "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * Unbinds another user: my_openid is the caller and openid is the user at child u_id of group
     * g_id. Both indexes are looked up in list when the delete button is pressed, so they must
     * still match the rows on screen.
     */
    public void delBindUser(final int g_id, final int u_id) {
        String url = "https://api.vendor.example/WlsqResourceApi/authorized_api/v1/smarthome/unbund_smarthome";

        Map<String, String> map = new ArrayMap<>();
        map.put("my_openid", openid);
        map.put("openid", list.get(g_id).getUserList().get(u_id).getOpenid());
        map.put("gateway_id", "" + list.get(g_id).getGateway_id());

        Request<JSONMessage> requestSubmit = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            GetBindingUserList();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "服务器连接超时！");
                        } else {
                            SmartCommon.ToastShort(Smarthome_BindingUserManagerActivity.this, "删除失败，请检查网络连接");
                        }
                    }
                },
                map,
                "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }



    @Override
    public void onGoBack() {
        finish();
    }


    /**
     * Exposes list as groups (gateways) and children (each gateway's users). It reads straight
     * from the list reference passed in, which is the activity's own list.
     */
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        private List<GatewayVO> list;
        private LayoutInflater inflater;

        public MyExpandableAdapter(List<GatewayVO> list) {
            this.list = list;
            // The inflater comes from the enclosing activity, which is why this is an inner class
            // and not a static nested one.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public UserVO getChild(int groupPosition, int childPosition) {
            // Children come straight from each gateway's user list; getChildrenCount sizes groups
            // from the same list.
            return list.get(groupPosition).getUserList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are simply their positions.
            return childPosition;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View itemView;
            // A new row is inflated on every call and convertView is ignored, so each row's text,
            // visibility and click listener are set fresh every time.
            itemView = inflater.inflate(R.layout.smarthome_activity_binding_user_list_child_item, parent, false);
            TextView tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            ImageButton ib_del_user = (ImageButton) itemView.findViewById(R.id.ib_del_user);

            //管理员身份
            if (list.get(groupPosition).getMaster()==0) {//不是管理员
                ib_del_user.setVisibility(View.GONE);
                if (openid.equals(getChild(groupPosition, childPosition).getOpenid())) {//自己
                    tv_user_name.setText("自己" + "" + "  (" + getChild(groupPosition, childPosition).getLog_nm() + ")");
                } else {//其他人
                    tv_user_name.setText(getChild(groupPosition, childPosition).getAcct_nm() + ""
                            + "  (" + getChild(groupPosition, childPosition).getLog_nm() + ")");
                }
            } else {//是管理员
                ib_del_user.setVisibility(View.VISIBLE);
                if (openid.equals(getChild(groupPosition, childPosition).getOpenid())) {//自己
                    tv_user_name.setText("自己" + "" + "  (" + getChild(groupPosition, childPosition).getLog_nm() + ")");
                    // Even for an admin, the own row hides the delete button. Removing oneself is
                    // done through the group row's button, which calls delBindMe.
                    ib_del_user.setVisibility(View.GONE);
                } else {//其他人
                    tv_user_name.setText(getChild(groupPosition, childPosition).getAcct_nm() + ""
                            + "  (" + getChild(groupPosition, childPosition).getLog_nm() + ")");
                }
            }


            // The listener is attached even when the button is hidden. It captures the positions
            // this row was drawn with.
            ib_del_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delBindUser(groupPosition, childPosition);
                }
            });

            return itemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getUserList().size();
        }

        @Override
        public GatewayVO getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View itemView;
            itemView = inflater.inflate(R.layout.smarthome_activity_binding_user_list_group_item, parent, false);
            TextView tv_gateway_name = (TextView) itemView.findViewById(R.id.tv_gateway_name);
            Button ib_del_me = (Button) itemView.findViewById(R.id.ib_del_me);
            tv_gateway_name.setText(getGroup(groupPosition).getGateway_name());
            // The group button calls delBindMe for this gateway whatever the master flag is, so
            // any bound account can unbind itself.
            ib_del_me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delBindMe(groupPosition);
                }
            });
            return itemView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        //优化代码利器  ViewHolder
        class ChildViewHolder {
            public TextView tv_user_name;
            public ImageButton ib_del_user;
        }

    }


}

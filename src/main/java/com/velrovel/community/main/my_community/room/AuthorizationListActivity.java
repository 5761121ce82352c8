/*
 * Shows the logged-in user's authorization records as an expandable list, with one group per room
 * (AuthorizationVO) and one child per authorized member (AuthorizationMembersVO). onCreate reads
 * the user's phone, initView wires the loading view and adapter, and initData fetches the records
 * with a GET keyed by that phone, appending them to the list the adapter reads. A child's delete
 * button posts that member's id, and on success the same list loses that entry and the adapter is
 * refreshed. The loading view's retry button runs initData again.
 */
package com.velrovel.community.main.my_community.room;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AuthorizationMembersVO;
import com.velrovel.community.bean.AuthorizationVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizationListActivity extends BaseActivity {
    private ExpandableListView group_list;
    private GroupAdapter groupAdapter;
    /**
     * Backing data shared by GroupAdapter and both network callbacks; group and child positions
     * index straight into it.
     */
    private List<AuthorizationVO> list=new ArrayList<>();
    private InsideLoading loading;
    private static final String TAG="AuthorizationListActivity";
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        // Falls back to an empty string when no username is stored, so the request is then sent
        // with an empty phone parameter.
        phone= BaseApplication.getSharedPreferencesUser().getString("username","");
        // initView must run first because initData uses loading, group_list and groupAdapter,
        // which are only assigned there.
        initView();
        initData();
    }

    private void initData(){
        // Covers the list with a loading message until a callback hides it or replaces it with the
        // failure tips.
        loading.showLoadingTips(group_list,"玩命加载中...");
        String url= "http://203.0.113.10/homeapi/api/CommunityService/MyAuthorizedRecord";
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(url).append("?phone=").append(phone);
        Request<JSONMessage> jsonRequest = new BaseGetRequest(sbUrl.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if(jsonMessage.getResultCode() == 1){
                    // The data field is parsed as a JSON array of room records.
                    List<AuthorizationVO> aList=JSON.parseArray(jsonMessage.getData(), AuthorizationVO.class);
                    // A success code with a null or empty array still shows the failure tips,
                    // which also offer the retry button.
                    if (aList!=null&&aList.size()>0){
                        loading.hideLoadingTips(group_list);
                    }else{
                        //加载失败
                        loading.showFailedTips(group_list,"加载数据失败");
                    }
                    if (aList!=null){
                        // Appends rather than replaces, so the list keeps whatever earlier
                        // successful loads already added.
                        list.addAll(aList);
                    }
                    groupAdapter.notifyDataSetChanged();
                    LogUtil.i(TAG,"setpwd"+jsonMessage.getMsg());
                }else{
                    //加载失败
                    loading.showFailedTips(group_list,"加载数据失败");
                    LogUtil.i(TAG,"setpwd"+jsonMessage.getMsg());
                    Common.ToastShort(AuthorizationListActivity.this,jsonMessage.getMsg());
                }
            }
        }, new  Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //加载失败
                loading.showFailedTips(group_list,"加载数据失败");
                LogUtil.e("","访问失败",volleyError);
                LogUtil.i(TAG,"changestatu访问失败");
            }
        },"1");
        SingleRequestQueue.getInstance(this).addQueue(jsonRequest);
    }
    private void delData(String id, final int groupPosition, final int childPosition){
        // dialog comes from BaseActivity; every response and error path below dismisses it.
        dialog.show();
        Map<String,String> map=new HashMap<>();
        // The record to delete is sent as the single form field "id".
        map.put("id",id);
        Request<JSONMessage> delAuthRequest = new BasePostRequest("http://203.0.113.10/homeapi/api/CommunityService/DelMyAuthorizedRecord", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if(jsonMessage.getResultCode() == 1){
                    // childPosition is an int, so List.remove(int) drops the member at that index
                    // rather than searching for an equal object; the positions are the ones
                    // captured when the button was clicked.
                    list.get(groupPosition).getAuthorized_user().remove(childPosition);
                    groupAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    Common.ToastShort(AuthorizationListActivity.this,jsonMessage.getMsg());
                    LogUtil.i(TAG,"setpwd"+jsonMessage.getMsg());
                }else{
                    // On a non-success code the dialog closes and the list stays as it was, with
                    // no message shown.
                    dialog.dismiss();
                }
            }
        }, new  Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(TAG,"changestatu访问失败");
                dialog.dismiss();
            }
        },map,"1");
        SingleRequestQueue.getInstance(this).addQueue(delAuthRequest);
    }
    public void initView(){
        loading= (InsideLoading) findViewById(R.id.linear_loading);
        // Retry re-enters initData, which shows the loading tips again and appends any newly
        // returned records.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                initData();
            }
        });
        group_list= (ExpandableListView) findViewById(R.id.exlist);
        groupAdapter=new GroupAdapter(this);
        group_list.setAdapter(groupAdapter);
        // The default group arrow is removed because getGroupView draws its own expanded or
        // collapsed indicator image.
        group_list.setGroupIndicator(null);
        group_list.setDivider(null);

    }
    private  class GroupAdapter extends BaseExpandableListAdapter {
        private Context context;
        public GroupAdapter(Context context) {
            this.context = context;
        }
        @Override
        public AuthorizationMembersVO getChild(int groupPosition, int childPosition) {
            // Resolves the room first, then the member at childPosition within that room's
            // authorized_user list.
            return getGroup(groupPosition).getAuthorized_user().get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        /**
         * A single holder field is shared by every child row; it is reloaded from the view's tag
         * on each bind, so it only ever points at the row being bound.
         */
        ViewHolder holder;
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            if(view==null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.authorization_child_item, null);
                holder.name= (TextView) view.findViewById(R.id.child_name);
                holder.phone= (TextView) view.findViewById(R.id.child_phone);
                holder.type= (TextView) view.findViewById(R.id.child_type);
                holder.del= (Button) view.findViewById(R.id.child_del);
                view.setTag(holder);
            }
            // Runs for both new and recycled views, so a reused row always gets the holder created
            // when it was first inflated.
            holder = (ViewHolder)view.getTag();
            // The click listener is replaced on every bind so that a recycled row deletes the
            // member it now shows, not the one it showed before.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delData(""+list.get(groupPosition).getAuthorized_user().get(childPosition).getId()
                            ,groupPosition, childPosition);
                }
            });
            holder.name.setText(getChild(groupPosition,childPosition).getName());
            holder.phone.setText(getChild(groupPosition,childPosition).getPhone());
            // Maps the numeric user type to a role label. For example, type 2 gives "家人", and any
            // value other than 1, 2 or 3 leaves the label empty.
            String role="";
            int type=getChild(groupPosition,childPosition).getUser_type();
            if(type==1){
                role="业主";}
            if(type==2){
                role="家人";}
            if(type==3){
                role="租户";}
            holder.type.setText(role);
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count comes straight from the room's authorized_user list, so it drops by
            // one after a successful delete and the notify call.
            return getGroup(groupPosition).getAuthorized_user().size();
        }

        @Override
        public AuthorizationVO getGroup(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup viewGroup) {
            View view = convertView;
            // The group is looked up before the view is inflated, so the title always reflects the
            // current list contents.
            AuthorizationVO avo=getGroup(groupPosition);
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.authorization_group_item, null);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            // The four address parts are joined in the order home, unit, building, room, with no
            // separator between them.
            title.setText(avo.getHome_name() + avo.getUnit_name() + avo.getBuilding_name()+avo.getRoom_name());
            ImageView image = (ImageView) view.findViewById(R.id.ImageView01);
            // Swaps the indicator drawable according to whether the group is currently expanded.
            if (isExpanded)
                image.setBackgroundResource(R.drawable.iphonetreeview_indicator_expanded);
            else
                image.setBackgroundResource(R.drawable.iphonetreeview_indicator_unexpanded);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Caches the row's four views so findViewById runs only when a child row is first
         * inflated.
         */
        private  class ViewHolder {
            public TextView name;
            public TextView phone;
            public TextView type;
            public Button del;
        }
    }
}

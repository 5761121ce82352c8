/*
 * Lets the user drill down through a village's room hierarchy one level at a time and return the
 * chosen room to the caller. Each level is fetched from the room API by parent id and replaces the
 * list shown in the RecyclerView. Tapping an item with child nodes loads its children, while
 * tapping a leaf ends the screen with RESULT_OK. The field area collects the label of each level
 * entered plus the leaf, so the caller receives the full path text under "roomNum" and the leaf id
 * under "ID".
 */
package com.velrovel.community.main.home.authentication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ChoiceRoomBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.ChoiceAdapter;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceRoomActivity extends BaseActivity {

    private TitleView titleView;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<ChoiceRoomBean> mItemList= new ArrayList<>();
    private ChoiceAdapter mAdapter;
    private String access_token;
    private String openid;
    private int home_id;
    /**
     * Accumulated room label. For example, entering level B1, then U2, then tapping leaf R3
     * returns "B1U2R3".
     */
    private String area="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choiceroom);
        // iniView must run first, because init starts the first request and that request's
        // callback uses mAdapter.
        iniView();
        init();
    }

    private void init(){
        SharedPreferences shared =  BaseApplication.getSharedPreferencesAuthor();
        openid = shared.getString("openid","");
        access_token = shared.getString("access_token","");
        // Falls back to 0 when the caller sent no homeId, and that value is sent to the server as
        // it is.
        home_id = getIntent().getIntExtra("homeId",0);
        // Parent id "0" loads the top level, and the empty label leaves area unchanged.
        getNetData("0","");
    }

    private void iniView(){
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                goBack();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new ChoiceAdapter(this,mItemList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new ChoiceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ChoiceRoomBean itemBean = mItemList.get(position);
                // A value of 1 marks a node with children; any other value is treated as a
                // selectable room.
                if(itemBean.getIsChildNode()==1){
                    // The tapped label is passed along so it can be appended once its children
                    // arrive.
                    getNetData(itemBean.getId()+"",itemBean.getBuilding());
                }else{
                    //此处是选择房间的层次了,需要了IsChild的值
                    area += itemBean.getBuilding();
                    // The result Intent is the one that started this screen, with the result
                    // extras added to it.
                    setResult(RESULT_OK,getIntent().putExtra("roomNum",area)
                            .putExtra("ID",itemBean.getId()));
                    finish();
                }
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void getNetData(String parent_id,final String building){
        String url  = "https://api.community.example/ResourceApi/authorized_api/v1/gateHdevice/getVillageRoom";
        Map<String, String> params = new HashMap<>();
        JSONObject param = new JSONObject();
        // home_id and parent_id travel inside a JSON string under "param", while the token and
        // version are plain form fields.
        param.put("home_id",home_id+"");
        param.put("parent_id",parent_id);
        params.put("access_token", access_token);
        params.put("param", param.toString());
        params.put("v", "1.0");
        Request<JSONMessage> request  = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Only result code 1 counts as success here; any other code shows the server's
                    // message.
                    if(response.getResultCode()==1){
                        List<ChoiceRoomBean> dataList = JSON.parseArray(response.getData(),ChoiceRoomBean.class);
                        // On a null or empty list the current level stays on screen and only a
                        // toast is shown. The label is appended only when its level is entered.
                        if(dataList != null && dataList.size() > 0){
                            area+=building;
                            mItemList.clear();
                            mItemList.addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            Common.toastShort(ChoiceRoomActivity.this,"该小区下暂时没有房间");
                        }
                    }else {
                        Common.toastShort(ChoiceRoomActivity.this,response.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The class is matched exactly, so subclasses of ConnectTimeoutError get the
                // generic message.
                if(error.getClass() == ConnectTimeoutError.class){
                    Common.toastShort(ChoiceRoomActivity.this,"请求超时！");
                }else{
                    Common.toastShort(ChoiceRoomActivity.this,"网络有点慢，请稍后再试！");
                }
            }
        },params,"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void goBack(){
        this.finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without setting a result, so the caller sees RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}

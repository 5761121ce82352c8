/*
 * Lets the user walk down a tree of buildings and rooms loaded level by level from the server by
 * parent id, then returns the chosen leaf's id and joined path name to the caller. Clicking an
 * item with children saves the current level on a stack and loads its children. Back restores the
 * saved level instead of leaving, until the stack is empty. The displayed list, the level stack
 * and the name path are shared by the click, back and response handlers, and a request counter
 * lets responses arriving after the view has moved on be ignored.
 */
package com.velrovel.community.main.my_community.room;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.bean.RoomNumberVO;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.room.adapter.RoomAdapter;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间
 */
public class RoomActivity extends BaseActivity {

    private static final String TAG = "RoomActivity";
    private InsideLoading loading;
    private ListView lv_room_list;
    private RoomAdapter mAdapter;
    private List<RoomNumberVO> list;
    private int id;
    private int home_id;
    private TitleView titleBar;
    /**
     * Stack of copies of earlier levels, pushed on each drill-down and popped on back, so its size
     * always matches the number of levels entered.
     */
    private List<List<RoomNumberVO>> roomList;
    /**
     * Building names picked along the path, one per level entered plus the final leaf, joined with
     * no separator into the result name.
     */
    private List<String> nameList;
    private String name="";
    /**
     * Raised for each request and on back, so a response whose captured value differs is stale:
     * request seq 1 is sent, back makes it 2, the response for 1 is dropped.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        roomList=new ArrayList<>();
        list=new ArrayList<>();
        nameList=new ArrayList<>();
        initView();
        // The caller must supply extras with home_id, which is used as the parent id of the top
        // level.
        home_id=this.getIntent().getExtras().getInt("home_id");
        getVillageData(home_id);
    }

    /**
     * 初始化
     */
    private void initView() {
        initTopView();
        loading= (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getVillageData(home_id);
            }
        });
        lv_room_list= (ListView) findViewById(R.id.lv_room_list);
        mAdapter=new RoomAdapter(this,list);
        lv_room_list.setAdapter(mAdapter);
        lv_room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exist_sub equal to 1 marks an item with children, which drills down; any other
                // value is a leaf and ends the activity.
                if (list.get(position).getExist_sub()==1){
                    dialog.show();
                    // 保存当前层级，返回时恢复
                    List<RoomNumberVO> rnList=new ArrayList<>();
                    // A copy is needed because the response clears and refills list in place, so
                    // pushing list itself would lose this level.
                    for (RoomNumberVO vo:list){
                        rnList.add(vo);
                    }
                    roomList.add(rnList);
                    nameList.add(list.get(position).getBuilding());
                    getVillageData(list.get(position).getId());
                }else{
                    // Qualified because the click parameter id shadows the field.
                    RoomActivity.this.id=list.get(position).getId();
                    Bundle data = new Bundle();
                    nameList.add(list.get(position).getBuilding());
                    // Path names "B1", "F2" and leaf "R3" give the name "B1F2R3".
                    for (String str:nameList){
                        name=name+str;
                    }
                    data.putInt("id", RoomActivity.this.id);
                    data.putString("name",name);
                    // Result code 0, with id and name added to the launching intent's extras.
                    setResult(0, RoomActivity.this.getIntent().putExtras(data));
                    finish();
                }
            }
        });
    }
    /**
     * 初始化标题栏
     */
    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Back restores the previous level locally with no request, and raises requestSeq
                // so a child load still in flight cannot overwrite the restored list.
                if(roomList.size()>0){
                    requestSeq++;
                    dialog.dismiss();
                    loading.hideLoadingTips(lv_room_list);
                    list.clear();
                    for (RoomNumberVO item:roomList.get(roomList.size()-1)){
                        list.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    roomList.remove(roomList.size()-1);
                    nameList.remove(nameList.size()-1);
                }else if(roomList.size()==0){
                    finish();
                }
            }
        });
    }

    private void getVillageData(int home_id) {
        loading.showLoadingTips(lv_room_list,"玩命加载中...");
        // Pre-increment gives this request its own number, captured for the callbacks to compare.
        final int seq = ++requestSeq;
        String url = "http://203.0.113.10/homeapi/api/Village/GetBuildingByParentId";
        final StringBuffer sb = new StringBuffer();
        // Builds a query such as ?parentId=12.
        sb.append(url).append("?parentId").append("=").append(home_id);
        Request<JSONMessage> request=new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (seq != requestSeq) {
                    return;
                }
                dialog.dismiss();
                if (jsonMessage.getResultCode() == 1) { // 如果获取到数据
                    List<RoomNumberVO> listVillage=JSON.parseArray(jsonMessage.getData(), RoomNumberVO.class);
                    // A null or empty result shows the failure tips and still clears list, so the
                    // old level is not left on screen.
                    if (listVillage!=null&&listVillage.size()>0){
                        loading.hideLoadingTips(lv_room_list);
                    }else{
                        loading.showFailedTips(lv_room_list,"加载数据失败");
                    }
                    list.clear();
                    if (listVillage!=null){
                        for (RoomNumberVO vo:listVillage){
                            list.add(vo);
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                }else{
                    loading.showFailedTips(lv_room_list,"加载数据失败");
                }
                LogUtil.i(TAG, "GETBUILDING" + jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "GETBUILDING访问失败");
                // Logged before the check, so stale failures are still recorded.
                if (seq != requestSeq) {
                    return;
                }
                dialog.dismiss();
                loading.showFailedTips(lv_room_list,"加载数据失败");
            }
        },"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }
}

/*
 * Shows the user's visitor invitation records for their village home as a paged pull-to-refresh
 * list fetched from the server. onCreate reads the openid and the stored village, then loads page
 * 1. Pulling down reloads page 1, and pulling up appends the next page while pages remain. getData
 * shares mList, pageNum and pageCount with the refresh listener and onActivityResult, and its
 * action argument decides whether a response replaces or extends the list. Tapping a record opens
 * CreateQRActivity with its details, the record button opens NewInvitateActivity, and result codes
 * from either screen update one row or reload the list.
 */
package com.velrovel.community.main.my_community.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.InvitationBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.device.adapter.InvitationRecordAdapter;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Request code shared by both child screens, so onActivityResult handles them in one branch
     * and tells them apart only by result code.
     */
    private static final int REQUESTCODE = 101;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private InvitationRecordAdapter mAdapter;
    private List<InvitationBean> mList;
    private ComDatabaseHelper dbh;
    private String openid;
    /**
     * Fallback home id; it is replaced from the stored village, and when no village is stored no
     * request is sent at all.
     */
    private int home_id=1;

    /**
     * pageNum is 1-based and sent as is; pageCount stays 0 until a successful response, which
     * blocks pull-up loading before then.
     */
    private int pageSize=20;
    private int pageNum=1;
    private int pageCount=0;

    private TitleView titlebar;
    private LinearLayout ll_no_data,ll_record;
    private String home_name;
    public InvitationRecordActivity(){
        mList=new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_record);
        // An empty string is used when no openid is stored, so the database lookup and the request
        // still receive a non-null value.
        openid= BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        initView();
        dbh = ComDatabaseHelper.getInstance(this);
        VillagesBean villagesBean= dbh.selectVillagesOne(openid);
        if(villagesBean!=null){
            // The refresh indicator is started here so the first load looks like a pull-down; the
            // response callbacks end it with onRefreshComplete.
            pullToRefreshListView.setRefreshing();
            home_id=villagesBean.getHomeId();
            home_name=villagesBean.getHomeName();
            pageNum=1;
            getData("");
        }

    }
    private void initView(){
       titlebar=(TitleView)findViewById(R.id.titlebar);
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_invitation);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                pageNum=1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                // Only loads another page while one remains: with pageCount 3, pulls from pages 1
                // and 2 fetch pages 2 and 3, and a pull on page 3 just ends the animation. The
                // "top" action makes getData append instead of replace.
                if (pageNum<pageCount){
                    pageNum++;
                    getData("top");

                }else {
                    // Completion is posted to run after this callback returns rather than inside
                    // it, so the indicator started by the pull is stopped afterwards.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        listView =pullToRefreshListView.getRefreshableView();
        mAdapter =new InvitationRecordAdapter(this,mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        ll_record=(LinearLayout)findViewById(R.id.ll_record);
        ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(InvitationRecordActivity.this,NewInvitateActivity.class),REQUESTCODE);
            }
        });
    }

    /**
     * A non-empty action means a follow-up page: results are appended, and a failed request rolls
     * pageNum back so the same page is asked for on the next pull. An empty action means page 1:
     * the list is cleared once the response arrives, even if the server reports an error.
     */
    private void getData(final String action){
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village_vistors/select_visitor_record_v2";
        Map<String, String> postParams = new HashMap<>();

        postParams.put("openid", openid);
        postParams.put("home_id", home_id+"");
        postParams.put("pageSize",pageSize+"");
        postParams.put("pageNum", pageNum+"");
        Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {

                try {
                    {
                       // Clearing happens in the callback, not before the request, so the old rows
                       // stay visible until new data arrives.
                       if (action.equals("")){
                           mList.clear();
                       }
                        if(response.getResultCode()==1){

                            // Recomputed on every successful page from pageSize and the server's
                            // total count, so the pull-up bound follows the latest count.
                            pageCount= Common.getPageCount(pageSize,response.getCount());
                            List<InvitationBean> list= JSON.parseArray(response.getData(),InvitationBean.class);

                            if(list!=null&&list.size()>0){
                                mList.addAll(list);
                            }

                        }else{
                            if (!action.equals("")){
                                // Undoes the increment from onPullUpToRefresh; for example, a
                                // failed page 3 leaves pageNum at 2.
                                pageNum--;
                            }
                            Common.ToastShort(InvitationRecordActivity.this,response.getMsg());
                        }
                    }
                } catch (Exception e) {
                    Common.ToastShort(InvitationRecordActivity.this, "获取数据失败");
                }
                mAdapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();

                // The empty view is decided after the list changes, so a reload that returns
                // nothing shows it and any rows hide it.
                if (mList.size()==0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else{
                    ll_no_data.setVisibility(View.GONE);
                }
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!action.equals("")){
                    pageNum--;
                }
                // Unlike the success path, the error path only shows the empty view and never
                // hides it.
                if (mList.size()==0){
                    ll_no_data.setVisibility(View.VISIBLE);

                }
                pullToRefreshListView.onRefreshComplete();
            }
        },postParams,"1");
        SingleRequestQueue.getInstance(InvitationRecordActivity.this).addQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the position, treating position 0 as a row ahead of mList's first
        // record.
        InvitationBean invitationBean=mList.get(position-1);

        startActivityForResult(new Intent(InvitationRecordActivity.this,CreateQRActivity.class).putExtra("code",invitationBean.getCode()).putExtra("visitor_id",invitationBean.getId()).putExtra("effective_flag",invitationBean.getEffective_flag()).putExtra("isused",invitationBean.getIsused()).putExtra("statu",invitationBean.getStatu()).putExtra("time",invitationBean.getEffective_time()).putExtra("visitor_name",invitationBean.getVisitor_name()).putExtra("visitor_sex",invitationBean.getVisitor_sex()).putExtra("home_name",invitationBean.getBuilding_name()),REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUESTCODE){
            // Result 1 with a visitor_id sets that record's statu to 0 locally without refetching;
            // an id of -1 or one not in mList changes nothing but still redraws.
            if (resultCode==1){
                int id=data.getIntExtra("visitor_id",-1);
                if(id!=-1){
                    for(InvitationBean bean:mList){
                        if(bean.getId()==id){
                            bean.setStatu(0);
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else if(resultCode==2){
                listView.setSelection(0);
                pullToRefreshListView.setRefreshing();
                pageNum=1;
                getData("");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

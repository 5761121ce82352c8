/*
 * Shows a paged list of villages for the city id passed in the intent, loading more as the user
 * scrolls to the end. Each page is fetched with a GET request through the shared request queue,
 * parsed from JSON and appended to the list the adapter displays. Tapping a row returns its name,
 * id and authorization flag to the caller as the result and closes the screen.
 */
package com.velrovel.community.main.convenience_service;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.adapter.VillageAdapter;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;

public class VillageActivity extends BaseActivity{
	private String TAG = "VillageActivity";
	private TitleView titleBar;
	private Request<JSONMessage> request;
	private List<VillageVO> list = new ArrayList<VillageVO>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_village_list;
	private VillageAdapter mAdapter;
	private int city_id;
	/**
	 * Page currently requested, starting at 1; rolled back when a later page fails.
	 */
	private int pageIndex = 1;
	private int pageSize=15;
	/**
	 * Despite the name, holds the number of pages, not the number of items.
	 */
	private int totalCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_village);
		// Expects the intent to carry extras with "city_id".
		city_id = getIntent().getExtras().getInt("city_id");
		initView();
		pageIndex = 1;
		getVillageData(city_id,pageIndex,pageSize);
	}

	private void initView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
			@Override
			public void onGoBack() {
				finish();
			}
		});

		//----------------------------
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_village_list);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg0,
					int arg1, long arg2) {
				// The pull-to-refresh list puts a header row before the data, so the clicked
				// position is shifted by one; a click on row 1 reads list.get(0).
				int position = arg1-1;
				Bundle bundle = new Bundle();
				bundle.putString("home_name",list.get(position).getHome_name());
				bundle.putInt("home_id", list.get(position).getHome_id());
				bundle.putInt("if_housing_authorization",list.get(position).getIf_housing_authorization());
				setResult(0,getIntent().putExtras(bundle));
				finish();
			}
		});

		//滑到底部时加载下一页

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override

			public void onLastItemVisible() {

				// Loads the next page only while pages remain; e.g. with 3 pages and pageIndex 3
				// nothing more is requested.
				if(totalCount>pageIndex){
					pageIndex++;
					getVillageData(city_id,pageIndex,pageSize);
				}
			}

		});

		lv_village_list = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(lv_village_list);
		mAdapter = new VillageAdapter(this,list);
		lv_village_list.setAdapter(mAdapter);

		


		
		
	}

	private void getVillageData(int id,final int index,int size) {
		dialog.show();
		String url = "http://203.0.113.10/homeapi/api/Village/GetVillageListByCity";
		StringBuffer sb = new StringBuffer();
		sb.append(url)
		.append("?")
		.append("city_id")
		.append("=")
		.append(id)
		.append("&")
		.append("pageIndex")
		.append("=")
		.append(index)
		.append("&")
		.append("pageSize")
		.append("=")
		.append(size);
		request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {

			@Override
			public void onResponse(JSONMessage jsonMessage) {
				if(jsonMessage.getResultCode() == 1){
					List<VillageVO> listVillage =JSON.parseArray(jsonMessage.getData(),VillageVO.class);
					// Rounds the item total up to whole pages; e.g. 31 items with pageSize 15
					// gives 31/15 = 2 with remainder 1, so 3 pages.
					totalCount=jsonMessage.getTotalCount()%pageSize==0?jsonMessage.getTotalCount()/pageSize:jsonMessage.getTotalCount()/pageSize+1;
					// Page 1 replaces the list; later pages append to it.
					if(index == 1){
						list.clear();
					}
					for(VillageVO v : listVillage){
						list.add(v);
					}
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}else{
					Common.ToastShort(VillageActivity.this,jsonMessage.getMsg());
					// Moves pageIndex back so the next scroll to the end retries the same page.
					if(index > 1){
						pageIndex = index - 1;
					}
				}
				dialog.dismiss();
				LogUtil.i(TAG,"GETVILLAGEBYCITY"+jsonMessage.getMsg());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i(TAG,"GETVILLAGEBYCITY访问失败");
				if(index > 1){
					pageIndex = index - 1;
				}
				dialog.dismiss();
			}
		},"1");
		// The loading dialog shown at the start is dismissed in both the success and error
		// listeners.
		SingleRequestQueue.getInstance(VillageActivity.this).addQueue(request);
	}


}

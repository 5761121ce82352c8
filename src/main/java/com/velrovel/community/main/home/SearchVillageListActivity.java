/*
 * Searches nearby villages by keyword, shows them in a pull-to-refresh list, and then records or
 * reports the one the user picks. A search button tap, a pull-down or the loading view's retry all
 * end in getRefreshSearchInfo, which fetches page 1 and replaces the list. A pull-up goes through
 * onLoad to getMostInfo, which appends the page held in pageNum. mList is the single list the
 * adapter reads, so each network callback changes it and then calls notifyDataSetChanged. Tapping
 * a row calls jumpActivity unless the type extra is true; jumpActivity either stores the village
 * for this openid or posts it on EventBus, then closes this screen.
 */
package com.velrovel.community.main.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.UpDateTextBus;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.SurroundVillageActivity;
import com.velrovel.community.main.home.adapter.SearchVillageAdapter;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchVillageListActivity extends BaseActivity{
	private static final String TAG = "SearchVillageListActivity";
	private InsideLoading loading ;   
	private PullToRefreshListView pull_refresh;
	private ListView villageLV ;
	/**
	 * Shared by reference with SearchVillageAdapter, so every change to it must be followed by
	 * notifyDataSetChanged before the rows update.
	 */
	private List<VillagesBean> mList ;
	private Activity context;
	private Button ivSearchLocation;
	private EditText keyWorldsView;
	private SearchVillageAdapter myAdapter = null ;
	private String openid ;
	private String access_token ;
	private ComDatabaseHelper comDatabaseHelper ;
	private int company_id = 0 ;
	/**
	 * The page the next pull-up asks for. A successful refresh sets it to 2, and each non-empty
	 * extra page raises it by one.
	 */
	private int pageNum = 1;
	/**
	 * From the "type" extra. When true, tapping a row only closes this screen instead of calling
	 * jumpActivity; the adapter also receives it.
	 */
	private boolean type = false;
	private TitleView titleBar;
	/**
	 * Taken from the intent extras and sent unchanged with every search. They stay null if no
	 * extras were passed.
	 */
	private String latitude,longitude;
	/**
	 * From the "goresult" extra. In jumpActivity it chooses between saving the picked village to
	 * the database and posting it on EventBus.
	 */
	private boolean goResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_village);
		context = this ;
		openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
		comDatabaseHelper = ComDatabaseHelper.getInstance(context);
		mList = new ArrayList<VillagesBean>() ;
		// 获取从前一个界面传过来的intent 
		if(getIntent().getExtras() != null){
			type = getIntent().getExtras().getBoolean("type") ;
			// goresult defaults to false through getBooleanExtra, and type also comes out false
			// when missing, because Bundle.getBoolean returns false for absent keys.
			goResult = getIntent().getBooleanExtra("goresult", false);
			latitude = getIntent().getExtras().getString("latitude");
			longitude = getIntent().getExtras().getString("longitude");
		}
		// initView must run before initListener, which attaches listeners to the views initView
		// looks up.
		initView();
		initListener();
		
	}
	


	/**
	 * 刷新加载
	 */
	private void getRefreshSearchInfo(String select_value) {
		
		// The loading tip appears only when nothing is listed yet. With results on screen, the
		// pull-to-refresh header is the only sign of progress.
		if(mList.size() == 0){
			loading.showLoadingTips(pull_refresh, "玩命加载中");
		}
		// Always page 1: a refresh restarts the paging that getMostInfo continues.
		final int refreshPage = 1 ;
		String url = "https://api.community-app.example/ResourceApi/api/v1/village/select_like_village_by_near";
		Map<String,String> params = new HashMap<String,String>();
		params.put("openid", openid);
		params.put("pageSize", "10");
		params.put("pageNum", refreshPage+"");
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("select_value", select_value);
		Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>(){

			@Override
			public void onResponse(JSONMessage jsonMessage) {
				// Ends the pull-down spinner on every reply, whatever the result code.
				pull_refresh.onRefreshComplete();
				if(jsonMessage.getResultCode() == 1){
					
					// This request asks for page 1 and pageNum becomes 2 only on a success
					// code, so the next pull-up asks for page 2.
					pageNum = refreshPage + 1;
					// Old results are cleared only after a success code, so a failed refresh
					// leaves them on screen.
					mList.clear();
					myAdapter.notifyDataSetChanged() ;
					loading.hideLoadingTips(pull_refresh);
					List<VillagesBean> newData = JSON.parseArray(jsonMessage.getData(), VillagesBean.class);
					if (newData == null  ||  newData.size() ==0 ) {
						// mList was just cleared, so an empty page always shows the no-data tip.
						if(mList.size() == 0){
							loading.showFailedTips(pull_refresh, "暂无数据");
						}
					}else{
						mList.addAll(newData);
						myAdapter.notifyDataSetChanged() ;	
					}
					
				}else{
					// Without a success code, the no-data tip shows only when nothing was listed
					// before.
					if(mList.size() == 0){
						loading.showFailedTips(pull_refresh, "暂无数据");
					}
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pull_refresh.onRefreshComplete();
				dialog.dismiss();
				if(mList.size() == 0){
					loading.showFailedTips(pull_refresh, "暂无数据");
				}
				LogUtils.e(TAG, "访问服务器失败");
			}
		},params,"1");
		SingleRequestQueue.getInstance(this).addQueue(request);
		
	}
	
	
	/**
	 * 小区关注
	 */
	public void dealAction(final String home_id,final String focus_flag) {
		// The dialog stays up until one of the two listeners dismisses it.
		showLoadingDialog("正在联网，请等待...");
		String url = "https://api.community-app.example/ResourceApi/api/v1/village/focus_village";
		Map<String,String> params = new ArrayMap<String, String>();
		params.put("home_id", home_id);
		params.put("openid", openid);
		// The error toast treats "1" as a follow and any other value as an unfollow.
		params.put("focus_flag", focus_flag);
		Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>(){

			@Override
			public void onResponse(JSONMessage jsonMessage) {
				dialog.dismiss();
				if(jsonMessage.getResultCode() == 1){
					// Rows are matched by comparing their home id, as text, with home_id.
					for(int i = 0 ; i < mList.size() ; i++){
						VillagesBean villageBean = mList.get(i);
						String villageId = villageBean.getHomeId()+"" ;
						villageBean.getVtype() ;
						if(villageId.equals(home_id)){
							// For "0" the row gets vtype "3" and focus 0, is saved, and the loop
							// returns at the first match. For any other flag, vtype becomes "2"
							// and focus 1, and the loop goes on, so every row with that id is
							// updated and saved.
							if(focus_flag.equals("0")){
								villageBean.setVtype("3");
								villageBean.setFocus_flag(0);
								mList.set(i, villageBean) ;
								myAdapter.notifyDataSetChanged() ;
								insertDB(villageBean) ;
								return;
							}else{
								villageBean.setVtype("2");
								villageBean.setFocus_flag(1);
								mList.set(i, villageBean) ;
								myAdapter.notifyDataSetChanged() ;
								insertDB(villageBean) ;
							}
						}
					}
				}else{
					SmartCommon.ToastShort(SearchVillageListActivity.this, jsonMessage.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				SmartCommon.ToastShort(SearchVillageListActivity.this, focus_flag.equals("1") ?"关注失败" : "取消关注失败");
			}
		},params,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
	}
	

	/**
	 * Stores the bean serialized to bytes, with marker 0, under the current openid and the bean's
	 * home id through ComDatabaseHelper.insertVillage.
	 */
	public  void insertDB(VillagesBean villageBean) {
		ContentValues cv = new ContentValues();
		cv.put("openid", openid) ;
		cv.put("marker", 0) ;
		cv.put("homeid",villageBean.getHomeId()) ;
		cv.put("villages", SerializableBean.toByteArray(villageBean)) ;
		comDatabaseHelper.insertVillage(openid,villageBean.getHomeId(),cv) ;
	}
	
	/************************************** 点击返回键监听事件 *************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on its down event and closes the screen; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	private void initView() {

		titleBar = (TitleView) findViewById(R.id.titlebar);
		keyWorldsView = (EditText) findViewById(R.id.keyWorldsView);
		ivSearchLocation = (Button) findViewById(R.id.ivSearchLocation);
		ivSearchLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search starts before the keyboard is hidden. The window token comes from
				// whichever view currently has focus.
				onSearch();
				((InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		pull_refresh = (PullToRefreshListView)findViewById(R.id.gv_my_community_fragment);
		// BOTH turns on pull-down, which drives onRefresh, and pull-up, which drives onLoad.
		pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		villageLV = pull_refresh.getRefreshableView();
		villageLV.setDividerHeight(0);

		myAdapter = new SearchVillageAdapter(this, mList, type) ;

		villageLV.setAdapter(myAdapter);

		loading = (InsideLoading) findViewById(R.id.linear_loading) ;
	}
	private void onSearch() {
		//搜索小区
		if (!NetworkUtils.isNetworkAvailable(this,false)) {
			loading.showFailedTips(pull_refresh, getResources().getString(R.string.nonetwork));
		} else {
			String keyword = keyWorldsView.getText().toString();
			// An empty keyword sends no request; only a toast is shown.
			if (!keyword.equals("")) {
				getRefreshSearchInfo(keyword);
			} else {
				SmartCommon.ToastShort(this, "请输入要搜索的关键字");
			}
		}
	}
	
	
	private void initListener() {
		// 返回
		titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
			@Override
			public void onGoBack() {
				finish();
			}
		});
		titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
			@Override
			public void onRightMenuClick() {
				//帮助中心
				String url = "http://www.community-app.example/help/quarters1.html";
				startActivity(new Intent(context,HelpCenterActivity.class).putExtra("url", url));
			}
		});

		pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh() ;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoad() ;
			}
		});

		villageLV.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(!type){
					// position counts a header row ahead of the data, so one is subtracted to
					// index mList.
					jumpActivity(mList.get(position-1));
				}else{
					// When type is true, a tap just closes the screen without recording the
					// village.
					finish();
				}
			
			}
		});
		loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
			@Override
			public void Retry() {
				onSearch();
			}
		});
		
	
	}

	/**************************************** 刷新接口 ********************************************/
	public  void onRefresh(){
		// Unlike onSearch, the no-network tip here shows only when the list is empty, so results
		// already on screen stay visible.
		if (!NetworkUtils.isNetworkAvailable(context,false)) {
			if(mList.size() == 0){
				loading.showFailedTips(pull_refresh, "当前无网络，请稍后再试！");
			}
			// onRefreshComplete is posted to this thread's queue rather than called here, so it
			// runs after the current refresh callback returns.
			new Handler().post(new Runnable(){
				public void run() {
					pull_refresh.onRefreshComplete() ;
				}
			});
			LogUtils.e(TAG,"刷新完成。。。。。");
		} else{
			String keyword = keyWorldsView.getText().toString();
			if (!keyword.equals("")) {
				getRefreshSearchInfo(keyword);
			} else {
				SmartCommon.ToastShort(this, "请输入要搜索的关键字");
				new Handler().post(new Runnable(){
					public void run() {
						pull_refresh.onRefreshComplete() ;
					}
				});
			}
		}	
	
	}
	
	/**************************************** 加载接口 *******************************************/
	public void onLoad(){

		// Both the toast and the spinner stop run in the posted task, and the list is never
		// replaced by a failed tip.
		if (!NetworkUtils.isNetworkAvailable(context,false)) {
			new Handler().post(new Runnable(){
				public void run() {
					SmartCommon.ToastShort(SearchVillageListActivity.this, "网络异常");
					pull_refresh.onRefreshComplete() ;
				}
			});
		}else{
			String keyword = keyWorldsView.getText().toString();
			if (!keyword.equals("")) {
				getMostInfo(keyword);
			} else {
				SmartCommon.ToastShort(this, "请输入要搜索的关键字");
				new Handler().post(new Runnable(){
					public void run() {
						pull_refresh.onRefreshComplete() ;
					}
				});
			}
		}
	}
	/*****************************************  加载更多 ************************************************************/

	private void getMostInfo(String select_value) {
		
		String url = "https://api.community-app.example/ResourceApi/api/v1/village/select_like_village_by_near";
		Map<String,String> params = new HashMap<String,String>();
		params.put("openid", openid);
		params.put("pageSize", "10");
		// Uses the shared pageNum. After a refresh it is 2, so the first pull-up asks for page 2;
		// before any successful refresh it is still 1, so page 1 is fetched and appended.
		params.put("pageNum", pageNum+"");
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("select_value", select_value);
		Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>(){

			@Override
			public void onResponse(JSONMessage jsonMessage) {
				pull_refresh.onRefreshComplete(); 
				if(jsonMessage.getResultCode() == 1){
					List<VillagesBean> newData = JSON.parseArray(jsonMessage.getData(), VillagesBean.class);
					// An empty page leaves pageNum unchanged, so the next pull-up asks for the
					// same page.
					if (newData == null  ||  newData.size() ==0 ) {
						SmartCommon.ToastShort(SearchVillageListActivity.this, "没有更多数据哦");
					}else{
						// Example: with pageNum 2 and 10 villages returned, they are appended and
						// pageNum moves to 3.
						pageNum++;
						mList.addAll(newData) ;	
						myAdapter.notifyDataSetChanged() ;
					}
				}
				else{
					SmartCommon.ToastShort(SearchVillageListActivity.this, jsonMessage.getMsg());
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pull_refresh.onRefreshComplete() ;
				dialog.dismiss();
				// A failed load shows the failed tip only when nothing is listed.
				if(mList.size() == 0){
					loading.showFailedTips(pull_refresh, "没有更多数据哦");
				}
				LogUtils.e(TAG, "访问服务器失败");
			}
		},params,"1");
		SingleRequestQueue.getInstance(this).addQueue(request);
		
	}
	
	public void jumpActivity(VillagesBean vvo){
		// Without goresult, the choice is stored locally. With goresult, the village is only
		// handed back through EventBus and nothing is written here.
		if (!goResult) {
			SharedPreferences mPerences =BaseApplication.getSharedPreferences();
			// The stored home_id defaults to 1, so when nothing is stored, any village other than
			// home id 1 counts as a switch.
			int home_id =mPerences.getInt("home_id",1);
			if(home_id != vvo.getHomeId()){
				//说明切换小区了，则把当前的版本号修改为0
				BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version",0).apply();
			}

			//添加到数据库
			VillageVO vvoDb = new VillageVO();
			// Only the id, name, address, center id and company id are copied into the VillageVO
			// that gets serialized.
			vvoDb.setHome_id(vvo.getHomeId());
			vvoDb.setHome_name(vvo.getHomeName());
			vvoDb.setAddress(vvo.getAddress());
			vvoDb.setCenter_id(vvo.getCenter_id());
			vvoDb.setCompany_id(vvo.getCompanyId());
			ContentValues contentValues = new ContentValues();
			contentValues.put("openid",openid);
			contentValues.put("villages", SerializableBean.toByteArray(vvoDb));
			// The row holds the openid and the serialized VillageVO and is written with replace on
			// my_periphery.
			comDatabaseHelper.replace("my_periphery",null,contentValues);
		}else {
			UpDateTextBus bean = new UpDateTextBus();
			bean.setText(vvo.getHomeName());
			bean.setHomeId(vvo.getHomeId());
			// Subscribers receive the picked village's name and home id.
			EventBus.getDefault().post(bean);
		}
		//销毁选择周边小区的界面
		if(SurroundVillageActivity.surroundVillageActivity != null){
			SurroundVillageActivity.surroundVillageActivity.finish();
		}
		//每次点击都销毁当前的小区集合界面
		finish();
	}
}

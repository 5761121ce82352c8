/*
 * Lists the users registered on a door lock, fetched from a web API for the current lock address,
 * and lets the user add, delete and rename them. Each change is a POST through the shared request
 * queue. A successful add reloads the whole list through getDeviceData, while a successful delete
 * or rename patches mlist in place and notifies the adapter. Each successful reload also replaces
 * the rows stored in UserDoorDao for the same openid and lock address. The add form returns
 * through onActivityResult under REQUEST_CODE, and renames return under REQUEST_NAME_CODE.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorManagerAdapter;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_DoorUserDiaActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;
import com.velrovel.smarthome.view.pulltorefresh.RefreshTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 门锁用户管理界面
 * 
 */
@TargetApi(19)
public class Smarthome_DoorManagerActivity extends Smarthome_DoorBaseActivity implements TitleView.OnGoBackListener,
		TitleView.OnRightMenuListener, PullToRefreshSwipeMenuListView.IXListViewListener,
		BlueToothHelper.BlueToothStatusListener {

	/**
	 * Request code that onRightMenuClick uses for the add-user form; onActivityResult treats
	 * RESULT_OK with this code as a new user.
	 */
	public static int REQUEST_CODE = 101;
	/**
	 * Request code whose RESULT_OK result carries name, ucode and id extras and leads to
	 * renameUserName.
	 */
	public static int REQUEST_NAME_CODE = 102;
	
	private PullToRefreshSwipeMenuListView listview;
	private Smarthome_DoorManagerAdapter adapter;
	private UserDoorDao dao;
	private InsideLoading loading;
	private MyDialog areaDialog,longClickDialog;	
	private TitleView titleView;
	/**
	 * openid comes from the author preferences (empty string when absent) and gateway_uid from
	 * DefaultValueManage; together they key the local rows that getDeviceData deletes and
	 * rewrites.
	 */
	private String openid,gateway_uid,product_id;

	/**
	 * Backing list handed to the adapter, so it is changed in place and never replaced; every
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<UserDoorInfoBean> mlist = new ArrayList<UserDoorInfoBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_door_manager);
		init();
	}

	private void init() {
		dao=new UserDoorDao(this);
		// product_id is only passed on to the adapter; a missing extra yields null.
		product_id=getIntent().getStringExtra("product_id");
		openid= SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
		
		gateway_uid = DefaultValueManage.getDeviceAddress(this);
		
		titleView = (TitleView) findViewById(R.id.titlebar);
		titleView.setOnGoBackListener(this);
		titleView.setOnRightMenuListener(this);
		
		loading = (InsideLoading) findViewById(R.id.linear_loading);

		loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
			@Override
			public void Retry() {
				// The retry button reruns the same fetch as a pull-to-refresh.
				getDeviceData();  //失败重试
			}
		});

		
		listview=(PullToRefreshSwipeMenuListView) findViewById(R.id.doormanager_list);
		listview.setPullRefreshEnable(true);
		// Only pull-down refresh is enabled and onLoadMore does nothing, so the list is always
		// loaded by one request.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setDivider(null);

		adapter=new Smarthome_DoorManagerAdapter(this,mlist,product_id);
		listview.setAdapter(adapter);
		
		// Initial load; mlist is still empty here, so getDeviceData shows the full loading tip.
		getDeviceData();
	}
	
	/**
	 * 删除用户确认对话框
	 */
	public void addAreaDialog(final int position) {
		// The id is read from mlist at position only when OK is pressed, not when the dialog
		// opens.
		areaDialog = new MyDialog(this);
		areaDialog.setTitle("确定删除此用户?");
		areaDialog.setCancelButton("取消", null);
		areaDialog.setOkButton("确定", new MyDialog.OkClickListener() {

			@Override
			public void onClick(View v) {
				areaDialog.dismiss();
				UserDoorInfoBean infoBean = mlist.get(position);
				deleteUserInfo(infoBean.getId());
			}
		});
		areaDialog.show();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than RESULT_OK, such as a cancelled form, are ignored for both
		// request codes.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) { // 添加用户
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					String name = mBundle.getString("name");
					String phone = mBundle.getString("phone");
					// A successful add triggers a full reload rather than a local append.
					addUserInfo(name,phone);
				}
			}
		}else if(requestCode == REQUEST_NAME_CODE){
			if (resultCode == RESULT_OK) { //修改用户名字
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					String name = mBundle.getString("name");
					String ucode = mBundle.getString("ucode");
					int id = mBundle.getInt("id");
					// id is used only to find the row to patch in mlist; the request itself sends
					// name and ucode.
					renameUserName(id, name, ucode);
						
				}
			}
		}
	}
	
    /**
     * 用户接口
     */
    private void getDeviceData() {
    	String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/get_ble_attrs";
    	Map<String, String> map = new ArrayMap<String, String>();
    	map.put("gateway_uid", DefaultValueManage.getDeviceAddress(this));
    	// The full loading tip appears only on an empty list; with data already shown, the
    	// pull-to-refresh header is the only progress indicator.
    	if (mlist.size() == 0) {
    		loading.showLoadingTips(listview,"");
		}
    	Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonObject) {
				// Result code 1 marks success; any other code shows the server's message in the
				// failure tip and leaves mlist and the stored rows unchanged.
				if (jsonObject.getResultCode() == 1) {
					mlist.clear();
					// Both the in-memory list and the stored rows are cleared before parsing, so a
					// successful empty response leaves no users in either.
					dao.DeleteDoorByUid(openid,gateway_uid);
					// getData is turned back into text and parsed by fastjson into beans; each
					// bean's id is later matched by delete and rename.
					List<UserDoorInfoBean> infoBeans = JSON.parseArray(jsonObject.getData().toString(),UserDoorInfoBean.class);
						if (infoBeans != null && infoBeans.size() > 0) {

							mlist.addAll(infoBeans);
							dao.insertDoorLogName(openid,gateway_uid,infoBeans);
							adapter.notifyDataSetChanged();
							loading.hideLoadingTips(listview);
						}else{
							adapter.notifyDataSetChanged();
							loading.showFailedTips(listview, "暂时没有用户哦");
						}
				}else{
					loading.showFailedTips(listview, jsonObject.getMsg());
				}
				// onLoad runs on success and on error, so the refresh header always stops.
				onLoad();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.showFailedTips(listview, "获取用户信息失败");
				onLoad();
			}
		}, map, "1");
    	SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
	}
    
    /**
     * 添加用户
     * @param name
     * @param phone
     */
    private void addUserInfo(String name,String phone){
    	String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/add_user_gateway_ble";
    	// openid is read fresh from preferences here and sent as creator_id.
    	String openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
    	Map<String, String> map = new ArrayMap<String, String>();
    	map.put("gateway_uid", DefaultValueManage.getDeviceAddress(this));
    	map.put("creator_id", openid);
    	map.put("name", name);
    	map.put("phone", phone);
    	Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonObject) {
				if (jsonObject.getResultCode() == 1) {
					// The new user's id is known only to the server, so the list is fetched again
					// instead of being extended locally.
					getDeviceData();
				}else{
					SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, jsonObject.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, "添加新用户失败");
			}
		}, map, "1");
    	SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
    
    /**
     * 删除用户
     * @param id
     */
    private void deleteUserInfo(final int id){
    	 // The progress dialog stays up for the whole request and is dismissed in both the success
    	 // and error callbacks.
    	 dialog.show();
    	String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/del_ble_attrs";
    	Map<String, String> map = new ArrayMap<String, String>();
    	// bid is the server id of the user; type is always sent as "1".
    	map.put("bid", id+"");
    	map.put("type", "1");
    	Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonObject) {
				dialog.dismiss();
				if (jsonObject.getResultCode() == 1) {
					// Removes only the first entry with a matching id, and if none matches mlist
					// is unchanged; stored rows are not touched here and are rewritten by the next
					// getDeviceData.
					for (int i = 0; i < mlist.size(); i++) {
						if (mlist.get(i).getId() == id) {
							mlist.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					// Deleting the last user switches to the same empty-list tip that
					// getDeviceData shows for an empty response.
					if (mlist.size() == 0) {
						loading.showFailedTips(listview, "暂时没有用户哦");
					}
				}else{
					SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, jsonObject.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, "添加新用户失败");
			}
		}, map, "1");
    	SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
    
    /**
     * 修改用户名字
     * @param id
     */
    private void renameUserName(final int id,final String name,String ucode){
   	 dialog.show();
   	String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/update_ble_attrs";
   	Map<String, String> map = new ArrayMap<String, String>();
   	map.put("gateway_uid", DefaultValueManage.getDeviceAddress(this));
   	map.put("name", name);
   	map.put("ucode", ucode);
   	Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonObject) {
				dialog.dismiss();
				if (jsonObject.getResultCode() == 1) {
					// Renames the first entry whose id matches; only the name changes, and the
					// same bean object stays in the list.
					for (int i = 0; i < mlist.size(); i++) {
						if (mlist.get(i).getId() == id) {
							UserDoorInfoBean bean = mlist.get(i);
							bean.setName(name);
							mlist.set(i, bean);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}else{
					SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, jsonObject.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				SmartCommon.ToastShort(Smarthome_DoorManagerActivity.this, "修改用户名字失败");
			}
		}, map, "1");
   	SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
   }

	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	public void onRightMenuClick() {
		// Opens the add-user form; its result returns to onActivityResult with REQUEST_CODE.
		Intent Intent1 = new Intent(this, Smarthome_DoorUserDiaActivity.class);
		startActivityForResult(Intent1, REQUEST_CODE);
	}
	
	private void onLoad() {
		// Updates the header's last-refresh label and ends both the refresh and load-more states,
		// whichever is active.
		listview.setRefreshTime(RefreshTime.getRefreshTime(this));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		getDeviceData();
	}

	@Override
	public void onLoadMore() {}
	
	@Override
	public void blueCallBack(String type, List<String> list) {
	}
	
	@Override
	public void noTice(int status) {
		// Only status 6 is handled, by calling onDisconnect; every other status is ignored.
		if (status == 6) {
			onDisconnect();
		}
	}
}

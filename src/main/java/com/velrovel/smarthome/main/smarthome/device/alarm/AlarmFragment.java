/*
 * Lists the gateway's alarms from a paged server endpoint, filtered by alarm status and time range
 * chosen in a two-tab drop-down menu. Each request sends the current filters with pageNum and
 * pageSize; a mode string tells the response handler whether to append (load more), replace
 * (refresh, filter change, retry, first load) and which pull indicator to finish. pageNum and
 * pageCount are shared between the pull callbacks and the response handlers: load more advances
 * pageNum first, and a failure rolls it back. Tapping a row opens the alarm detail screen, and a
 * result of 1 from it reloads page 1.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.shizhefei.fragment.LazyFragment;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.pullandpush.PullToRefreshLayout;
import com.velrovel.lib.view.pullandpush.PullableListView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.person.im.CustomerServiceActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.AlarmAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.DropDownMenu;
import com.velrovel.smarthome.view.GirdDropDownAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AlarmFragment extends LazyFragment implements PullToRefreshLayout.OnPullListener {

	private final String TAG = AlarmFragment.class.getSimpleName();

	/**
	 * gateway_id goes to the server in each request; gateway_uid is only passed to the customer
	 * service screen.
	 */
	private String gateway_uid, gateway_id, openid;

	private InsideLoading loading;
	private PullToRefreshLayout ptrl;
	private PullableListView listView;
	private AlarmAdapter adapter;

	private final int REQUESTCODE = 101; // 请求码
	private List<AlarmBean> mList = new ArrayList<>();
	private ImageButton ib_im;

	/**
	 * 分页与筛选条件
	 */
	private int pageNum = 1;
	private int pageSize = 30;
	private int pageCount = 1;

	private String headers[] = {"全部报警","全部时间"};
	/**
	 * types and typesid are parallel by index, as are times and timesid; a tap at position i uses
	 * entry i of both arrays.
	 */
	private String[] types = { "全部报警", "未接警", "已接警", "已处理完成", "已取消" };
	private String[] typesid = { "-1", "0", "1", "2", "3" };
	private String[] times = { "全部时间", "当天", "最近一周", "最近一个月" };
	private String[] timesid = { "0", "1", "2", "3" };

	private List<View> popupViews = new ArrayList<View>();
	/**
	 * 下拉菜单筛选条件变量
	 */
	private GirdDropDownAdapter timesAdapter;
	private GirdDropDownAdapter typesAdapter;
	private DropDownMenu mDropDownMenu;
	
	/**
	 * Defaults equal index 0 of timesid and typesid, the entries shown before any selection.
	 */
	private String timeType ="0";
	private String alarmType ="-1";

	@Override
	public void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.smarthome_activity_alarm_alarm);
		// Empty when no openid is stored, and sent as is.
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
		init();
		// Mode "" replaces the list on success and does not touch the pull indicators.
		getAlarmData("");
	}

	public void init() {
		// Reads the gateway from the host activity's launch extras, so a gateway posted later to
		// AlarmActivity is not seen here.
		GatewayBean gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
		if (gb != null) {
			gateway_uid = gb.getGateway_uid();
			gateway_id = gb.getGateway_id();
		}
		loading = (InsideLoading) findViewById(R.id.linear_loading);
		loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
			@Override
			public void Retry() {
				// Retry keeps the current filters and pageNum.
				loading.showLoadingTips(ptrl, "");
				getAlarmData("");
			}
		});

		ib_im = (ImageButton) findViewById(R.id.ib_im);
		if (gb.getType_code().equals("39")) {
			ib_im.setVisibility(View.GONE);
		}
		ib_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CustomerServiceActivity.class).putExtra("gateway_uid", gateway_uid));
			}
		});

		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnPullListener(this);

		listView = (PullableListView) ptrl.getPullableView();
		listView.setDivider(null);
		adapter = new AlarmAdapter(getActivity(), mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent it = new Intent(getActivity(), AlarmInfoActivity.class);
				// position indexes mList directly, the same list the adapter draws.
				it.putExtra("alarm_id", mList.get(position).getAlarm_id());
				startActivityForResult(it, REQUESTCODE);
			}
		});
		loading.showLoadingTips(ptrl, "");
		
		/**
		 *	下拉筛选菜单
		 */
		final ListView typesView = new ListView(getContext());
		typesAdapter = new GirdDropDownAdapter(getContext(), Arrays.asList(types));
		typesView.setDividerHeight(0);
		typesView.setAdapter(typesAdapter);
		
		final ListView timeView = new ListView(getContext());
		timeView.setDividerHeight(0);
		timesAdapter = new GirdDropDownAdapter(getContext(), Arrays.asList(times));
		timeView.setAdapter(timesAdapter);

		popupViews.add(typesView);
		popupViews.add(timeView);

		typesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typesAdapter.setCheckItem(position);
				// Index 0 restores the tab header instead of the list entry.
				mDropDownMenu.setTabText(position == 0 ? headers[0] : types[position]);
				mDropDownMenu.closeMenu();
				// Example: tapping index 1 sends alarmType "0"; pageNum goes back to 1 so the
				// filtered list starts on its first page.
				alarmType = typesid[position];
				pageNum=1;
				getAlarmData("");
			}
		});

		timeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timesAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == 0 ? headers[1] : times[position]);
				mDropDownMenu.closeMenu();
				timeType = timesid[position];
				pageNum=1;
				getAlarmData("");
			}
		});

		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		// Called after both popup lists are in popupViews, which pair with headers by index; ptrl
		// becomes the content under the menu.
		mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, ptrl);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 1 from the detail screen reloads the current filters from page 1,
		// replacing the list.
		if (REQUESTCODE == requestCode && resultCode == 1) {
			pageNum = 1;
			getAlarmData("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)	//4.4 系统
	private void getAlarmData(final String activity) {
		String url = "https://api.alarm-service.example/ResourceApi/authorized_api/v1/grid_alarm/grid_device_alarm_list";

		Map<String, String> map = new ArrayMap<>();
		map.put("gateway_id", gateway_id);
		map.put("openid", openid);
		map.put("timeType", timeType);
		map.put("alarmType", alarmType);
		map.put("pageNum", pageNum + "");
		map.put("pageSize", pageSize + "");

		Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonMessage) {
				try {
					if (jsonMessage.getResultCode() == 1) {
						// Any mode except "load" clears the list first, so a refresh or filter
						// change shows only the new page.
						if (!activity.equals("load")) {
							mList.clear();
						}
						List<AlarmBean> list = JSON.parseArray(jsonMessage.getData(), AlarmBean.class);
						pageCount = getPageCount(jsonMessage.getCount());
						if(list!=null && list.size()>0){
							mList.addAll(list);
							adapter.notifyDataSetChanged();
							loading.hideLoadingTips(ptrl);
						}else{
							// An empty page shows the empty tip only when nothing is left on
							// screen; an empty load-more page keeps the existing rows.
							if (mList.size() <= 0) {
								loading.showFailedTips(ptrl, "暂时没有数据哦");
							}
						}
						
					}else{
						// A failed load undoes onLoadMore's increment, so the next pull asks for
						// the same page again.
						if (activity.equals("load")) {
							pageNum -= 1;
						}
						loading.showFailedTips(ptrl, "数据加载失败");
					}
					// Only pull-started modes finish an indicator; a first load or filter load has
					// none running.
					if (activity.equals("refresh")) {
						ptrl.refreshFinish(0);
					}
					if (activity.equals("load")) {
						ptrl.loadmoreFinish(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.showFailedTips(ptrl, "数据加载失败，请检查网络连接");
				if (activity.equals("refresh")) {
					ptrl.refreshFinish(0);
				}
				if (activity.equals("load")) {
					pageNum -= 1;
					ptrl.loadmoreFinish(0);
				}
			}
		}, map, "1");

		// 6000 ms timeout and zero retries; with no retries the 1.0 backoff multiplier is never
		// applied.
		RetryPolicy policy = new DefaultRetryPolicy(6000, 0, 1.0f);
		request.setRetryPolicy(policy);
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
	}

	// 计算总页数
	private int getPageCount(int count) {
		// Ceiling division: count 61 gives 2 + 1 = 3 pages, count 60 gives 2, and count 0 gives 0.
		return count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
	}

	/**
	 * 实现刷新与加载监听*/
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageNum = 1;
		getAlarmData("refresh");
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with pageCount 3 and pageNum 3, no request is sent; the indicator is closed and
		// a toast is shown.
		if (pageNum < pageCount) {
			pageNum += 1;
			getAlarmData("load");
		} else {
			ptrl.loadmoreFinish(0);
			SmartCommon.ToastShort(getActivity(), "没有更多数据！");
		}
	}

	/**
	 * Changes the host activity's whole window alpha through its layout attributes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
}

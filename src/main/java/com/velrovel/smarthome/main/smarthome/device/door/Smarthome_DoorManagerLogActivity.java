/*
 * Shows the door-opening log of one lock. When connected, it reads the log over Bluetooth in
 * batches of at most ten records; otherwise it pages ten rows at a time from the UserDoorDao
 * store. Over Bluetooth, findCardNum broadcasts a count request, blueCallBack handles the "40"
 * reply by calling findCardLog, and the "41" reply goes to dealBackLog. dealBackLog saves the
 * records, adds them to the list and moves nowNum on as the next start index. isBTOnline, updated
 * from BlueToothHelper notices, decides which source refresh and load-more use, and a static field
 * exposes the live instance until onDestroy.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.content.Intent;
import android.os.Bundle;

import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.pullandpush.PullToRefreshLayout;
import com.velrovel.lib.view.pullandpush.PullableListView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorLogBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorLogAdapter;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Smarthome_DoorManagerLogActivity extends Smarthome_BaseActivity implements BlueToothHelper.BlueToothStatusListener, TitleView.OnGoBackListener, PullToRefreshLayout.OnPullListener {
	/**
	 * Holds the current instance; onDestroy nulls it only while it still points to this instance,
	 * so a newer instance's reference survives.
	 */
	public static Smarthome_DoorManagerLogActivity smarthome_DoorManagerLogActivity;
	
	private TitleView titleView;
	private PullToRefreshLayout ptrl;
	private PullableListView listView;
	
	private boolean isBTOnline;
	private Smarthome_DoorLogAdapter adapter;
	private UserDoorDao userDoorDao;
	private String openid,gateway_uid;
	private List<UserDoorLogBean> list=new ArrayList<UserDoorLogBean>();
	/**
	 * nowNum is the start index sent to the lock and, after each parse, the number of rows held;
	 * nowpage and totalpage page the local store, pagerNumber rows per page.
	 */
	private int sumNum,nowNum=1,nowpage=1, totalpage = 0, pagerNumber = 10, totalnum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_bluetooth_log);
		init();
	}

	public void init() {
		openid=SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
		gateway_uid=getIntent().getStringExtra("gateway_uid");
		// Only status 8 counts as online at startup, and this decides which source the first
		// refresh reads.
		if (8 ==  BlueToothHelper.connectStatus) {
			isBTOnline=true;
		}else{
			isBTOnline=false;
		}
		smarthome_DoorManagerLogActivity=this;
		userDoorDao=new UserDoorDao(this);
		totalnum = userDoorDao.getLogRecordcount(openid,gateway_uid);
		// Page count is totalnum / pagerNumber rounded up, with a minimum of one: 25 rows give 2 +
		// 1 = 3 pages, and 0 rows give 1.
		if (totalnum % pagerNumber == 0) {
			totalpage = totalnum / pagerNumber;
			if (totalpage < 1) {
				totalpage = 1;
			}
		}else{
			totalpage = totalnum / pagerNumber + 1;
		}

		titleView=(TitleView) findViewById(R.id.titlebar);
		titleView.setOnGoBackListener(this);
		
		findCardNum();
		// Runs before the adapter exists; in the offline branch it fills list, which the adapter
		// then wraps.
		actionRefresh();
		
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnPullListener(this);
		listView=(PullableListView) ptrl.getPullableView();
	    listView.setDivider(null);
	    adapter=new Smarthome_DoorLogAdapter(this,list);
		listView.setAdapter(adapter);
		
		// Registered here and removed in onDestroy, so status and data callbacks reach only a live
		// activity.
		BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		BlueToothHelper.getSingleHelper(getApplicationContext()).removeStatusChangeListener(this);
		if (smarthome_DoorManagerLogActivity == this) {
			smarthome_DoorManagerLogActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取门锁日志列表数量
	 */
	private void findCardNum(){
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.setPackage(getPackageName());
		it.putExtra("bluetooth",28); //获取门锁刷卡记录条数
		// The management password is read from preferences under gateway_uid followed by
		// "_gateway_pwd".
		it.putExtra("findcardnum", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
		sendBroadcast(it);
	}
	
	/**
	 * 获取门锁日志列表数据
	 * @param number 读取条数
	 */
	private void findCardLog(int number){
		Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
		it.setPackage(getPackageName());
		it.putExtra("bluetooth",29); //获取门锁刷卡记录
		it.putExtra("findcardlogpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
		// Start index and count are sent as zero-padded hex strings; for example, nowNum 1 becomes
		// "00 01" and a count of 10 becomes "0a".
		it.putExtra("startnum", tranZero(Integer.toHexString(nowNum), "00 00", 5));
		it.putExtra("findcardlog", tranZero(Integer.toHexString(number), "00", 2));
		sendBroadcast(it);
	}

	/**
	 * 补0
	 * @param number
	 * @param demo
	 * @param position
	 * @return
	 */
	private String tranZero(String number,String demo,int position){
		// Keeps the first (position minus length) characters of demo and appends number, so demo
		// supplies the padding, including the space in "00 00"; number must not be longer than
		// position, or substring throws.
		return demo.substring(0, position-number.length())+number;
	}
	
	/**
	 * 解析门锁日志列表
	 */
	public synchronized void dealBackLog(List<String> arraylist,boolean isRefesh) {
		String[] array = arraylist.toArray(new String[arraylist.size()]);
		// The first entry is read as a hex length; after four leading and two trailing entries are
		// dropped, the rest must split into 9-entry records, or the whole reply is ignored.
		int group = Integer.parseInt(array[0], 16); // 十进制
		String[] newarray = Arrays.copyOfRange(array, 4, array.length - 2);
		List<UserDoorLogBean> temporaryList=new ArrayList<UserDoorLogBean>();
		if (newarray.length % 9 == 0) {
			// The record count is (length - 6) / 9; a first entry of "18" gives (24 - 6) / 9 = 2
			// records.
			group = (group - 6) / 9;
			for (int i = 0; i < group; i++) {
				String[] result = Arrays.copyOfRange(newarray, i * 9,(i + 1) * 9);
				UserDoorLogBean bean=new UserDoorLogBean();
				bean.setOpenid(openid);
				bean.setGateway_uid(gateway_uid);
				// A record whose first three entries are "ff" ends parsing, and any records after
				// it in the same reply are dropped.
				if (result[0].equalsIgnoreCase("ff") && result[1].equalsIgnoreCase("ff")&result[2].equalsIgnoreCase("ff")) {
					break;
				}
				bean.setOpen_time(dealTime(result[0], result[1], result[2], result[3], result[4], result[5]));
				bean.setOpen_type(result[6]);
				// The two order entries are joined into the user code and matched against stored
				// names; an unknown code yields an empty name.
				bean.setOrder(result[7]+result[8]);
				
				String name=userDoorDao.checkNameByUcode(openid,gateway_uid,bean.getOrder());
				if (name == null) {
					name="";
				}
				bean.setName(name);
				temporaryList.add(bean);
			}
			
			// A refresh batch replaces the list and a load-more batch is appended; either way, the
			// parsed records are also saved through insertDoorLog.
			if (isRefesh) {
				list.clear();
			}
			userDoorDao.insertDoorLog(temporaryList);
			list.addAll(temporaryList);
			adapter.notifyDataSetChanged();
			// nowNum becomes the row count, so the next findCardLog starts after the rows already
			// held.
			nowNum=list.size();
		}
	}

	/**
	 * 解析时间
	 * @param s1
	 * @param s2
	 * @param s3
	 * @param s4
	 * @param s5
	 * @param s6
	 */
	public long dealTime(String s1, String s2, String s3, String s4,String s5, String s6) {
		// Each of the six entries is a hex byte, and the year is an offset from 2000, so "18"
		// gives 2024; a parse failure is printed and the method returns 0.
		int year = Integer.parseInt(s1, 16) + 2000;
		int month = Integer.parseInt(s2, 16);
		int day = Integer.parseInt(s3, 16);
		int hour = Integer.parseInt(s4, 16);
		int minute = Integer.parseInt(s5, 16);
		int second = Integer.parseInt(s6, 16);
		String dates = year + "年" + month + "月" + day + "日 " + hour + "时"+ minute + "分" + second + "秒";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		long time=0;
		try {
			Date date = sdf.parse(dates);
			time=date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 刷新
	 */
	private void actionRefresh(){
		if (isBTOnline) {
			// An online refresh resets the start index to 1 and asks the lock for its count again;
			// the records arrive later through blueCallBack.
			nowNum=1;
			findCardNum();   //刷新重新获取记录条数
		}else{
			nowpage=1;
			list.clear();
			// An offline refresh reloads page 1 from the local store.
			list.addAll(userDoorDao.findDoorLog(openid, gateway_uid, nowpage, pagerNumber));
			nowNum=list.size();
		}
	}
	
	/**
	 * 加载更多
	 */
	private void actionLoadMore(){
		if (isBTOnline) {
			findCardLog(10);
		}else{
			// totalpage is computed once in init from the stored row count.
			if(nowpage<totalpage){
				nowpage++;
				list.addAll(userDoorDao.findDoorLog(openid, gateway_uid, nowpage, pagerNumber));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		actionRefresh();
		adapter.notifyDataSetChanged();
		// refreshFinish and loadmoreFinish are called at once, without waiting for any Bluetooth
		// reply.
		ptrl.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		actionLoadMore();
		ptrl.loadmoreFinish(0);
	}
	
	@Override
	public void noTice(int status) {
		if (status == 8) {
			// Going from offline to status 8 triggers a fresh count request; status 6 only clears
			// the flag.
			if (isBTOnline == false) {
				findCardNum();
			}
			isBTOnline = true;
		}else if(status == 6){
			if (isBTOnline) {
				
			}
			isBTOnline = false;
		}
	}

	@Override
	public void blueCallBack(String type, List<String> list) {
		if (type.equals("40")) {
			// Entry 3 holds the result code: "00" is success, and the other codes map to the
			// toasts below.
			String result = list.get(3);
			if (result.equals("00")) {
				// The record count comes from entries 4 and 5; a count above 10 requests only 10
				// records, and load-more fetches the rest.
				sumNum=Util.HexToInt(list.get(4)+list.get(5));
				if (sumNum <= 10 && sumNum != 0) {
					findCardLog(sumNum);
				}else if(sumNum == 0){
					SmartCommon.ToastShort(this, "暂无开门记录");
				}else{
					findCardLog(10);
				}
			} else if (result.equals("E1")) {
				SmartCommon.ToastShort(this, "管理密码验证不通过");
			} else if (result.equals("EE")) {
				SmartCommon.ToastShort(this, "读取失败");
			} else if (result.equals("EF")) {
				SmartCommon.ToastShort(this, "此设备无记录功能");
			}
		}else if(type.equals("41")){
			String result = list.get(3);
			if (result.equals("00")) {
				// nowNum is 1 at start and after an online refresh, so that reply replaces the
				// list; later replies are appended.
				if (nowNum == 1) {
					dealBackLog(list,true);
				}else{
					dealBackLog(list,false);
				}
			} else if (result.equals("E1")) {
				SmartCommon.ToastShort(this, "管理密码验证不通过");
			} else if (result.equals("E2")) {
				SmartCommon.ToastShort(this, "起始地址或者读取数量长度不对");
			} else if (result.equals("EE")) {
				SmartCommon.ToastShort(this, "读取失败");
			} else if (result.equals("EF")) {
				SmartCommon.ToastShort(this, "此设备无记录功能");
			}
		}
	}
}

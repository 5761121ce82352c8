/*
 * Shows the user's devices in a swipe-refresh list and opens a control screen when a device is
 * tapped. Tapping a device with type code 2602 opens the curtain screen, and a long press opens a
 * rename dialog. onCreate starts a background thread that posts LOAD_NOREFRESH to MyHandler about
 * once a second while userDeviceList is empty. MyHandler calls getUserDevice on the main thread.
 * onDestroy clears the handler field, which stops the thread from posting more messages.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.MyDeviceListAdapter;
import com.velrovel.smarthome.main.smarthome.infrared.Smarthome_CurtainControlActivity;
import com.velrovel.smarthome.network.GetDeviceData;
import com.velrovel.smarthome.view.refresh.SwipeRefreshLayout;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Smarthome_HomeAppliancesControlActivity extends Smarthome_BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, TitleView.OnGoBackListener {

	/**
	 * Message codes for MyHandler: both call getUserDevice, and only LOAD_REFRESH also stops the
	 * swipe indicator.
	 */
	private static final int LOAD_NOREFRESH = 0;
	private static final int LOAD_REFRESH = 1;

	/**
	 * Read once in onCreate from the author preferences; an empty string when no openid is stored,
	 * and passed as is to the adapter.
	 */
	private String openid;
	private MyDeviceListAdapter uAdapter;
	/**
	 * The same list goes to the adapter and is indexed by row position in both click handlers, so
	 * it must stay in the adapter's row order. Its size also ends the polling loop.
	 */
	private List<UserDeviceVO> userDeviceList = new ArrayList<UserDeviceVO>();

	private ListView userDeviceListView;

	/**
	 * Posted to from the polling thread and set to null in onDestroy; the thread checks for null
	 * before each post.
	 */
	private MyHandler handler = new MyHandler(this);
	private SwipeRefreshLayout mSwipeLayout;
	private TitleView titleBar;
	/**
	 * Counts polling passes; only the polling thread writes it.
	 */
	private int refresh;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending polls are removed before the field is cleared, so no queued message reaches a
		// destroyed activity.
		if(handler!=null){
			handler.removeMessages(LOAD_NOREFRESH);
			handler.removeMessages(LOAD_REFRESH);
			handler = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_home_applinces_control);
		
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
		
		initView();//初始化
		new Thread() {
			@Override
			public void run() {
				// refresh is incremented before the loop test, so with an empty list the body runs
				// for refresh 1 through 11: eleven posts, one second apart. The loop stops early
				// once the list has any entry.
				do {
					refresh++;
				// Copy to a local because onDestroy can null the field on the main thread between
				// the null check and the send.
				MyHandler currentHandler = handler;
				if (currentHandler != null) {
					currentHandler.sendEmptyMessage(LOAD_NOREFRESH);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
			} while (userDeviceList.size() == 0 && refresh <= 10);//没有列表，最多只获取10次后自动断开请求
		}
		}.start();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView() {

		initTopView();
		userDeviceListView = (ListView) findViewById(R.id.device_jiadian);
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		// With both listeners set, a swipe down calls onRefresh and a pull up calls onLoad.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_red_light,android.R.color.holo_orange_light, android.R.color.holo_red_light,android.R.color.holo_orange_light);

		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		uAdapter = new MyDeviceListAdapter(this, userDeviceList,openid);
	    userDeviceListView.setAdapter(uAdapter);
		userDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				UserDeviceVO userDeviceVo = userDeviceList.get(position);
				
				// Only type code 2602 leads anywhere; a tap on any other type does nothing. The
				// device uid and gateway id go along as extras.
				if ("2602".equals(userDeviceVo.getType_code())) {
					startActivity(new Intent(Smarthome_HomeAppliancesControlActivity.this, Smarthome_CurtainControlActivity.class).putExtra("device_uid",userDeviceVo.getDevice_uid()).putExtra("gateway_id",userDeviceVo.getGateway_id()));
				}
				
			}
		});
		
		userDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				updateUserDeviceDialog(position);
				
				// Returning true consumes the long press, so the normal item click does not fire
				// as well.
				return true;
			}
		});
	}
	

	private void initTopView() {
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setOnGoBackListener(this);
	}
	/**
	 * Builds a dialog whose EditText is prefilled with the name of the device at position; the
	 * position must be valid for userDeviceList.
	 */
	private void updateUserDeviceDialog(int position) {
		
		final EditText et = new EditText(this);
		
		//输入框中预填当前设备名称
		et.setText(userDeviceList.get(position).getDevice_name());
		
		new AlertDialog.Builder(this).setTitle("编辑").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String input = "";
						
						input = et.getText().toString();
						
						// Only an exactly empty input is rejected with a toast; a name made only
						// of spaces passes this check.
						if (input.equals("")) {
							Toast.makeText(
									getApplicationContext(),
									"内容不能为空！编辑失败" + input,
									Toast.LENGTH_LONG).show();
						} else {

							ContentValues values = new ContentValues();
							values.put("device_name", input);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	private void getUserDevice() {
		
	}

	@Override
	public void onRefresh() {
		new GetDeviceData(Smarthome_HomeAppliancesControlActivity.this);
	}
	@Override
	public void onLoad() {
		// A pull-up load just hides the indicator again.
		mSwipeLayout.setRefreshing(false);
	}
	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity in memory;
	 * messages that arrive after it is collected are dropped.
	 */
	static class MyHandler extends Handler{  
        WeakReference<Smarthome_HomeAppliancesControlActivity> mActivityReference;  
          
        MyHandler(Smarthome_HomeAppliancesControlActivity activity) {  
            mActivityReference = new WeakReference<Smarthome_HomeAppliancesControlActivity>(activity);  
        }  
          
        @Override
        public void handleMessage(Message msg){  
            final Smarthome_HomeAppliancesControlActivity activity = mActivityReference.get();  
            if(activity != null){  
                switch (msg.what) {  
                case LOAD_NOREFRESH:  
                	activity.getUserDevice();
                    super.handleMessage(msg);  
                    break;  
                case LOAD_REFRESH:  
                	activity.getUserDevice();
                	// Unlike LOAD_NOREFRESH, this code also ends the swipe animation started by a
                	// pull-down.
                	activity.mSwipeLayout.setRefreshing(false);
                    break;  
                }  
            }  
        }  
    }

	@Override
	public void onGoBack() {
		finish();
	}
}

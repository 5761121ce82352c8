/*
 * Shows a gateway camera's live video from the GatewayBean passed in the intent under "gateway",
 * and wires either the portrait controls or the landscape controls (chosen by
 * SmartCommon.isScreenChange and kept in l_type). Most state, including gb, gateway_uid,
 * videoResult, isVisible and the loading views, lives in BaseVideoActivity fields that this class
 * fills in and reads. onDefrrenet registers for EventBus events and sends a VIDEOOPEN broadcast.
 * The EventBus handlers refresh the device name and gateway bean, close the screen when the device
 * is deleted, and pass playback, back and hello events to base-class methods. Settings is opened
 * for a result with DELRESULTCODE, so a deletion made there also closes this screen.
 */
package com.velrovel.smarthome.main.smarthome.intercom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.eventbus.XCloudMsgCallBackEvent;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmPushListActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_HistoryListActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.ToastUtil;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放类
 */
public class Smarthome_VideoCardActivity extends BaseVideoActivity implements View.OnClickListener {

	private static String TAG = "Smarthome_VideoHomeActivity";     //日志标签
	private String direction;
	Thread thread;
	private boolean isSend = false;

	// 请求码，从设置界面返回时用于判断设备是否已被删除
	private final static int DELRESULTCODE = 101;
	private RecordButton recording_video; //录音控件

	private CheckBox video_intercom; //对讲
	private Button video_capture; //拍照

	//-----------所有控制 start-------------------------------
	private ImageButton ib_left; //返回
	private ImageButton ib_video_setting;
	private Button videSDCard;//历史视频
	private Button btn_alarm_list;

	//----------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups made during the base class's
		// creation already find these views.
		setContentView(R.layout.activity_smarthome__video_card);		
		super.onCreate(savedInstanceState);					
	}

	@Override
	protected void onInitView() {
		    
		// Precondition: the intent must carry extras holding a GatewayBean under "gateway". If it
		// does not, the getOnline_status call fails with a NullPointerException.
		gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
		online = gb.getOnline_status();

		gateway_id = gb.getGateway_id();
		gateway_uid = gb.getGateway_uid();
		gateway_name = gb.getGateway_name();
		gateway_pwd = gb.getGateway_pwd();
		master = gb.getMaster();
		
		// Portrait layout: l_type is false, and only this branch finds the title, help, share,
		// album, history and alarm views. The landscape branch only has btn_HM and btn_back.
		if(!SmartCommon.isScreenChange(this)){
			l_type = false;
			real_includevideo=(RelativeLayout) findViewById(R.id.real_includevideo);  //大播放器
			tv_video_name = (TextView) findViewById(R.id.tv_video_name);
			tv_video_name.setText(gateway_name);
			
			ib_left = (ImageButton) findViewById(R.id.ib_left);
			ib_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
					finish();
				}
			});
			ib_video_setting = (ImageButton) findViewById(R.id.ib_video_setting);
			iv_help = (ImageView) findViewById(R.id.iv_help);
			ib_video_setting.setOnClickListener(this);
			/*
			 * 声明数据
			 */
			ivShowMore = (ImageView)findViewById(R.id.smarth_open_more);
			tv_shot = (TextView) findViewById(R.id.tv_shot);
			tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);

			tv_photos = (TextView) findViewById(R.id.tv_photos);
			tv_photos.setOnClickListener(this);

			tv_share = (TextView) findViewById(R.id.tv_share);
			tv_share.setOnClickListener(this);

			videSDCard=(Button) findViewById(R.id.video_sdcard);
			videSDCard.setOnClickListener(this);

			btn_alarm_list = (Button) findViewById(R.id.btn_alarm_list);
			btn_alarm_list.setOnClickListener(this);
			
		}else{
			l_type=true;
			btn_hm = (Button) findViewById(R.id.btn_HM);
			btn_back = (Button) findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);
			
			btn_hm.setOnClickListener(this);
		}
     
		video_capture = (Button) findViewById(R.id.video_capture);	

		iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);	
		btn_screen=(Button) findViewById(R.id.btn_screen);  //横屏全屏

		ll_statu=(LinearLayout) findViewById(R.id.ll_statu);
		ll_bofang=(LinearLayout) findViewById(R.id.ll_bofang);
		ll_bofang.setOnClickListener(this);
		tv_errorTips=(TextView) findViewById(R.id.error_tips); //错误提示

		ll_loading=(LinearLayout) findViewById(R.id.ll_loading);
		ll_network=(LinearLayout) findViewById(R.id.ll_network);
		ivLoading = (ImageView) findViewById(R.id.home_loading);
		// The background of home_loading must be an AnimationDrawable, or this cast throws.
		frameAnim = (AnimationDrawable) ivLoading.getBackground();
		frameAnim.start();
		
		
		ll_tool_center=(LinearLayout) findViewById(R.id.ll_tool_center);
		
		isShow = false;
		rt_tool_control=(RelativeLayout) findViewById(R.id.rt_tool_control);
		recording_video =  (RecordButton) findViewById(R.id.recording_video);
		findViewById(R.id.video_capture).setOnClickListener(this);
		
		/*
		 * 实例化数据
		 */
		mSurfaceView =  (SurfaceView) findViewById(R.id.avm_video);
		mSurfaceHolder = mSurfaceView.getHolder();
		video_intercom = (CheckBox) findViewById(R.id.video_intercom);

		if(!SmartCommon.isScreenChange(this)){	
			recording_video.setButtonBg(true,R.drawable.heng_icon_talk,R.drawable.heng_icon_talk2);
		}else{
			recording_video.setButtonBg(true,R.drawable.heng_icon_talk,R.drawable.heng_icon_talk2);

		}

		recording_video.setOnrecordListener(new RecordButton.OnRecordListener() {
			
			// Recording starts only when isClick allows it, the video is already showing
			// (isVisible false), and no recording is running. The current videoResult is passed
			// on.
			@Override
			public void onStartRecord() {
				// 开始录音
				if(!isClick()){			
					online_toast.show();
				}else {
					if((!isVisible&&!XLinkHelper.getIntance().isRecord())){
						XLinkHelper.getIntance().startRecord(gateway_uid,videoResult);
					}
				}
			}
			
			@Override
			public void onFinishedRecord() {
				// After the recording stops, the video read session is reopened unless
				// getVoiceState reports true, and the new handle replaces videoResult.
				if(isClick()&&!isVisible){	
				// 停止录音，重新打开音视频
					XLinkHelper.getIntance().stopRecord();
					if(!XLinkHelper.getIntance().getVoiceState()){
						videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid,Constant.VIDEO,Constant._XLOUDRES_OPT_READ);	
					}
				}
			}                 
		});
		
		// In landscape each touch toggles the tool bar with a 1000 ms animation, tracked by
		// isTool. In portrait showTool handles it. Returning false leaves the touch unconsumed.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(l_type){
					if(isTool){
						isTool =false;
						setHideAnimation(rt_tool_control,1000);
						isShow = false;
					}else{														
						isTool = true;
						setShowAnimation(rt_tool_control,1000);
					}
				}else{
					showTool();
				}			
				return false;
			}
		});

		btn_screen.setOnClickListener(this);
		video_capture.setOnClickListener(this);
		// tv_shot and tv_highvideo are only looked up in the portrait branch, so their listeners
		// can only be set there.
		if(!l_type){
			tv_shot.setOnClickListener(this);
			tv_highvideo.setOnClickListener(this);
		}
	}	

	@Override
	protected void initListener() {
		super.initListener();
	}
	
	@Override
	protected void onDefrrenet() {
		// The @Subscribe handlers below receive events only after this registration.
		EventBus.getDefault().register(this);                           //初始化EventBus事件分发
		registerReceiver();                                             //视频面板打开打开
	}
	@Override
	protected void onConfigurationView() {
		setContentView(R.layout.activity_smarthome__video_card);
	}
	/**
	 * 如果设备被删除了那么finish当前页面
	 * @param dnb
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void delDeviceBus(DelDeviceBus dnb) {
	   finish();
	}

	/**
	 * Any GatewayBean posted on the bus replaces gb, and null is ignored. The gateway_uid, name
	 * and password fields copied in onInitView keep their old values.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void upGatewayBeanByPwd(GatewayBean gb) {
        
		if (null != gb) {
			this.gb = gb ;
	  	}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void bfBus(BackBus bus) {
		// Back events are handed unchanged to the base class's dealBfBack.
		dealBfBack(bus);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void udDeviceName(DeviceNameBus dnb) {
		// Only a rename for this gateway's uid applies. tv_video_name is null in landscape, which
		// is why it is checked.
		if (dnb.getGateway_uid().equals(gateway_uid)) {
			gateway_name = dnb.getDevice_name();
			if(tv_video_name != null){
				tv_video_name.setText(gateway_name);
			}
		}
	}


	/**
	 * 视频播放打开告诉各个视频类不要播放
	 */
	private void registerReceiver() {

		// Sends a broadcast, and registers nothing. The broadcast has action VIDEOOPEN and
		// open_video set to "VideoHomeActivity".
		Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
		online.putExtra("open_video", "VideoHomeActivity");
		sendBroadcast(online);
	}

	/**
	 * 收到hello事件后处理XLink
	 * @param bus
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void helloXLinkBus(HelloXLinkBus bus) {
		// Each hello event runs the base class's XLinkBus.
		XLinkBus();
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to DELRESULTCODE is checked. data must then carry an "isdel"
		// extra. If it is true, the stream is closed before finishing.
		if (resultCode == RESULT_OK && requestCode == DELRESULTCODE) {
			boolean isdel = data.getExtras().getBoolean("isdel");
			if (isdel) {
				close();//关闭视频
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_capture) {
			// A capture is saved to path from VideoBit only when isClick allows it and the video
			// is showing (isVisible false).
			if (!isClick()) {
				online_toast.show();
			} else {
				/*
				 * 当视频是隐藏或者请求视频连接中，截屏无效
				 */
				if (!isVisible) {
					PhotoUtils.saveImage(this, path, VideoBit);
					
					ToastUtil.ToastView(Smarthome_VideoCardActivity.this,"");
				}
			}

		} else if (id == R.id.ll_bofang) {
			if(!isClick()){
				online_toast.show();
			}else{
				// The play button hides, and the init and visible flags are reset before play4G, so
				// the next stream starts from a clean state.
				v.setVisibility(View.GONE);
				changeState(loading);
				VideoInited=false;
				isVisible = false;
				play4G();
			}

		} else if (id == R.id.smarth_open_more) {
				showTool();
		} else if (id == R.id.ib_video_setting) {
			// Only master == 1 may open settings. Anyone else gets the toast.
			if (master != 1) {
				toast.show();
			} else {	
				startActivityForResult(new Intent(Smarthome_VideoCardActivity.this,Smarthome_SettingDeviceActivity.class)
						.putExtra("gateway_uid", gb.getGateway_uid()),DELRESULTCODE);	
			}
		} else if (id == R.id.btn_back) {
			// In landscape, back returns to portrait instead of leaving the screen.
			if(l_type){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				close();
				finish();
			}	

			 
		} else if (id == R.id.tv_photos) {
			startActivity(new Intent(Smarthome_VideoCardActivity.this, Smarthome_AlbumActivity.class));
		} else if (id == R.id.btn_screen) {
			setLand();
		} else if (id == R.id.tv_share) {
			if (master != 1) {
				toast.show();
			} else {	
			startActivity(new Intent(Smarthome_VideoCardActivity.this, Smarthome_AddMyFamilyActivity.class)
			.putExtra("gateway_id", gateway_id).putExtra("gateway_uid", gateway_uid));
			}
			 
		} else if (id == R.id.tv_shot) {
			if (!isClick()) {
				online_toast.show();
			} else {
				// dealVoice's result chooses the branch. On true the video media session is closed
				// and the muted icon is shown. On false the session is reopened, its handle is
				// stored in videoResult, and the voice icon is shown.
				boolean status = XLinkHelper.getIntance().dealVoice();
				if(status){
					XLinkHelper.getIntance().closedMediaSession(videoResult,Constant.VIDEO);
					Drawable drawable1 = getResources().getDrawable(R.drawable.cam_icon_volx_btn);
					tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
				} else {
					videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid,Constant.VIDEO,Constant._XLOUDRES_OPT_READ);
					Drawable drawable1 = getResources().getDrawable(R.drawable.video_cam_voice_btn);
					tv_shot.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
				}
			}
			 
		} else if (id == R.id.tv_highvideo) {
			// The offsets are given in dp and converted to pixels, which places the popup 15 dp
			// left of the anchor and 175 dp above its bottom edge.
			popupWindow.showAsDropDown(tv_highvideo,DisplayUtil.dip2px(this,-15),DisplayUtil.dip2px(this,-175));
		} else if (id == R.id.btn_HM) {
			popupWindow.showAsDropDown(btn_hm,DisplayUtil.dip2px(this,-35),DisplayUtil.dip2px(this,-150));			
		} else if (id == R.id.video_sdcard) {
			// online is the status string from the gateway bean, and "0" blocks the history
			// screen. Otherwise today's date from getSelectedDatesString is passed as "time".
			if (online.equals("0")) {
				online_toast.show();
			} else {		
				startActivity(new Intent(Smarthome_VideoCardActivity.this, Smarthome_HistoryListActivity.class).
                        putExtra("gateway_uid",gateway_uid).putExtra("time",getSelectedDatesString()).
                        putExtra("name",gb.getGateway_name()));
			}							 
		} else if (id == R.id.btn_alarm_list) {
   			startActivity(new Intent(Smarthome_VideoCardActivity.this, AlarmPushListActivity.class).putExtra("gateway_id", gateway_id).putExtra("gateway_uid", gateway_uid));
		}
	}
	
	/**
	 * Formats the current time in the default time zone as eight digits: four for the year, two
	 * for the month, two for the day.
	 */
	private String getSelectedDatesString() {
		Date d = new Date();
		SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");
		return sDay.format(d);
	}
	

	/**
	 * Builds one ptz_control "set" JSON for gateway_uid with the current direction. While isSend
	 * stays true, the thread posts it every 100 ms, sleeping before each post.
	 */
	private void control(){
		  
		final String send = "{\"msg_id\":123456,\"msg_type\":\"set\",\"device_id\":\""+gateway_uid+"\",\"device_type\":12,"
				+ "\"devices\":[{\"device_id\":\""+gateway_uid+"\","
				+ "\"device_type\":12,"
				+ "\"services\":{\"ptz_control\": "
				+ "{\"ptz_direction\":\""+direction+"\"}}}]}";
		
		// The thread is built only on the first call, so it keeps posting the message captured at
		// that time.
		if(thread==null){
			thread = new Thread(){
				@Override
				public void run() {
					super.run();
					 
					while (isSend) {
						try {	
							Thread.sleep(100);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
					}
					
				}
			};
		}
		
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回关闭推流
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in landscape only switches to portrait and returns false. In portrait it closes
			// the stream and finishes before the default handling runs.
			if(l_type){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return false;
			}
			close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Control reply events arrive here, and the body does nothing with them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void xcloudMsgCallBack(XCloudMsgCallBackEvent event) {
		//控制返回的流json    				
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void playVideo(PlayVideo netWorks) {
		// Playback events are handed to the base class's netWork.
		netWork(netWorks);
	}

}

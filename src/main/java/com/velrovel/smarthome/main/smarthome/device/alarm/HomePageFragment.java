/*
 * Shows and controls one alarm gateway's home screen: its armed state, its arm/disarm schedule, a
 * lamp switch and a hold-to-talk button. The gateway is read from the host activity's intent, and
 * its state is loaded twice: from two authorised HTTP requests sent through a shared Volley queue,
 * and from EventBus events that carry device pushes. Commands to the gateway are JSON strings sent
 * through XLinkHelper.postXLinkMessage. Arming and disarming only send the command; the on-screen
 * state changes when a BufangBus event arrives and is relayed through MyHandler, which updates the
 * shared statu field and redraws the switch.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shizhefei.fragment.LazyFragment;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmStatuBean;
import com.velrovel.smarthome.bean.AlarmTimeBean;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.AlarmTimeBus;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.BufangBus;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.OrientationBus;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.XLinkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class HomePageFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Log tag used by every LogUtil call in this fragment.
     */
    private static final String TAG = "HomePageFragment";

    private Context context;
    private CheckBox btn_open_lamp;
    private RelativeLayout re_alarm;
    /**
     * Kept so that starting a new fade on a view can cancel the previous fade first.
     */
    protected AlphaAnimation mHideAnimation = null;
    protected AlphaAnimation mShowAnimation = null;
    private RecordButton btn_alarm_voice;
    /**
     * Passed to startActivityForResult for the schedule screen and matched again in
     * onActivityResult; 0 is the only request code this fragment uses.
     */
    public int REQUEST_CODE = 0;
    private Button btn_warn_time;
    private Button btn_share;
    private ImageView warn_line;
    private ImageView iv_help;
    private TextView tvProtectime, tvRemovaltime;
    private MyHandler handler;
    /**
     * Current armed state as last reported by the server or by a BufangBus event; true means
     * armed. setWarn draws the switch from it, and onClick uses it to choose between the arm and
     * disarm dialogs.
     */
    private boolean statu = false;
    /**
     * Schedule enable flag: 0 means no schedule. It is filled from the server, from AlarmTimeBus
     * or from the schedule screen's result, and is forwarded to SetAlarmTimeActivity.
     */
    private int enable;
    private String frequents = ""; // 一周7天的重复布撤防设置
    private String startime = "00:00"; // 开始时间
    private String endtime = "00:00"; // 结束时间
    /**
     * Countdown started when arming is confirmed. MyHandler cancels it when the armed state is
     * reported.
     */
    private MyCount myCount;
    private List<DeviceBean> mList = new ArrayList<>();
    private int type;
    private MyDialog openDialog, closeDialog;
    private TextView tv_warn_statu;
    /**
     * Online status string copied once from the gateway bean. isClick treats null, empty or "0" as
     * offline.
     */
    private String online;
    private GatewayBean gb;
    private String gateway_id, gateway_uid, gateway_name, gateway_pwd;
    /**
     * Compared with 1 before sharing is allowed. The schedule and arm switches reject only the
     * value 0.
     */
    private int master;
    /**
     * Shown whenever an action needs the gateway online and isClick returns false.
     */
    private Toast online_toast;
    private RelativeLayout RlytDownPart; //手机模式切换时，下方布局
    /**
     * Recording requires this to be true, and every lifecycle, bus and orientation path below sets
     * it back to false.
     */
    private boolean VideoInited = false;

    /**
     * Shown when a non-zero master check fails on the schedule or arm buttons.
     */
    private Toast toast;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        // Sets the layout and builds all state in order. The handler must exist before any bus
        // event or message arrives. initView must run before setListener, because the listeners
        // are attached to views that initView finds. The two toasts must be created before any
        // listener can show them.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.smarthome_fragment_homepage);
        handler = new MyHandler(this);
        context = getActivity();
        openDialog = new MyDialog(getActivity());
        closeDialog = new MyDialog(getActivity());
        // Precondition: the activity intent must carry a Serializable GatewayBean under "gateway".
        // Without it, getExtras() or gb is null and the fragment fails here.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        online = gb.getOnline_status();
        gateway_id = gb.getGateway_id();
        gateway_uid = gb.getGateway_uid();
        gateway_name = gb.getGateway_name();
        gateway_pwd = gb.getGateway_pwd();
        master = gb.getMaster();
        // Registration happens before the views are found. It is paired with the unregister call
        // in onDestroyViewLazy.
        EventBus.getDefault().register(this);
        registerReceiver();
        initView();
        setListener();
        online_toast = SmartCommon.showToast(getActivity(), false, "设备不在线");
        toast = SmartCommon.showToast(getActivity(), false, "您不是管理员");
        // If the network-type check passes, message 4 is queued. Otherwise the user is told the
        // gateway is offline when online is "0", or that it is still connecting when the status is
        // missing or empty.
        if (SmartCommon.getNetworkType(context)) {
            handler.sendEmptyMessage(4);
        } else {
            if (online != null && !online.equals("")) {
                if (online.equals("0")) {
                    online_toast.show();
                }
            } else {
                Toast toast = SmartCommon.showToast(getActivity(), false, "设备连接中");
                toast.show();
            }
        }
        // The three loads below run only when a network is available. Otherwise only a no-network
        // message is shown, and the labels keep their defaults.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            SmartCommon.ToastShort(getActivity(), getResources().getString(R.string.smarthome_nonetwork));
        } else {
            getSetting();
            getAlarmStatu();
            getAlarmTimeStatu();
        }

    }

    /**
     * Asks the gateway for its attributes with a "get" message. The gateway uid is used both as
     * the top-level device and as the single entry in devices, with the type code taken from the
     * gateway bean.
     */
    private void getSetting() {
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        getActivity().finish();
    }

    /**
     * Gate for every action that needs a live gateway. It returns true only when online is
     * non-null, non-empty and not "0"; for example "1" gives true and "" gives false.
     */
    private boolean isClick() {
        if (online == null || online.equals("") || online.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Despite its name, this registers nothing. It sends a broadcast with action VIDEOOPEN and
     * extra open_video, and onDestroyViewLazy sends the matching VIDEOCLOSE.
     */
    private void registerReceiver() {
        //首页会调用这个接口，视频页就可以播放了
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "HomePageVideoFragment");
        context.sendBroadcast(online);
    }

    @Override
    protected void onResumeLazy() {
        SmartCommon.powerManager(getActivity());
        super.onResumeLazy();
    }


    // 从服务器得到警戒状态
    private void getAlarmStatu() {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_statu_info";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    // Only result code 1 is handled. comand "1" arms the display and "2" disarms
                    // it; null, empty or any other value leaves the switch as it is.
                    if (resultCode == 1) {
                        //正常返回
                        AlarmStatuBean bean= JSON.parseObject(jsonMessage.getData(),AlarmStatuBean.class);
                        String comand = bean.getComand();
                        if(comand != null && !comand.equals("")){
                            if(comand.equals("1")){
                                statu = true;
                                setWarn(statu);
                            }else if(comand.equals("2")){
                                setWarn(false);
                                statu = false;
                            }
                        }
                    }
                    LogUtil.d(TAG,"getAlarmStatu");
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "访问失败", error);
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }


    /**
     * Loads the saved schedule for gateway_id. Failed requests are dropped silently.
     */
    private void getAlarmTimeStatu() {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_time_info";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        //正常返回
                        AlarmTimeBean bean= JSON.parseObject(jsonMessage.getData(),AlarmTimeBean.class);
                        // If the bean is null or its enable is "0", both labels read "not
                        // enabled". A null enable throws, and the exception is caught and logged
                        // below.
                        if(bean != null && !bean.getEnable().equals("0")){
                                dealWithTime(bean);
                        }else{
                            tvProtectime.setText("暂未开启");
                            tvRemovaltime.setText("暂未开启");
                        }
                    }
                    LogUtil.d(TAG,"getTimeStatu");
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        if (bus.getStatus().equals("onActivityStarted")) {
            handler.sendEmptyMessage(5);
            VideoInited = false;
        } else if (bus.getStatus().equals("onActivityStopped")) {
            handler.sendEmptyMessage(4);
            VideoInited = false;
        }
    }

    /**
     * 布撤防状态改变
     */
    private void setWarn(boolean statu) {
        if (!statu) {
            re_alarm.setBackgroundResource(R.drawable.wang_btn_close);
            tv_warn_statu.setText("布防已关闭");
            tv_warn_statu.setTextColor(getResources().getColor(R.color.alarm_index_undefend_text));
        } else {
            re_alarm.setBackgroundResource(R.drawable.wang_btn_open);
            tv_warn_statu.setText("布防已开启");
            tv_warn_statu.setTextColor(getResources().getColor(R.color.alarm_index_defend_text));
        }
    }

    /**
     * Turns the server's day list and times into the two label strings and into the frequents,
     * startime, endtime and enable fields sent to the schedule screen. For example, day "1-3-5"
     * with start 8:5 and stop 18:0 gives frequents "(一,三,五)", a protect label "(一,三,五)   08:05"
     * and a removal label "(一,三,五)   18:00".
     */
    public void  dealWithTime(AlarmTimeBean bean){
        String frequent = bean.getDay();
        String startequent = "";
        String endequent = "(";
        ArrayMap<String, String> map = new ArrayMap<>();
        String[] ch = {"一", "二", "三", "四", "五", "六", "日"};
        String[] key = {"1", "2", "3", "4", "5", "6", "7"};
        // Maps the day numbers "1" to "7" onto the weekday characters Monday to Sunday.
        for (int i = 0; i < 7; i++) {
            map.put(key[i], ch[i]);
        }
        // Splits on "-" and keeps only tokens from "1" to "7", so unknown or empty tokens are
        // dropped. An empty day string gives frequents "()".
        String[] frequentarray = frequent.split("[-]");
        for (String str : frequentarray) {
            if (map.containsKey(str)) {
                startequent = startequent + map.get(str) + ",";
            }
        }

        // Removes the trailing comma left by the loop.
        if (!startequent.equals("")) {
            endequent = endequent + startequent.substring(0, startequent.length() - 1);
        }
        frequents = endequent + ")";
        // If any field fails to parse, the assignments after it are skipped, and fields not yet
        // reached keep their earlier values.
        try {
            enable = Integer.parseInt(bean.getEnable());
            // %02d pads single digits, so hour 8 and minute 5 become "08:05".
            startime = String.format("%02d", Integer.parseInt(bean.getStart_hour())) + ":" + String.format("%02d", Integer.parseInt(bean.getStart_minute()));
            endtime = String.format("%02d", Integer.parseInt(bean.getStop_hour())) + ":" + String.format("%02d", Integer.parseInt(bean.getStop_minute()));
            endequent = endequent + ")";
            startequent = endequent + "   " + startime;
            endequent = endequent + "   " + endtime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvProtectime.setText(startequent);
        tvRemovaltime.setText(endequent);
    }






    /**
     * 控制布防的handle,
     */
    static class MyHandler extends Handler {
        WeakReference<HomePageFragment> mActivityReference;

        MyHandler(HomePageFragment activity) {
            mActivityReference = new WeakReference<HomePageFragment>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // A null reference means the fragment has been collected, and the message is dropped.
            final HomePageFragment activity = mActivityReference.get();
            if (activity != null) {
                // Message 0 marks the alarm disarmed. Message 1 first stops the arming countdown,
                // then marks it armed. Any other value is ignored.
                if (msg.what == 0) {
                    activity.statu = false;
                    activity.setWarn(activity.statu);
                } else if (msg.what == 1) {
                    if (activity.myCount != null) {
                        activity.myCount.cancel();
                    }
                    activity.statu = true;
                    activity.setWarn(activity.statu);
                }
            }
        }
    }

    /**
     * Finds every view and attaches this fragment as the click listener for help, share, schedule
     * and the alarm switch. The last call draws the switch in its initial disarmed state, because
     * statu starts false.
     */
    private void initView() {
        btn_open_lamp = (CheckBox) findViewById(R.id.btn_open_lamp);
        warn_line = (ImageView) findViewById(R.id.warn_line);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        tvProtectime = (TextView) findViewById(R.id.warn_protection_text);
        tvRemovaltime = (TextView) findViewById(R.id.warn_removal_text);
        tv_warn_statu = (TextView) findViewById(R.id.tv_warn_statu);
        RlytDownPart = (RelativeLayout) findViewById(R.id.homepage_downpart);
        btn_warn_time = (Button) findViewById(R.id.btn_warn_time);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_alarm_voice = (RecordButton) findViewById(R.id.btn_alarm_voice);
        // Sets the hold-to-talk button's two drawables. Their meaning is defined by RecordButton.
        btn_alarm_voice.setButtonBg(true, R.drawable.icon_voice2, R.drawable.icon_voice);
        re_alarm = (RelativeLayout) findViewById(R.id.ll_alarm);
        iv_help.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_warn_time.setOnClickListener(this);
        re_alarm.setOnClickListener(this);
        setWarn(statu);
    }

    /**
     * Fades the view from opaque to transparent. fillAfter keeps it invisible when the animation
     * ends. A null view or a negative duration is ignored, and a running hide fade is cancelled
     * before the new one starts.
     */
    protected void setHideAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * Mirror of setHideAnimation: it fades from transparent to opaque and keeps the final opacity.
     */
    protected void setShowAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    private void setListener() {
        // Recording starts only if the gateway is online, VideoInited is true and no recording is
        // already running. Offline presses show the offline toast instead.
        btn_alarm_voice.setOnrecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStartRecord() {
                if (isClick()) {
                    if(VideoInited){
                        if (!XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, 0);  //录音
                        }
                    }
                } else {
                    online_toast.show();
                }
            }

            @Override
            public void onFinishedRecord() {
                // Stop is sent under the same online and VideoInited conditions, so a press that
                // never started a recording sends no stop.
                if (isClick() && VideoInited) {
                    XLinkHelper.getIntance().stopRecord();
                }
            }
        });

        // A checked box sends on_off 0 and an unchecked box sends on_off 1. When offline, only the
        // toast is shown, but the checkbox keeps its new state.
        btn_open_lamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isClick()) {
                    if (isChecked) {
                        sendLightCommand(0);
                    } else {
                        sendLightCommand(1);
                    }
                } else {
                    online_toast.show();
                }
            }
        });
    }

    /**
     * Sends a "set" message whose power_switch service carries on_off n to the gateway uid, using
     * the gateway's own type code.
     */
    private void sendLightCommand(int n) {
        String send = "{\n" +
                "\"msg_id\":12457,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                " \"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "   \"services\":{\n" +
                "      \"power_switch\": {\n" +
                "      \"on_off\":" + n + "\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_help) {
            String url = "http://www.vendor.example/help/intelligence2.html";
            Intent it = new Intent(context, SmartHelpActivity.class);
            it.putExtra("url", url);
            startActivity(it);
        } else if (id == R.id.btn_share) {
            if (master != 1) {
                SmartCommon.toastShort(context, "您不是管理员");
            } else {
                Intent intent = new Intent(context, Smarthome_AddMyFamilyActivity.class);
                intent.putExtra("gateway_id", gateway_id);
                intent.putExtra("gateway_uid", gateway_uid);
                startActivity(intent);
            }
        } else if (id == R.id.btn_warn_time) { // 布撤防时间设置
            if (!isClick()) {
                online_toast.show();
            } else if (master == 0) {
                toast.show();
            } else {
                // Passes the current schedule fields so the schedule screen can prefill itself.
                // Its result comes back through onActivityResult under REQUEST_CODE.
                Intent it = new Intent(context, SetAlarmTimeActivity.class);
                it.putExtra("gateway_uid", gateway_uid);
                it.putExtra("enable", enable);
                it.putExtra("frequents", frequents);
                it.putExtra("startime", startime);
                it.putExtra("endtime", endtime);
                startActivityForResult(it, REQUEST_CODE);
            }
        } else if (id == R.id.ll_alarm) { // 布撤防开关
            if (!isClick()) {
                online_toast.show();
            } else if (master == 0) {
                toast.show();
            } else {
                // Each branch asks for confirmation before sending. The dialog's OK handler only
                // posts the command and logs the returned int; statu changes later, when a
                // BufangBus event confirms it.
                if (statu) {
                    //statu是当前状态 true 表示已经布防,就关闭布防
                    closeDialog.setTitle("您确定要撤防吗？");
                    closeDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDialog.dismiss();
                        }
                    });
                    closeDialog.setOkButton("确定", new MyDialog.OkClickListener() {

                        @Override
                        public void onClick(View view) {
                            closeDialog.dismiss();
                            // Disarm command: alarm_switch on_off 0, with device_type fixed at 1
                            // rather than the gateway's type code.
                            String chefang = "{\"msg_id\":12345,\"msg_type\":\"set\",\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"devices\":[{\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"services\":{\"alarm_switch\":{\"on_off\":0}}}]}";
                            int i = XLinkHelper.getIntance().postXLinkMessage(gateway_uid, chefang);
                            LogUtils.e("撤防",""+i);
                        }
                    });
                    closeDialog.show();
                } else {
                    openDialog.setTitle("您确定要布防吗？");
                    openDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                        @Override
                        public void onClick(View view) {
                            openDialog.dismiss();
                        }
                    });
                    openDialog.setOkButton("确定", new MyDialog.OkClickListener() {

                        @Override
                        public void onClick(View view) {
                            openDialog.dismiss();
                            // Starts a 5-second countdown ticking each second before the arm
                            // command is sent. Message 1 from MyHandler cancels it once arming is
                            // reported.
                            myCount = new MyCount(5000, 1000);
                            myCount.start();
                            // Arm command: the same shape as the disarm command, but with on_off
                            // 1.
                            String bufang = "{\"msg_id\":12345,\"msg_type\":\"set\",\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"devices\":[{\"device_id\":\"" + gateway_uid + "\",\"device_type\":1,\"services\":{\"alarm_switch\":{\"on_off\":1}}}]}";
                            int i = XLinkHelper.getIntance().postXLinkMessage(gateway_uid, bufang);
                            LogUtils.e("布防",""+i);
                        }
                    });
                    openDialog.show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        type = getResources().getConfiguration().orientation;
        EventBus.getDefault().post(new OrientationBus(type));
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RlytDownPart.setVisibility(View.GONE);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RlytDownPart.setVisibility(View.VISIBLE);
        }
        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Matches the VIDEOOPEN broadcast sent when the view was created. The EventBus unregister
        // pairs with the register call in onCreateViewLazy.
        Intent online = new Intent("com.velrovel.smarthome.VIDEOCLOSE");
        context.sendBroadcast(online);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bufangBus(BufangBus event) {
        if (event.getDevice_uid() == null || event.getDevice_uid().equals("")) {
            return;
        }
        if (event.getDevice_uid().equals(gateway_uid)) {
            if (event.getBufang() == 1) {
                handler.sendEmptyMessage(1);
            }
            if (event.getBufang() == 0) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lampBus(LampBus event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmTimeBus(AlarmTimeBus event) {
        if (event.getGateway_uid() == null || event.getGateway_uid().equals("")) {
            return;
        }
        if (event.getGateway_uid().equals(gateway_uid)) {
            enable = event.getEnable();
            if (enable == 0) {
                tvProtectime.setText("暂未开启");
                tvRemovaltime.setText("暂未开启");
            } else {
                String startequent = ""; // 重复
                String endequent = "(";
                ArrayMap<String, String> map = new ArrayMap<>();
                String ch[] = new String[]{"一", "二", "三", "四", "五", "六", "日"};
                String key[] = new String[]{"1", "2", "3", "4", "5", "6", "7"};
                for (int i = 0; i < 7; i++) {
                    map.put(key[i], ch[i]);
                }
                String[] frequentarray = event.getDay().split("[-]");
                for (String str : frequentarray) {
                    if (map.containsKey(str)) {
                        startequent = startequent + map.get(str) + ",";
                    }
                }
                if (!startequent.equals("")) {
                    endequent = endequent + startequent.substring(0, startequent.length() - 1);
                }
                frequents = endequent + ")";
                try {
                    startime = String.format("%02d", Integer.valueOf(event.getStart_hour())) + ":" + String.format("%02d", Integer.valueOf(event.getStart_minute()));
                    endtime = String.format("%02d", Integer.valueOf(event.getStop_hour())) + ":" + String.format("%02d", Integer.valueOf(event.getStop_minute()));
                    endequent = endequent + ")";
                    startequent = endequent + "   " + startime; // 效果：(一,二,三)   08:12
                    endequent = endequent + "   " + endtime;  // 效果：(一,二,三)   18:12
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                tvProtectime.setText(startequent);
                tvRemovaltime.setText(endequent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                enable = Integer.parseInt(bundle.getString("enable"));
                // Strips the character 周 from the frequency text before storing it, so the stored
                // frequents matches the bare weekday form built elsewhere.
                String subFrequent = bundle.getString("subFrequent").replaceAll("周", "");
                frequents = subFrequent;
                String subStartime = bundle.getString("subStartime");
                startime = subStartime;
                String subEndtime = bundle.getString("subEndtime");
                endtime = subEndtime;
                // Unlike dealWithTime, this writes "start - end" into the protect label and the
                // frequency into the removal label.
                tvProtectime.setText(subStartime + " - " + subEndtime);
                tvRemovaltime.setText(subFrequent);
            }
        }
    }

    /**
     * Five-second countdown started when arming is confirmed. onTick does nothing, and onFinish
     * cancels the timer if statu is still false at the end.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (statu == false) {
                cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }
}

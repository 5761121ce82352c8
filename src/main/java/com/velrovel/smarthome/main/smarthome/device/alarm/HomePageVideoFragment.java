/*
 * Streams live video from one gateway and hosts the alarm controls around it, inside a lazily
 * created fragment. onCreateViewLazy reads the GatewayBean from the host activity, builds the
 * views, and registers with EventBus and with the XLinkHelper media callbacks. It then either
 * waits for a tap on the play overlay or calls helloXLinkBus, which opens the media sessions.
 * Decoded frames reach playMedia, which copies them into VideoBit and draws them on the
 * SurfaceView. MyVideoHandler moves overlay changes (changeState), delayed quality switches and
 * arm/disarm updates onto the thread that created it. Session ids sit in static fields that the
 * static onKeyDown reads to close them, and the arm state and schedule come from HTTP requests,
 * EventBus events and the schedule editor's result.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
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
import com.velrovel.smarthome.eventbus.DeviceStatuBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.OrientationBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_HistoryListActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.service.P2PCallbackService;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.ToastUtil;
import com.velrovel.smarthome.view.BasePopupWindow;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.RePopupwindow;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(19)
public class HomePageVideoFragment extends LazyFragment implements XlinkMediaCallBack, XLinkHelper.MediaCallBack, View.OnClickListener {

    private TextView tv_photos,tvProtectime,tvRemovaltime,tv_warn_statu,tv_errorTips,video_capture,tv_highvideo;
    private RecordButton btn_alarm_voice;
    /**
     * master is copied from the gateway, and 0 makes arm/disarm and schedule editing show the "not
     * admin" toast. oldStatue keeps the last code passed to changeState so a rotation can restore
     * the same overlay.
     */
    private int master,oldStatue,type;
    private Context context;
    private static final int DELRESULTCODE = 101;
    private ImageView iv_alarm_video_bg;
    private LinearLayout ll_loading,ll_bofang,ll_network;
    private LinearLayout ll_statu;
    private ImageView ivLoading,warn_line,ivShowMore,iv_recordbrower,iv_help;
    private static Drawable iv_bg;
    private String gateway_uid,gateway_name,online,gateway_id;
    private RelativeLayout RlytDownPart,rlytXRoot,re_alarm;
    private LinearLayout ll_tool_center;
    private Rect RectOfRegion;
    private RectF RectOfScale;
    private Button btn_screen,btn_screen_vertical,btn_warn_time,btn_highvideo,btn_her_back;
    private CheckBox btn_open_lamp,video_intercom;
    private static final String TAG = "HomePageFragment";
    private AnimationDrawable frameAnim;
    private BasePopupWindow popupWindow;
    private GatewayBean gb;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Bitmap VideoBit;
    private String path,gateway_type,gateway_pwd;
    /**
     * The name is fixed when the fragment object is built, so each check of video_intercom in one
     * fragment instance reuses the same file under path.
     */
    private String videoFileName = "VID_WLSQ_" + System.currentTimeMillis() + ".avi";// 录像文件名
    /**
     * Tracks the gateway's armed flag. It is true after comand "1" or a bufang message and false
     * after comand "2" or a chefang message. It decides which confirm dialog ll_alarm opens.
     */
    private boolean states = false;
    /**
     * Schedule values handed to SetAlarmTimeActivity. dealWithTime, alarmTimeBus or
     * onActivityResult fill them; until then frequents is empty and both times read "00:00".
     */
    private String frequents = "", startime = "00:00", endtime = "00:00";
    private List<DeviceBean> mList = new ArrayList<>();
    /**
     * nWidth and nHeight size VideoBit and stay 1280x1080 until changeReso passes the decoder's
     * size. nSURWidth is the surface width at the last bitmap allocation, and its starting value
     * of 0 forces the first allocation.
     */
    private int enable,nWidth = 1280,nHeight = 1080,nSURWidth = 0;
    /**
     * Becomes true only inside initPlayer's allocation branch. Recording, capture and the intercom
     * checkbox test it, and many paths reset it to false so the next frame re-runs initPlayer.
     */
    private boolean VideoInited = false;
    /**
     * l_type is true while landscape is requested or active and picks what a touch on the surface
     * does.
     */
    private boolean l_type = false;
    private boolean isShow = false;
    private boolean isRecord = false;
    /**
     * Set by the handler once a session at the new quality is open, and consumed by the next frame
     * in playMedia, which resizes the player. While it is set, popup quality picks return at once.
     */
    private boolean isChangeStatus = false;
    private Toast connect_toast,online_toast,toast;
    /**
     * isLand follows the applied configuration and is set only in onConfigurationChanged. isTool
     * says whether the landscape overlay is currently faded in.
     */
    private boolean isLand = false,isTool = true;
    /**
     * waitIFrame is set on each quality pick; while it is set, frames whose hParam is 2 are
     * dropped until another frame arrives. isFailedPlay is set by the timeout in showDialog.
     * isOnce turns true at the first frame, and from then on the still background stays hidden.
     */
    private boolean waitIFrame = true,isFailedPlay = false,isOnce = false;
    private MyVideoHandler videoHandler;
    private MyCount myCount;
    /**
     * Static, so it outlives a fragment instance, but onCreateViewLazy resets it to "流畅". "高清"
     * selects HIDEOVIDEO sessions and media type 20; either other label selects MIDDLEVIDEO
     * sessions and media type 21.
     */
    private static String videoStatus = "流畅";

    /**
     * Message codes for videoHandler. Codes 0 to 5 are overlay states passed to changeState, and
     * codes 6 to 9 are handled directly in MyVideoHandler.
     */
    private final int loading = 0, bofang = 1, statu = 2, network = 3, video = 4, outtime = 5;
    protected final int delayHigh = 6, delayLow = 7;
    protected final int bufang = 8, chefang = 9;

    /**
     * Session ids returned by openMediaSession. mediaResult is the stream at the current quality,
     * and videoResult is the Constant.VIDEO session used for recording. They are static so the
     * static onKeyDown can close them.
     */
    public static int mediaResult = 0, videoResult = 0;
    public int REQUEST_CODE = 0;
    private int [] whArray;
    private MyDialog areaDialog;
    private MyDialog openDialog;
    private MyDialog closeDialog;
    /**
     * True only while the video state is shown. playMedia posts the video message only while this
     * is false, so each switch back costs one message instead of one per frame.
     */
    private boolean isPlay;
    
    /**
     * Setup order matters: context and gb must be set before initView and setListener, and the
     * popup and handler must exist before the startup branch below posts messages.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.smarthome_fragment_homepage_video);

        context = getActivity();

        // path stays null when the public DCIM directory is unavailable; capture and the intercom
        // file both use it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir != null)
            path = dir.getPath() + "/Camera/wlsq";

        videoStatus = "流畅";
        // Holds the screen width and height, with the status bar subtracted from the height.
        whArray = calculLateWH();
        
        openDialog = new MyDialog(getActivity());
        closeDialog = new MyDialog(getActivity());
        // The host activity's intent must carry a GatewayBean under "gateway". Without it this
        // line throws, and every later method reads gb or the fields copied from it.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        // The handler is created here on the calling thread, so messages posted from media
        // callbacks run on that thread's looper.
        videoHandler = new MyVideoHandler(this);

        online = gb.getOnline_status();
        gateway_id = gb.getGateway_id();
        gateway_uid = gb.getGateway_uid();
        gateway_type = gb.getType_code();
        gateway_name = gb.getGateway_name();
        gateway_pwd = gb.getGateway_pwd();
        master = gb.getMaster();
        EventBus.getDefault().register(this);
        registerReceiver();

        initView();
        setListener();

        iv_bg = getResources().getDrawable(R.drawable.smart_alarm_video_bg);
        // Loads the last frame saved for this gateway by onDestroyViewLazy. The timestamp
        // signature and DiskCacheStrategy.NONE make Glide read the file fresh each time, and iv_bg
        // covers both loading and a missing file.
        Glide.with(this).load(PhotoUtils.getLastImage(gateway_uid)).signature(new StringSignature("" + System.currentTimeMillis())).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(iv_bg).error(iv_bg).dontAnimate().into(iv_alarm_video_bg);
        // The toasts are built once and reused by show() calls throughout the class.
        connect_toast = SmartCommon.showToast(getActivity(), false, "设备连接中...");
        online_toast = SmartCommon.showToast(getActivity(), false, "设备不在线");
        toast = SmartCommon.showToast(getActivity(), false, "您不是管理员");
        popupWindow = new RePopupwindow(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // The popup returns "high", "qualize", or anything else for the fluent label. A real
        // change closes the current stream session, clears the queue and, one second later, has
        // the handler open the new one. Picking the current label, or picking while isChangeStatus
        // is pending, returns before any change.
        popupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
            @Override
            public void onClick(String data) {
                if (data.equals("high")) {
                    if (isChangeStatus || videoStatus.equals("高清")) {
                        return;
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_video_hd);
                    tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    tv_highvideo.setText("高清");
                    btn_highvideo.setText("高清");
                    videoStatus = "高清";
                    waitIFrame = true;
                    // MIDDLEVIDEO is passed because every label except "高清" streams a MIDDLEVIDEO
                    // session.
                    XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
                    XLinkHelper.getIntance().clearQueue();
                    videoHandler.sendEmptyMessageDelayed(delayHigh, 1000);
                } else if (data.equals("qualize")) {
                    if (isChangeStatus || videoStatus.equals("均衡")) {
                        return;
                    }
                    // Read before videoStatus is overwritten. Going from "流畅" to "均衡" changes only
                    // the labels, since both use the same session type.
                    boolean wasHigh = videoStatus.equals("高清");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_video_balance);
                    tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    tv_highvideo.setText("均衡");
                    btn_highvideo.setText("均衡");
                    videoStatus = "均衡";
                    waitIFrame = true;
                    if (wasHigh) {
                        XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
                        XLinkHelper.getIntance().clearQueue();
                        videoHandler.sendEmptyMessageDelayed(delayLow, 1000);
                    }
                } else {
                    if (isChangeStatus || videoStatus.equals("流畅")) {
                        return;
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_video_fluency);
                    tv_highvideo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    tv_highvideo.setText("流畅");
                    btn_highvideo.setText("流畅");
                    videoStatus = "流畅";
                    waitIFrame = true;
                    XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
                    XLinkHelper.getIntance().clearQueue();
                    videoHandler.sendEmptyMessageDelayed(delayLow, 1000);
                }
                // Shows loading and clears isPlay, so the first frame of the new session switches
                // the overlay back to video.
                videoHandler.sendEmptyMessage(loading);
            }

            @Override
            public void dismiss() {
            }
        });

        XLinkHelper.getIntance().setMediaCallBack(this);
        XLinkHelper.getIntance().setCdkMediaCallBack(this);
        // Both callbacks must be registered before any session opens, or early frames and media
        // data have no receiver.
        XLinkHelper.getIntance().initVoice();

        // There are three startup paths. When getNetworkType is true, the play overlay waits for a
        // tap, with an offline toast if online is "0". Otherwise a known online value either shows
        // the offline overlay or connects now, and an unknown value shows the connecting toast
        // with the offline overlay.
        if (SmartCommon.getNetworkType(context)) {
            videoHandler.sendEmptyMessage(bofang);
            if (online != null && online.equals("0")) {
                online_toast.show();
            }
        } else if (online != null && !online.equals("")) {
            if (online.equals("0")) {
                online_toast.show();
                videoHandler.sendEmptyMessage(statu);
            } else {
                // Called with null directly; helloXLinkBus ignores its argument.
                helloXLinkBus(null);
            }
        } else {
            Toast toast = SmartCommon.showToast(getActivity(), false, "设备连接中");
            toast.show();
            videoHandler.sendEmptyMessage(statu);
        }

        //获取布防状态
        if (!NetworkUtils.isNetworkAvailable(getActivity(), false)) {
            SmartCommon.ToastShort(getActivity(), getResources().getString(R.string.smarthome_nonetwork));
        } else {
            // These three calls only queue work; their results arrive later in callbacks that
            // write to views built by initView.
            getSetting();
            getAlarmStatu();
            getAlarmTimeStatu();
        }

    }

    //获取网关的最新状态
    private void getSetting() {
        // A "get" request for the gateway's attributes. The gateway's uid and type code fill both
        // the outer and the nested device entry, and msg_id is a fixed 123456.
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\""+gateway_uid+"\",\n" +
                "\"device_type\":"+gb.getType_code()+",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\""+gateway_uid+"\",\"device_type\":"+gb.getType_code()+",\n" +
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
        // Keeps the name current for the history-list intent, and only for this gateway.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        // Any DelDeviceBus closes the host activity, whichever device it names.
        getActivity().finish();
    }

    private boolean isClick() {
        // "0" means offline, and null or empty means unknown; both block the controls and show
        // online_toast at the call sites.
        return online != null && !online.equals("") && !online.equals("0");
    }

    /**
     * Sends a broadcast with action VIDEOOPEN and an open_video extra naming this fragment. It
     * registers no receiver.
     */
    private void registerReceiver() {
        Intent online = new Intent("com.velrovel.smarthome.VIDEOOPEN");
        online.putExtra("open_video", "HomePageVideoFragment");
        context.sendBroadcast(online);
    }

    @Override
    protected void onResumeLazy() {
        // Calls SmartCommon.powerManager on every resume, before the superclass handler.
        SmartCommon.powerManager(getActivity());
        super.onResumeLazy();
    }

    /**
     * Posts gateway_id through AuthorPostRequest on the shared queue. With result code 1, comand
     * "1" arms the banner and "2" disarms it; any other value leaves states and the banner alone.
     * Parse failures are only logged.
     */
    private void getAlarmStatu() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_statu_info";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            if (response.getResultCode() == 1) {
                                AlarmStatuBean statuBean = JSON.parseObject(response.getData(), AlarmStatuBean.class);
                                String comand = statuBean.getComand();
                                if (comand != null && !comand.equals("")) {
                                    if (comand.equals("1")) {
                                        states = true;
                                        setWarn(true);
                                    } else if (comand.equals("2")) {
                                        setWarn(false);
                                        states = false;
                                    }

                                }
                            }
                            LogUtil.d(TAG, "getAlarmStatu");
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
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void getAlarmTimeStatu() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/alarm_time_info";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            if (response.getResultCode() == 1) {
                                AlarmTimeBean statuBean = JSON.parseObject(response.getData(), AlarmTimeBean.class);
                                // A null bean or an enable of "0" shows the not-enabled text on
                                // both labels; any other value goes to dealWithTime.
                                if (statuBean == null || statuBean.getEnable().equals("0")) {
                                    tvProtectime.setText("暂未开启");
                                    tvRemovaltime.setText("暂未开启");
                                } else {
                                    dealWithTime(statuBean);
                                }

                            }
                            LogUtil.d(TAG, "getTimeStatu");
                        } catch (Exception e) {
                            LogUtil.d(TAG, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Also called directly with null, since the event is not read. It closes the sessions the last
     * call opened, then opens the stream session for the current quality and a separate VIDEO
     * session (videoResult). The recording button depends on that session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {

        // The loading overlay goes up first, so the spinner stays until the first frame in
        // playMedia switches to video.
        videoHandler.sendEmptyMessage(loading);
        XLinkHelper.getIntance().helloXLink(gateway_uid);
        LogUtils.e("》》》》》》》》》》》》连接设备", "gateway_uid" + gateway_uid);
        // A repeated call (a hello event) first closes the sessions the last call opened.
        XLinkHelper.getIntance().closedMediaSession(mediaResult, videoStatus.equals("高清") ? Constant.HIDEOVIDEO : Constant.MIDDLEVIDEO);
        XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
        if (videoStatus.equals("高清")) {
            // The session type follows videoStatus, which matches the media type that
            // xcloudMediaCallBack keeps (20 for "高清", 21 otherwise).
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "");
        } else {
            mediaResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
            LogUtils.e("》》》》》》》》》》》》打开会话", mediaResult + "");
        }
        videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
        LogUtils.e("》》》》》》》》》》》》打开会话", videoResult + "");
        // Uses the current nWidth and nHeight, which are 1280x1080 unless changeReso has stored
        // the decoder's size.
        XLinkHelper.getIntance().initMediaPlayer(nWidth, nHeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceStatu(DeviceStatuBus bus)
    {
        // Only sets "1", and only for this gateway; the "0" value comes from playVideo.
        if (gb.getGateway_uid().equals(bus.getProduct_uid()))
        {
            online = "1";
        }
    }

    /**
     * Reached only from the play overlay after isClick passed, so online is non-null here. It
     * connects only once P2PCallbackService.isLoginSuccess is true, and clears isFailedPlay so
     * bfBus reacts again.
     */
    protected void play4G() {
        if (P2PCallbackService.isLoginSuccess) {
            if (online.equals("0")) {
                connect_toast.show();
            } else {
                isFailedPlay = false;
                helloXLinkBus(null);
            }
        } else {
            connect_toast.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        // After a play timeout (showDialog), start/stop events are ignored until the play button
        // restarts playback through play4G, which clears isFailedPlay.
        if (!isFailedPlay) {
            // On start it reconnects only when getNetworkType is false, the same condition under
            // which onCreateViewLazy connects without a tap. On stop it closes the sessions
            // through onKeyDown.
            if (bus.getStatus().equals("onActivityStarted")) {

                if (!SmartCommon.getNetworkType(context)) {
                    // Hides every overlay before frames arrive; isPlay becomes true, so playMedia
                    // posts nothing more.
                    videoHandler.sendEmptyMessage(video);
                    helloXLinkBus(null);
                    VideoInited = false;

                }
            } else if (bus.getStatus().equals("onActivityStopped")) {
                videoHandler.sendEmptyMessage(loading);
                onKeyDown();
                VideoInited = false;
            }
        }

    }

    /**
     * Sets the arm banner's background, text and colour from the flag; it does not change states.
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
     * Requests the opposite orientation, and onConfigurationChanged does the layout work. Going to
     * landscape also sets l_type and fades the overlay in over 1000 ms.
     */
    public void setLand() {
        //获取横竖屏状态值
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            l_type = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            l_type = true;
            isTool = true;
            setShowAnimation(rlytXRoot, 1000);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        VideoInited = false;
    }

    //处理时间数据
    public void dealWithTime(AlarmTimeBean statuBean) {
        String frequent = statuBean.getDay();
        String startequent = "";
        String endequent = "(";
        ArrayMap<String, String> map = new ArrayMap<>();
        String[] ch = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        String[] key = new String[]{"1", "2", "3", "4", "5", "6", "7",};
        for (int i = 0; i < 7; i++) {
            map.put(key[i], ch[i]);
        }
        // Splits on '-'. Tokens outside "1" to "7", such as "8" or an empty piece, are skipped.
        String[] frequentarray = frequent.split("[-]");
        for (String str : frequentarray) {
            if (map.containsKey(str)) {
                String tmp = map.get(str);
                tmp = tmp + ",";
                startequent += tmp;
            }
        }

        // Drops the trailing comma. If no token matched, endequent stays "(" and frequents becomes
        // "()".
        if (!startequent.equals("")) {
            endequent = endequent + startequent.substring(0, startequent.length() - 1);
        }

        frequents = endequent + ")";
        try {
            // enable is stored first, so if a later time fails to parse, enable keeps the new
            // value while startime and endtime keep the old ones.
            enable = Integer.parseInt(statuBean.getEnable());
            startime = String.format("%02d", Integer.parseInt(statuBean.getStart_hour())) + ":" + String.format("%02d", Integer.parseInt(statuBean.getStart_minute()));
            endtime = String.format("%02d", Integer.parseInt(statuBean.getStop_hour())) + ":" + String.format("%02d", Integer.parseInt(statuBean.getStop_minute()));

            endequent = endequent + ")";
            startequent = endequent + "   " + startime;
            endequent = endequent + "   " + endtime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvProtectime.setText(startequent);
        tvRemovaltime.setText(endequent);
    }

    private void initView() {

        // Must run after setContentView. frameAnim starts here so the spinner is already moving
        // whenever ll_loading shows.
        rlytXRoot = (RelativeLayout) findViewById(R.id.rt_tool_control);
        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ivLoading = (ImageView) findViewById(R.id.prb_loading);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_recordbrower = (ImageView) findViewById(R.id.iv_recordbrower);
        iv_recordbrower.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();
        btn_screen = (Button) findViewById(R.id.btn_screen);
        btn_screen.setOnClickListener(this);
        btn_screen_vertical = (Button) findViewById(R.id.btn_screen_vertical);
        btn_screen_vertical.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.homepage_video);
        mSurfaceHolder = mSurfaceView.getHolder();

        // In landscape each touch toggles the overlay fade, and hiding it also collapses
        // ll_tool_center. In portrait a touch opens or closes the tool row through showTool.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (l_type) {
                    if (isTool) {
                        isTool = false;
                        setHideAnimation(rlytXRoot, 1000);
                        isShow = false;
                        ll_tool_center.setVisibility(View.GONE);
                    } else {
                        isTool = true;
                        setShowAnimation(rlytXRoot, 1000);
                    }
                } else {
                    showTool();
                }
                // Returns false, so the surface does not consume the touch.
                return false;
            }
        });

        btn_open_lamp = (CheckBox) findViewById(R.id.btn_open_lamp);
        warn_line = (ImageView) findViewById(R.id.warn_line);
        tvProtectime = (TextView) findViewById(R.id.warn_protection_text);
        tvRemovaltime = (TextView) findViewById(R.id.warn_removal_text);
        tv_warn_statu = (TextView) findViewById(R.id.tv_warn_statu);
        RlytDownPart = (RelativeLayout) findViewById(R.id.homepage_downpart);
        btn_warn_time = (Button) findViewById(R.id.btn_warn_time);
        btn_alarm_voice = (RecordButton) findViewById(R.id.btn_alarm_voice);
        btn_alarm_voice.setButtonBg(true, R.drawable.icon_voice2, R.drawable.icon_voice);
        re_alarm = (RelativeLayout) findViewById(R.id.ll_alarm);
        // Shows the disarmed banner until getAlarmStatu or a BufangBus says otherwise.
        setWarn(states);

        ll_tool_center = (LinearLayout) findViewById(R.id.ll_tool_center);
        ll_tool_center.setVisibility(View.GONE);

        ivShowMore = (ImageView) findViewById(R.id.smarth_open_more);
        ivShowMore.setOnClickListener(this);
        video_capture = (TextView) findViewById(R.id.video_capture);
        video_capture.setOnClickListener(this);
        tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);
        tv_highvideo.setOnClickListener(this);
        btn_highvideo = (Button) findViewById(R.id.btn_shm);
        btn_highvideo.setOnClickListener(this);
        btn_her_back = (Button) findViewById(R.id.btn_back);
        btn_her_back.setOnClickListener(this);
        tv_photos = (TextView) findViewById(R.id.tv_photos);
        tv_photos.setOnClickListener(this);
        video_intercom = (CheckBox) findViewById(R.id.video_intercom);
    }

    protected AlphaAnimation mHideAnimation = null;

    /**
     * Cancels the previous hide animation first. fillAfter keeps the final alpha, but the view's
     * visibility never changes, so it stays laid out. A null view or a negative duration does
     * nothing.
     */
    protected void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);

        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    protected AlphaAnimation mShowAnimation = null;

    /**
     * Mirrors setHideAnimation, fading from transparent to opaque and keeping its own
     * AlphaAnimation field.
     */
    protected void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }

        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    private void setListener() {

        btn_alarm_voice.setOnrecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStartRecord() {
                // Works only when the gateway is online and a bitmap is allocated. It starts on
                // the videoResult session, and only if XLinkHelper reports no recording in
                // progress.
                if (isClick()) {
                    if (VideoInited) {
                        if (!XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
                        }
                    }
                } else {
                    online_toast.show();
                }
            }

            @Override
            public void onFinishedRecord() {
                if (isClick()) {
                    if (VideoInited) {
                        XLinkHelper.getIntance().stopRecord();
                        // After stopping, reopens the Constant.VIDEO session into videoResult
                        // whenever getVoiceState() returns false.
                        if (!XLinkHelper.getIntance().getVoiceState()) {
                            videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                        }
                    }
                }
            }
        });

        video_intercom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isClick()) {
                    // Creates the target file only while VideoInited is false, and only on
                    // checking; unchecking just resets the text colour.
                    if (!VideoInited) {
                        if (isChecked) {
                            File dir = new File(path);
                            File file = new File(path, videoFileName);
                            try {
                                if (!dir.exists()) {
                                    // mkdir creates only the last directory level, so the
                                    // DCIM/Camera parent must already exist. An IOException is
                                    // printed and the text colour still changes.
                                    dir.mkdir();
                                }
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i("VideoActivity", "初始化录像  path:" + path + " , fileName:" + videoFileName);
                            video_intercom.setTextColor(getResources().getColor(R.color.video_text_click_color));
                        } else {
                            if (isRecord) {
                            }
                            video_intercom.setTextColor(getResources().getColor(R.color.video_text_nor_color));
                        }
                    }
                } else {
                    online_toast.show();
                }
            }
        });

        btn_open_lamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isClick()) {
                    // Checking the box sends on_off 0 and unchecking it sends 1. An offline
                    // gateway still flips the checkbox but shows only the toast.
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

        btn_warn_time.setOnClickListener(this);
        re_alarm.setOnClickListener(this);
        ll_bofang.setOnClickListener(this);
    }

    /**
     * Builds a "set" request that puts n into power_switch.on_off for the gateway itself, with a
     * fixed msg_id of 12457.
     */
    private void sendLightCommand(int n) {
        String cmd = "{\n" +
                "\"msg_id\":12457,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\""+gateway_uid+"\",\n" +
                "\"device_type\":"+gb.getType_code()+",\n"+
                " \"devices\":[\n" +
                " {\"device_id\":\""+gateway_uid+"\",\"device_type\":"+gb.getType_code()+",\n" +
                "   \"services\":{\n" +
                "      \"power_switch\": {\n" +
                "      \"on_off\":"+n+"\n"+
                "      }\n"+
                "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";

        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
    }

    /**
     * Dispatches on the view id. The schedule, capture, play and alarm actions need isClick, and
     * the schedule and alarm actions also need master to be non-zero.
     */
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.smarth_open_more) {
            showTool();
        } else if (id == R.id.tv_photos) {
            startActivity(new Intent(context, Smarthome_AlbumActivity.class));
        } else if (id == R.id.btn_warn_time) {
            if (!isClick()) {
                online_toast.show();
            } else {
                if (master == 0) {
                    toast.show();
                } else {
                    // Passes the current schedule values so the editor opens prefilled; the result
                    // comes back in onActivityResult under REQUEST_CODE.
                    Intent it = new Intent(context, SetAlarmTimeActivity.class);
                    it.putExtra("gateway_uid", gateway_uid);
                    it.putExtra("enable", enable);
                    it.putExtra("frequents", frequents);
                    it.putExtra("startime", startime);
                    it.putExtra("endtime", endtime);
                    startActivityForResult(it, REQUEST_CODE);
                }
            }
        } else if (id == R.id.btn_screen || id == R.id.btn_screen_vertical) {
            setLand();
        } else if (id == R.id.video_capture) {
            if (!isClick()) {
                online_toast.show();
            } else {
                if (VideoInited) {
                    String pictureName = "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg";
                    // Saves the bitmap holding the last drawn frame into path.
                    PhotoUtils.saveImage(context, path, VideoBit);
                    ToastUtil.ToastView(context, "");

                }
            }
        } else if (id == R.id.ll_bofang) {
            if (!isClick()) {
                online_toast.show();
            } else {

                // Hides the play overlay, shows loading, and resets VideoInited so the first frame
                // re-runs initPlayer before play4G connects.
                v.setVisibility(View.GONE);
                videoHandler.sendEmptyMessage(loading);
                frameAnim.start();
                VideoInited = false;
                play4G();
            }
        } else if (id == R.id.ll_alarm) {
            if (!isClick()) {
                online_toast.show();
            } else {
                if (master == 0) {
                    toast.show();
                } else {
                    // states only picks the dialog. The banner changes when the gateway's
                    // BufangBus comes back, not when the command is sent.
                    if (states) {
                        closeDialog.setTitle("您确定要撤防吗？");
                        closeDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog.dismiss();
                            }
                        });
                        closeDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog.dismiss();
                                String cmd = "{\"msg_id\":12345,\"msg_type\":\"set\",\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\"devices\":[{\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\"services\":{\"alarm_switch\":{\"on_off\":0}}}]}";
                                int result = XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
                                LogUtils.e("撤防", result + "");
                            }
                        });
                        closeDialog.show();
                    } else {
                        openDialog.setTitle("您确定要布防吗？");
                        openDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDialog.dismiss();
                            }
                        });
                        openDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDialog.dismiss();
                                // A 5-second MyCount starts before the arm command is sent; a
                                // chefang message cancels it.
                                myCount = new MyCount(5000, 1000);
                                myCount.start();
                                String cmd = "{\"msg_id\":12345,\"msg_type\":\"set\",\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\"devices\":[{\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + gb.getType_code() + ",\"services\":{\"alarm_switch\":{\"on_off\":1}}}]}";
                                int result = XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
                                LogUtils.e("布防", result + "");
                            }
                        });
                        openDialog.show();
                    }
                }
            }
        } else if (id == R.id.tv_highvideo) {
            // The two anchors use different dip offsets for the same popup: (0, -180) under
            // tv_highvideo and (-33, -150) under btn_highvideo.
            popupWindow.showAsDropDown(tv_highvideo, DisplayUtil.dip2px(getActivity(), 0), DisplayUtil.dip2px(getActivity(), -180));
        } else if (id == R.id.btn_shm) {
            popupWindow.showAsDropDown(btn_highvideo, DisplayUtil.dip2px(getActivity(), -33), DisplayUtil.dip2px(getActivity(), -150));
        } else if (id == R.id.btn_back) {
            setLand();
        } else if (id == R.id.iv_help) {
            String help_url = "http://www.smarthome.example/help/intelligence2.html";
            Intent it = new Intent(context, SmartHelpActivity.class);
            it.putExtra("url", help_url);
            startActivity(it);
        } else if (id == R.id.iv_recordbrower) {
            Intent vedio = new Intent(context, Smarthome_HistoryListActivity.class);
            // Opens the history list for today, giving the date as eight digits in year, month,
            // day order.
            vedio.putExtra("gateway_uid", gateway_uid).putExtra("time", getSelectedDatesString()).putExtra("name", gateway_name);
            startActivity(vedio);
        }


    }

    /**
     * Formats with the default locale and time zone, so "today" is the device's local date.
     */
    private String getSelectedDatesString() {
        Date date = new Date();
        SimpleDateFormat sDay = new SimpleDateFormat("yyyyMMdd");
        String time = sDay.format(date);
        return time;
    }

    /**
     * "0".equals is null-safe, so an unknown online value still toggles the row. In landscape the
     * call does nothing.
     */
    private void showTool() {
        if ("0".equals(online)) {
            online_toast.show();
        } else {
            if (!isLand) {
                if (isShow) {
                    isShow = false;
                    ivShowMore.setBackgroundResource(R.drawable.cam_icon_shang);
                    ll_tool_center.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    ivShowMore.setBackgroundResource(R.drawable.cam_icon_xia);
                    ll_tool_center.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Posts the new orientation on EventBus first, then switches window flags and panels.
        // Landscape goes full screen and shows the overlay and back button; portrait restores the
        // lower panel.
        type = getResources().getConfiguration().orientation;
        EventBus.getDefault().post(new OrientationBus(type));
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
            l_type = true;
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RlytDownPart.setVisibility(View.GONE);
            rlytXRoot.setVisibility(View.VISIBLE);
            btn_her_back.setVisibility(View.VISIBLE);
            btn_screen.setBackgroundResource(R.drawable.cam_icon_full2);
            btn_screen_vertical.setVisibility(View.GONE);

        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
            l_type = false;
            WindowManager.LayoutParams attr = getActivity().getWindow()
                    .getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RlytDownPart.setVisibility(View.VISIBLE);
            rlytXRoot.setVisibility(View.GONE);
            btn_her_back.setVisibility(View.GONE);
            btn_screen_vertical.setVisibility(View.VISIBLE);
            btn_screen_vertical.setBackgroundResource(R.drawable.cam_icon_full);

        }
        // Replays the last overlay, but replaces video with loading because VideoInited is reset
        // below; the next frame switches to video again.
        if (oldStatue == video) {
            videoHandler.sendEmptyMessage(loading);
        } else {
            videoHandler.sendEmptyMessage(oldStatue);
        }
        Glide.with(this).load(PhotoUtils.getLastImage(gateway_uid)).signature(new StringSignature("" + System.currentTimeMillis())).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(iv_bg).error(iv_bg).dontAnimate().into(iv_alarm_video_bg);
        btn_screen.setVisibility(View.VISIBLE);
        // Forces initPlayer on the next frame; the surface width has changed with orientation, so
        // a new bitmap and scale rect are made.
        VideoInited = false;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Synchronized because it writes the bitmap and rects that drawing reads. A null RectOfRegion
     * draws the whole bitmap. It reallocates only when the surface width differs from nSURWidth or
     * a quality change is pending. For example, a width of 1080 after 1920 builds a new bitmap and
     * a 1080-wide scale rect.
     */
    private synchronized void initPlayer(int nWidth, int nHeight) {
        RectOfRegion = null;
        int width = mSurfaceView.getWidth();
        int hight = mSurfaceView.getHeight();
        if (nSURWidth != width || isChangeStatus) {
            nSURWidth = width;
            VideoInited = true;
            VideoBit = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            RectOfScale = new RectF(0, 0, width, hight);// 显示窗口
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the identifier is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //计算屏幕宽高（去掉状态栏）
    public int[] calculLateWH() {
        int whResult[] = new int[2];

        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight() - getStatusBarHeight();
        whResult[0] = screenWidth;
        whResult[1] = screenHeight;

        return whResult;
    }

    /**
     * Static and reads only static fields, so it can run without an instance. It stops XLinkHelper
     * work and closes the stream session by videoStatus's session type, then closes the VIDEO
     * session.
     */
    public static void onKeyDown() {

        XLinkHelper.getIntance().destoryWork();
        if (videoStatus.equals("高清")) {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.HIDEOVIDEO);
        } else {
            XLinkHelper.getIntance().closedMediaSession(mediaResult, Constant.MIDDLEVIDEO);
        }
        LogUtils.e("<<<<<<<++++++++" + mediaResult, "关闭会话");
        XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);

    }

    /**
     * Saves the last frame for this gateway (the file onCreateViewLazy loads next time), restores
     * the still, stops the timeout timer, and undoes the callback and EventBus registrations made
     * in onCreateViewLazy.
     */
    @Override
    public void onDestroyViewLazy() {
        PhotoUtils.saveLastImage(context, VideoBit, gateway_uid);
        iv_alarm_video_bg.setImageDrawable(iv_bg);
        myCounts.cancel();
        XLinkHelper.getIntance().setMediaCallBack(null);
        XLinkHelper.getIntance().setCdkMediaCallBack(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyViewLazy();
    }

    /**
     * Runs once per decoded frame. It allocates the bitmap if needed, posts the video state once
     * per switch, copies the frame into VideoBit, and draws it over a black fill scaled to
     * RectOfScale.
     */
    @Override
    public void playMedia(final ByteBuffer mideaBuffer) {
        if (!VideoInited) {
            initPlayer(nWidth, nHeight);
        }
        if(!isPlay)
            videoHandler.sendEmptyMessage(video);

        if (!isOnce) {
            isOnce = true;
        }
        try {
            // The buffer must hold at least width × height × 2 bytes for RGB_565; at 1280x1080
            // that is 2,764,800. A shorter buffer throws, and the frame is only logged.
            VideoBit.copyPixelsFromBuffer(mideaBuffer);
            // Rewinds the buffer after the copy so the same ByteBuffer can be read again.
            mideaBuffer.position(0);
            Canvas c = mSurfaceHolder.lockCanvas(null);
            if (c != null) {
                c.drawColor(Color.BLACK);
                c.drawBitmap(VideoBit, RectOfRegion, RectOfScale, null);
                mSurfaceHolder.unlockCanvasAndPost(c);
            }
            // The first frame after a quality switch resizes to the decoder's reported size;
            // changeReso still sees isChangeStatus set, so initPlayer reallocates.
            if (isChangeStatus) {
                changeReso(XLinkHelper.getIntance().getVideoWidth(), XLinkHelper.getIntance().GetVideoHeight());
                isChangeStatus = false;
            }
        } catch (Exception e) {
            LogUtils.e("mediaPlay->Exception", e.getMessage());
        }
    }

    @Override
    public void changeReso(int nWidth, int nHeight) {
        videoHandler.sendEmptyMessage(loading);
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        initPlayer(nWidth, nHeight);

    }

    @Override
    public void xcloudMediaCallBack(int nSID, int MediaType, int hParam, int lParam, byte[] pBuf, int nBuflen) {
        // Media type 12 goes straight to XLinkHelper.playVideo with no filtering.
        if (MediaType == 12) {
            XLinkHelper.getIntance().playVideo(pBuf, nBuflen);
        } else {
            int isHigh = 0;
            try {
                // The wanted type is 20 for "高清" and 21 otherwise. Data of any other type, such as
                // a previous session's during a switch, is dropped.
                isHigh = videoStatus.equals("高清") ? Integer.parseInt("20") : Integer.parseInt("21");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (isHigh == MediaType) {
                // While waitIFrame is set, data with hParam 2 is dropped; the first other packet
                // clears the flag and is queued.
                if (waitIFrame) {
                    if (hParam == 2) {

                    } else {
                        waitIFrame = false;
                        XLinkHelper.getIntance().addToMediaQueue(hParam, lParam, pBuf, nBuflen);
                    }

                } else {
                    XLinkHelper.getIntance().addToMediaQueue(hParam, lParam, pBuf, nBuflen);
                }


            }
        }


    }

    /**
     * The error text set here shows only when the fragment is not added. Otherwise the queued
     * outtime message overwrites it with the timeout string resource, and isFailedPlay makes bfBus
     * ignore start and stop events.
     */
    @Override
    public void showDialog() {
        isFailedPlay = true;
        onKeyDown();
        videoHandler.sendEmptyMessage(outtime);
        tv_errorTips.setText("打开视频超时，请重新打开");
    }

    /**
     * A 30-second play timeout with 1-second ticks, restarted by startCountDown and cancelled in
     * onDestroyViewLazy.
     */
    protected MyCounts myCounts = new MyCounts(30000, 1000);

    @Override
    public void startCountDown() {
        // Cancelling first makes a repeated call restart the full 30 seconds.
        myCounts.cancel();
        myCounts.start();
    }


    /**
     * A 5-second timer started on arm. Its tick does nothing, and it ends by cancelling itself if
     * states is still false.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (!states) {
                cancel();
            }
        }
    }

    protected class MyCounts extends CountDownTimerUtil {
        public MyCounts(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Each tick stops the timeout once the activity is finishing or XLinkHelper's
                // queue holds data. If neither happens within 30 seconds, onFinish calls
                // showDialog.
                if ((getActivity() != null && getActivity().isFinishing())) {
                    cancel();
                } else {
                    if (!XLinkHelper.getIntance().isEmpty()) {
                        cancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            showDialog();
        }
    }

    /**
     * Holds the fragment weakly, so a pending delayed quality switch does not keep it alive; a
     * message arriving after collection is dropped.
     */
    private static class MyVideoHandler extends Handler {
        WeakReference<HomePageVideoFragment> mActivityReference;


        MyVideoHandler(HomePageVideoFragment fragment) {
            mActivityReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomePageVideoFragment ctx = mActivityReference.get();
            if (ctx != null) {
                if (msg.what == ctx.delayHigh) {//延迟切换到高清
                    // Opens the session that was closed a second earlier by the popup, then flags
                    // the next frame to resize.
                    mediaResult = XLinkHelper.getIntance().openMediaSession(ctx.gateway_uid, Constant.HIDEOVIDEO, Constant._XLOUDRES_OPT_READ);
                    ctx.isChangeStatus = true;
                } else if (msg.what == ctx.delayLow) {//延迟切换到流畅
                    mediaResult = XLinkHelper.getIntance().openMediaSession(ctx.gateway_uid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
                    ctx.isChangeStatus = true;

                } else if (msg.what == ctx.bufang) {
                    ctx.states = true;
                    ctx.setWarn(true);
                } else if (msg.what == ctx.chefang) {
                    // myCount is null until the gateway has been armed once from this screen.
                    if (ctx.myCount != null) {
                        ctx.myCount.cancel();
                    }
                    ctx.states = false;
                    ctx.setWarn(false);
                } else {
                    ctx.changeState(msg.what);
                }
            }
        }
    }

    /**
     * Each state shows one overlay and hides the rest. Until the first frame has drawn (isOnce),
     * the still background stays visible behind it. The video state hides everything and is the
     * only one that sets isPlay.
     */
    protected void changeState(int state) {

        if (state == network) {
            isPlay = false;
            ll_network.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }

        } else if (state == statu) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.VISIBLE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }

        } else if (state == bofang) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.VISIBLE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
            // The play overlay shows the mobile-network tip; the outtime state reuses the same
            // overlay with the timeout tip instead.
            tv_errorTips.setText(getResources().getString(R.string.smarthome_4g_tips));

        } else if (state == loading) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }

        } else if (state == video) {
            isPlay = true;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.GONE);
            ll_statu.setVisibility(View.GONE);
            iv_alarm_video_bg.setVisibility(View.GONE);

        } else if (state == outtime) {
            isPlay = false;
            ll_network.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
            ll_bofang.setVisibility(View.VISIBLE);
            ll_statu.setVisibility(View.GONE);
            if (isOnce) {
                iv_alarm_video_bg.setVisibility(View.GONE);
            } else {
                iv_alarm_video_bg.setVisibility(View.VISIBLE);
            }
            // The resource read is guarded because this state can arrive after the fragment is
            // detached.
            if (context != null && this.isAdded()) {
                tv_errorTips.setText(getString(R.string.smarthome_timeout_tips));
            }
        }


        // Saved for onConfigurationChanged to replay, including states it maps to loading.
        oldStatue = state;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bufangBus(BufangBus event) {
        // Acts only for this gateway. A value of 1 arms and 0 disarms, and any other value is
        // ignored; the update goes through the handler.
        if (event.getDevice_uid() != null && !event.getDevice_uid().equals("")) {
            if (event.getDevice_uid().equals(gateway_uid)) {
                if (event.getBufang() == 1) {
                    videoHandler.sendEmptyMessage(bufang);
                }
                if (event.getBufang() == 0) {
                    videoHandler.sendEmptyMessage(chefang);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lampBus(LampBus event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmTimeBus(AlarmTimeBus event) {
        if (event.getGateway_uid() != null && !event.getGateway_uid().equals("")) {
            if (event.getGateway_uid().equals(gateway_uid)) {
                // With enable 0, both labels reset but frequents, startime and endtime keep their
                // old values. Otherwise the text is built exactly as in dealWithTime, e.g. day
                // "2-4" and 7:5 to 19:0 give "(二,四)   07:05" and "(二,四)   19:00".
                enable = event.getEnable();

                if (enable == 0) {
                    tvProtectime.setText("暂未开启");
                    tvRemovaltime.setText("暂未开启");
                } else {
                    String str1 = "(";
                    String str = "";
                    String frequent = event.getDay();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    String[] ch = new String[]{"一", "二", "三", "四", "五", "六", "日"};
                    String[] key = new String[]{"1", "2", "3", "4", "5", "6", "7",};
                    for (int i = 0; i < 7; i++) {
                        map.put(key[i], ch[i]);
                    }
                    String[] frequentarray = frequent.split("[-]");
                    for (String aFrequent : frequentarray) {
                        if (map.containsKey(aFrequent)) {
                            String tmp = map.get(aFrequent);
                            tmp = tmp + ",";
                            str += tmp;
                        }
                    }

                    if (!str.equals("")) {
                        str1 = str1 + str.substring(0, str.length() - 1);
                    }

                    frequents = str1 + ")";
                    try {
                        startime = String.format("%02d", Integer.valueOf(event.getStart_hour())) + ":" + String.format("%02d", Integer.valueOf(event.getStart_minute()));
                        endtime = String.format("%02d", Integer.valueOf(event.getStop_hour())) + ":" + String.format("%02d", Integer.valueOf(event.getStop_minute()));
                        str1 = str1 + ")";
                        str = str1 + "   " + startime;
                        str1 = str1 + "   " + endtime;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tvProtectime.setText(str);
                    tvRemovaltime.setText(str1);
                }
            }
        }
    }

    /**
     * The editor returns display strings directly. The protection label becomes "start - end" and
     * the removal label the frequency, which is a different layout from dealWithTime's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // enable must come back as a numeric string, or parseInt throws here.
                    enable = Integer.parseInt(bundle.getString("enable"));
                    String subFrequent = bundle.getString("subFrequent");
                    // Strips "周" from the frequency, so "周一,周三" is stored as "一,三".
                    subFrequent = subFrequent.replaceAll("周", "");
                    frequents = subFrequent;
                    String subStartime = bundle.getString("subStartime");
                    startime = subStartime;
                    String subEndtime = bundle.getString("subEndtime");
                    endtime = subEndtime;
                    tvProtectime.setText(subStartime + " - " + subEndtime);
                    tvRemovaltime.setText(subFrequent);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        // A null network shows the network overlay and marks the player initialised, so playMedia
        // skips initPlayer. "4g" shows the play overlay and "wifi" shows loading; both close the
        // sessions.
        if (netWorks.getNetWork() == null) {
            videoHandler.sendEmptyMessage(network);
            VideoInited = true;
        } else if (netWorks.getNetWork().equals("4g")) {
            videoHandler.sendEmptyMessage(bofang);
            onKeyDown();
            VideoInited = false;
            // Marking the gateway offline makes isClick false until a DeviceStatuBus for this
            // gateway sets it back to "1".
            online = "0";
        } else if (netWorks.getNetWork().equals("wifi")) {
            videoHandler.sendEmptyMessage(loading);
            onKeyDown();
            VideoInited = false;
            online = "0";
        }

    }
}

/*
 * Shows a gateway's live video on a SurfaceView and wires the controls around it, using the
 * GatewayBean passed under the "gateway" intent extra. Which controls are bound depends on
 * orientation: portrait has album, listen, snapshot and hold-to-talk, while landscape has talk, a
 * more menu, back and capture. Talk, listen and the talk-release path share one media-session
 * handle, videoResult, which is reopened and replaced as voice state changes. EventBus
 * subscriptions, registered in onDefrrenet, refresh the gateway bean and display name and handle
 * replay, reconnect and back events on the main thread.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.BackBus;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.eventbus.HelloXLinkBus;
import com.velrovel.smarthome.eventbus.PlayVideo;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.video.BaseVideoActivity;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.ToastUtil;
import com.velrovel.smarthome.view.RecordButton;
import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//宠物视频监控
public class PetVideoActivity extends BaseVideoActivity implements View.OnClickListener {
    /**
     * Portrait-only rows for album, listen toggle and snapshot; only the portrait branch of
     * onInitView looks them up, so they stay null in landscape.
     */
    private LinearLayout ll_pet_photo, ll_pet_listener, ll_pet_photograph;
    /**
     * Shows the listen state; the ll_pet_listener click swaps it between the monitor-open and
     * monitor-closed icons.
     */
    private ImageView iv_listener;
    private ImageButton ib_left;
    /**
     * recording_video is bound only in landscape and btn_pet_call only in portrait, and both carry
     * the same start and finish recording logic.
     */
    private RecordButton recording_video, btn_pet_call;//录音
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_pet_video);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onInitView() {
        // Gateway fields are copied only when the extra deserializes to a non-null bean.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        if (gb != null){
            online = gb.getOnline_status();
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            gateway_name = gb.getGateway_name();
            gateway_pwd = gb.getGateway_pwd();
            master = gb.getMaster();
        }
        ll_tool_center = (LinearLayout) findViewById(R.id.ll_tool_center);
        iv_alarm_video_bg = (ImageView) findViewById(R.id.iv_alarm_video_bg);
        btn_screen = (Button) findViewById(R.id.btn_screen);
        btn_screen.setOnClickListener(this);
        ll_statu = (LinearLayout) findViewById(R.id.ll_statu);
        ll_bofang = (LinearLayout) findViewById(R.id.ll_bofang);
        ll_bofang.setOnClickListener(this);
        tv_errorTips = (TextView) findViewById(R.id.error_tips);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        //判断是横屏还是竖屏
        if (!SmartCommon.isScreenChange(this)) {//竖屏
            l_type = false;
            ib_left = (ImageButton) findViewById(R.id.ib_left);
            ib_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is closed before the activity finishes.
                    close();
                    finish();
                }
            });
            tv_video_name = (TextView) findViewById(R.id.tv_video_name);
            tv_highvideo = (TextView) findViewById(R.id.tv_highvideo);
            ivShowMore = (ImageView) findViewById(R.id.smarth_open_more);
            ll_pet_photo = (LinearLayout) findViewById(R.id.ll_pet_photo);
            ll_pet_photo.setOnClickListener(this);
            ll_pet_listener = (LinearLayout) findViewById(R.id.ll_pet_listener);
            ll_pet_listener.setOnClickListener(this);

            iv_listener = (ImageView) findViewById(R.id.iv_listener);

            tv_shot = (TextView) findViewById(R.id.tv_shot);
            ll_pet_photograph = (LinearLayout) findViewById(R.id.ll_pet_photograph);
            ll_pet_photograph.setOnClickListener(this);

            //按住说话
            btn_pet_call = (RecordButton) findViewById(R.id.btn_pet_call);
            btn_pet_call.setButtonBg(false, R.drawable.icon_pet_call, R.drawable.icon_pet_call_pre);
            btn_pet_call.setOnrecordListener(new RecordButton.OnRecordListener() {
                @Override
                public void onStartRecord() {
                    // Talk starts only when isClick() passes, the video is not paused (isVisible
                    // false) and XLinkHelper is not already recording, so a repeated press during
                    // a recording does nothing; the recording runs on the current videoResult
                    // handle.
                    if (isClick()) {
                        if (!isVisible && !XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
                        }
                    } else {
                        // When isClick() fails, the offline toast is shown instead of recording.
                        online_toast.show();
                    }
                }

                @Override
                public void onFinishedRecord() {
                    // On release the recording stops, and if XLinkHelper reports voice state off,
                    // a new read-only video session is opened and its handle replaces videoResult
                    // for later talk and listen calls.
                    if (isClick()) {
                        if (!isVisible) {
                            XLinkHelper.getIntance().stopRecord();
                            if (!XLinkHelper.getIntance().getVoiceState()) {
                                videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                            }
                        }
                    } else {
                        online_toast.show();
                    }
                }
            });

        } else {
            // The landscape branch repeats the portrait talk logic on recording_video and adds the
            // more, back and capture buttons.
            l_type = true;
            //按住说话 横屏
            recording_video = (RecordButton) findViewById(R.id.recording_video);
            recording_video.setButtonBg(true, R.drawable.heng_icon_talk, R.drawable.heng_icon_talk2);
            recording_video.setOnrecordListener(new RecordButton.OnRecordListener() {
                @Override
                public void onStartRecord() {
                    if (isClick()) {
                        if (!isVisible && !XLinkHelper.getIntance().isRecord()) {
                            XLinkHelper.getIntance().startRecord(gateway_uid, videoResult);
                        }
                    } else {
                        online_toast.show();
                    }
                }

                @Override
                public void onFinishedRecord() {
                    if (isClick()) {
                        if (!isVisible) {
                            XLinkHelper.getIntance().stopRecord();
                            if (!XLinkHelper.getIntance().getVoiceState()) {
                                videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                            }
                        }

                    } else {
                        online_toast.show();
                    }
                }
            });
            btn_hm = (Button) findViewById(R.id.btn_HM);
            btn_hm.setOnClickListener(this);
            btn_back = (Button) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);
            findViewById(R.id.video_capture).setOnClickListener(this);
        }


        //加载动画
        ImageView ivLoading = (ImageView) findViewById(R.id.home_loading);
        // The cast requires the home_loading view's background in this layout to be an
        // AnimationDrawable.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
        frameAnim.start();

        mSurfaceView = (SurfaceView) findViewById(R.id.avm_video);
        mSurfaceHolder = mSurfaceView.getHolder();

        // Any touch on the video surface brings up the toolbar; returning false leaves the touch
        // unconsumed.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showTool();
                return false;
            }
        });
        // Runs after the view setup and dereferences gb directly, so gb must be set by this point.
        getAttribute();
    }

    @Override
    protected void onDefrrenet() {
        // After this registration, the @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onConfigurationView() {
        // Both orientations use one layout resource; which controls get bound is decided by the
        // isScreenChange check in onInitView.
        setContentView(R.layout.activity_pet_video);
    }


    private void getAttribute() {
        // Builds a JSON "get" request that names the gateway uid both at the top level and as the
        // single entry in devices, asking for an empty get_attribute service, then posts it to
        // that same uid.
        String s = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gb.getGateway_uid() + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gb.getGateway_uid() + "\",\"device_type\":" + gb.getType_code() + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), s);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloXLinkBus(HelloXLinkBus bus) {
        //判断是否重连
        XLinkBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bfBus(BackBus bus) {
        dealBfBack(bus);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back only requests portrait and returns false without calling super,
            // so the activity stays open; in portrait it closes and finishes, then falls through
            // to super.
            if (l_type) {
                //横屏返回选择竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else {
                close();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //重新播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(PlayVideo netWorks) {
        // Replay requests go to netWork with the received event.
        netWork(netWorks);
    }
    //设备不在线界面中修改网关密码后重新获取gb
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        // A null event keeps the previous bean; only gb is replaced, not the gateway_uid, name or
        // password fields copied from it in onInitView.
        if (gb != null) {
            this.gb = gb;
        }
    }
    //修改网关名称
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void udDeviceName(DeviceNameBus dnb) {
        // Only renames for this activity's gateway uid are applied; the null check covers a layout
        // without the name view.
        if (dnb.getGateway_uid().equals(gateway_uid)) {
            gateway_name = dnb.getDevice_name();
            TextView nameView = (TextView) findViewById(R.id.tv_video_name);
            if (nameView != null) {
                nameView.setText(gateway_name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; several actions first check isClick() and show the offline
        // toast when it fails.
        int id = v.getId();
        if (id == R.id.ll_pet_photo) {//相册
            startActivity(new Intent(this, Smarthome_AlbumActivity.class));
        } else if (id == R.id.ll_pet_listener) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            // When dealVoice returns true, the current session is closed and the closed icon is
            // shown; when it returns false, a new read session is opened, its handle is stored in
            // videoResult and the open icon is shown.
            boolean status = XLinkHelper.getIntance().dealVoice();
            if (status) {
                XLinkHelper.getIntance().closedMediaSession(videoResult, Constant.VIDEO);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_monitor_close);
                iv_listener.setImageDrawable(drawable);
            } else {
                videoResult = XLinkHelper.getIntance().openMediaSession(gateway_uid, Constant.VIDEO, Constant._XLOUDRES_OPT_READ);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_monitor_open);
                iv_listener.setImageDrawable(drawable);
            }
        } else if (id == R.id.ll_pet_photograph) {//拍照
            if (!isClick()) {
                online_toast.show();
                return;
            }
            // Snapshots are skipped while playback is paused; otherwise the current VideoBit is
            // saved to path through PhotoUtils.
            if (isVisible) {//不能为暂停时截图
                return;
            }
            String name = "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg";
            PhotoUtils.saveImage(this, path, VideoBit);
            ToastUtil.ToastView(this, "");
        } else if (id == R.id.btn_screen) {//横屏
            // setLand switches to landscape, which re-binds the controls through onInitView's
            // landscape branch.
            setLand();
        } else if (id == R.id.btn_back) {//返回
            // Same rule as the hardware back key: landscape returns to portrait, and portrait
            // closes and finishes.
            if (l_type) {//横屏返回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                close();
                finish();
            }
        } else if (id == R.id.btn_HM) {//更多
            // The popup is placed relative to btn_hm with offsets of -35 dp horizontally and -150
            // dp vertically, converted to pixels by DisplayUtil.dip2px.
            popupWindow.showAsDropDown(btn_hm, DisplayUtil.dip2px(this, -35), DisplayUtil.dip2px(this, -150));
        } else if (id == R.id.video_capture) {//拍照
            if (!isClick()) {
                online_toast.show();
                return;
            }
            // Capture in landscape follows the same rules as the portrait snapshot: it needs
            // isClick() and unpaused video.
            if (isVisible) {//不能为暂停时截图
                return;
            }
            String picName = "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg";
            PhotoUtils.saveImage(this, path, VideoBit);
            ToastUtil.ToastView(this, "");
        } else if (id == R.id.ll_bofang) {
            if (!isClick()) {
                online_toast.show();
                return;
            }
            //开始播放
            v.setVisibility(View.GONE);
            changeState(loading);
            VideoInited = false;
            isVisible = false;
            play4G();
        }
    }
}

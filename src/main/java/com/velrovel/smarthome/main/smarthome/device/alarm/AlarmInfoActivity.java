/*
 * Shows the details of one alarm, whose id comes from the launching intent, and lets the user
 * finish or cancel it. onCreate wires up the views and then calls getAlarmInfo. Pull-to-refresh
 * and the loading widget's retry call the same method, which posts the id and rebuilds the
 * contact, snapshot and handling-record sections from the parsed bean. The alarm's valid and
 * status fields decide whether the finish button and the title-bar cancel menu are shown.
 * Finishing and cancelling each go through a confirmation dialog and post the same id; on result
 * code 1 they set result 1 and close the screen, so the caller can tell the alarm changed.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.TransitionTime;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.ImageAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyGridView;

import java.util.List;
import java.util.Map;

/**
 * The activity is its own title-bar listener: the back arrow closes the screen and the right menu
 * starts the cancel flow.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class AlarmInfoActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener,TitleView.OnRightMenuListener {

    private static final String TAG = "AlarmInfoActivity";
    private TextView tv_time;
    private TextView tv_alarm_title_1;
    private TextView tv_alarm_title_2;
    private TextView tv_alarm_title_3;
    private TextView tv_alarm_title_4;
    private TextView tv_alarm_title_5;
    private TitleView titleBar;
    /**
     * Read once in onCreate, with 0 when the extra is missing. All three requests send it as a
     * string, so id 42 is posted as "42".
     */
    private int alarm_id;
    /**
     * Holds one inflated row per security contact and is emptied at the start of each successful
     * load.
     */
    private LinearLayout ll_alarm_contacts;
    /**
     * Divider that is hidden when handling records exist or when the parsed bean is null; it is
     * never made visible again afterwards.
     */
    private View speline;
    /**
     * Divider above the snapshot block, shown only when snapshots and security contacts are both
     * present.
     */
    private View photoLine;
    private View alarmline;
    /**
     * Holds one inflated row per handling record, rebuilt on each successful load.
     */
    private LinearLayout ll_alarm_info;
    /**
     * Holds at most one snapshot block, added only when the alarm has files.
     */
    private LinearLayout ll_alarm_photo_contacts;
    private Button btn_add;
    private InsideLoading loading;
    /**
     * Root layout passed to the loading widget on every show and hide call.
     */
    private LinearLayout LlytRoot;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView sv_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.smarthome_activity_alarminfo);
        super.onCreate(savedInstanceState);
        // A missing extra still triggers a request, with alarm id "0".
        alarm_id = getIntent().getIntExtra("alarm_id",0);
        initView();
        // Must run after initView, because getAlarmInfo uses the loading widget, the root layout
        // and the refresh view that initView looks up.
        getAlarmInfo();
    }

    private void initView() {
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);

        // A pull reruns the whole load; each result path calls onRefreshComplete so the pull
        // indicator stops.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getAlarmInfo();
            }
        });
        sv_refresh = mPullRefreshScrollView.getRefreshableView();
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("报警详细");
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);
        ll_alarm_info = (LinearLayout) findViewById(R.id.ll_alarm_info);
        LlytRoot = (LinearLayout) findViewById(R.id.alarm_info_root);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry is offered after a failure tip is shown, and it repeats the same load.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                getAlarmInfo();
            }
        });
        tv_time = (TextView) findViewById(R.id.alarm_info_time);
        tv_alarm_title_1 = (TextView) findViewById(R.id.tv_alarm_title_1);
        tv_alarm_title_2 = (TextView) findViewById(R.id.tv_alarm_title_2);
        tv_alarm_title_3 = (TextView) findViewById(R.id.tv_alarm_title_3);
        tv_alarm_title_4 = (TextView) findViewById(R.id.tv_alarm_title_4);
        tv_alarm_title_5 = (TextView) findViewById(R.id.tv_alarm_title_5);
        alarmline = findViewById(R.id.alarm_first_line);
        speline = findViewById(R.id.alarm_time_spe_line);
        photoLine = findViewById(R.id.alarm_photo_spe_line);
        ll_alarm_contacts = (LinearLayout) findViewById(R.id.ll_alarm_contacts);
        ll_alarm_photo_contacts = (LinearLayout) findViewById(R.id.ll_alarm_photo_contacts);
        btn_add = (Button) findViewById(R.id.btn_add);
        // The finish button is visible only for a valid alarm whose status is 1. Confirming queues
        // the request and closes the dialog at once; the reply arrives later on its own.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDialog dialog = new MyDialog(AlarmInfoActivity.this);
                dialog.setTitle("是否确认完成？");
                dialog.setOkButton("确定", new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View view) {
                        alarmFinish();
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Posts the alarm id to the finish endpoint. Result code 1 shows a toast, sets result 1 and
     * closes the screen; other result codes and network errors leave the screen as it is.
     */
    private void alarmFinish() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/user_finish_alarm";
        Map<String,String> map = new ArrayMap<>();
        map.put("alarm_id", "" + alarm_id);
        Request<JSONMessage> request = new AuthorPostRequest(AlarmInfoActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.toastShort(AlarmInfoActivity.this, "报警已完成！");
                    setResult(1);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map, "1");
        // No retry policy is set here, so whatever the request object carries applies, unlike the
        // load request.
        SingleRequestQueue.getInstance(getApplicationContext())
                .addQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish explicitly and then still passes the event to the superclass, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the loading tip and posts the alarm id with a 6 s single-attempt policy. On result
     * code 1 it clears the dynamic containers and fills the sections from the parsed data; any
     * other code, exception or network error shows a failure tip with retry.
     */
    private void getAlarmInfo() {
        // Runs on every call, including pull-to-refresh, so the content is covered until a reply
        // arrives.
        loading.showLoadingTips(LlytRoot,"");
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/re_alarm_msg_info";
        Map<String,String> map = new ArrayMap<>();
        map.put("alarm_id", "" + alarm_id);
        Request<JSONMessage> request = new AuthorPostRequest(AlarmInfoActivity.this, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if(jsonMessage.getResultCode()==1){
                        // Stopping the pull indicator before parsing means that parse or layout
                        // exceptions caught below still end the refresh animation.
                        mPullRefreshScrollView.onRefreshComplete();
                        loading.hideLoadingTips(LlytRoot);
                        // The three containers are cleared so a refresh does not duplicate rows.
                        // The fixed text fields are only overwritten, so a field absent from a
                        // later response keeps its earlier text.
                        ll_alarm_info.removeAllViews();
                        ll_alarm_photo_contacts.removeAllViews();
                        ll_alarm_contacts.removeAllViews();
                        // fastjson maps the data string onto the bean; a null bean only hides the
                        // time divider.
                        AlarmInfoBean alarmInfo = JSON.parseObject(jsonMessage.getData(), AlarmInfoBean.class);
                        if (alarmInfo!=null) {
                            AlarmInfoBean.HomeDeviceAlarmBean hda = alarmInfo.getHomeDeviceAlarm();
                            List<AlarmInfoBean.UserHandleListBean> uhList = alarmInfo.getUserHandleList();
                            List<AlarmInfoBean.SecurityUserBean> subList = alarmInfo.getSecurityUser();
                            final List<AlarmInfoBean.UserHandleListBean.FilesBean> alarmFilesList = alarmInfo.getAlarmFiles();
                            // One contact row is added per security user; a null list adds none.
                            if (subList != null) {
                                for (final AlarmInfoBean.SecurityUserBean sub : subList) {
                                    // Inflating with a null parent means the layout params of the
                                    // row's XML root are not applied when it is added.
                                    View view = LayoutInflater.from(AlarmInfoActivity.this).inflate(R.layout.layout_alarm_contacts, null);
                                    TextView tv_alarm_time_content = (TextView) view.findViewById(R.id.tv_alarm_time_content);

                                    TextView tv_alarm_name = (TextView) view.findViewById(R.id.tv_alarm_name);

                                    TextView tv_alarm_phone = (TextView) view.findViewById(R.id.tv_alarm_phone);
                                    tv_alarm_name.setText(sub.getAcctRealNm());
                                    // A zero re-alarm time leaves the time text empty; any other
                                    // value is formatted as a full date and time.
                                    if (sub.getRe_alarm_time() != 0) {
                                        String time = TransitionTime.convert(sub.getRe_alarm_time()+"", "yyyy-MM-dd HH:mm:ss");
                                        LogUtil.i("处理时间：", time);
                                        tv_alarm_time_content.setText(time);
                                    }
                                    tv_alarm_phone.setText(sub.getAcctPhone());
                                    // Tapping the number asks for confirmation, then ACTION_DIAL
                                    // opens the dialer with the number filled in, without placing
                                    // the call.
                                    tv_alarm_phone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final MyDialog telDialog = new MyDialog(AlarmInfoActivity.this);
                                            telDialog.setTitle("是否拨打电话？");
                                            telDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    telDialog.dismiss();
                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sub.getAcctPhone()));
                                                    startActivity(intent);
                                                }
                                            });
                                            telDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    telDialog.dismiss();
                                                }
                                            });
                                            telDialog.show();
                                        }
                                    });
                                    // setFlags replaces every paint flag with underline alone,
                                    // which is why anti-aliasing is switched back on in the next
                                    // line.
                                    tv_alarm_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    tv_alarm_phone.getPaint().setAntiAlias(true);//抗锯齿
                                    ll_alarm_contacts.addView(view);
                                }
                            }

                            if (hda != null) {
                                AlarmInfoBean.HomeDeviceAlarmBean.DeviceBean db = hda.getDevice();
                                if (db != null) {
                                    // A null device name shows as an empty string rather than the
                                    // text "null".
                                    tv_alarm_title_1.setText(db.getDeviceName() == null ? "" : db.getDeviceName());
                                }
                                AlarmInfoBean.HomeDeviceAlarmBean.InstallPositionInfoBean lpi = hda.getInstallPositionInfo();
                                if (lpi != null) {
                                    // The customer name row and its divider are hidden when the
                                    // name is null or empty, and likewise when the whole position
                                    // info is missing.
                                    if (lpi.getCustomerName() != null && !lpi.getCustomerName().equals("")) {
                                        tv_alarm_title_3.setText(lpi.getCustomerName());
                                    } else {
                                        findViewById(R.id.line_name).setVisibility(View.GONE);
                                        findViewById(R.id.ll_name).setVisibility(View.GONE);
                                    }

                                    AlarmInfoBean.HomeDeviceAlarmBean.InstallPositionInfoBean.HomeLbsBean hlb = lpi.getHomeLbs();
                                    if (hlb != null) {
                                        if (hlb.getAddress() != null && !hlb.getAddress().equals("")) {
                                            // Address and title are joined with no separator, so
                                            // "A Street" and "B" show as "A StreetB". An empty
                                            // address, or missing location info, hides the address
                                            // row.
                                            tv_alarm_title_5.setText(hlb.getAddress() + hlb.getTitle());
                                        } else {
                                            findViewById(R.id.line_address).setVisibility(View.GONE);
                                            findViewById(R.id.ll_address).setVisibility(View.GONE);
                                        }
                                    } else {
                                        findViewById(R.id.line_address).setVisibility(View.GONE);
                                        findViewById(R.id.ll_address).setVisibility(View.GONE);
                                    }
                                } else {
                                    findViewById(R.id.line_name).setVisibility(View.GONE);
                                    findViewById(R.id.ll_name).setVisibility(View.GONE);
                                    findViewById(R.id.line_address).setVisibility(View.GONE);
                                    findViewById(R.id.ll_address).setVisibility(View.GONE);
                                }
                                tv_alarm_title_2.setText(hda.getMsgContent());
                                // Valid 0 means the alarm is active. Status 0 shows the cancel
                                // menu but no finish button, status 1 shows both, and status 2
                                // shows neither. Any other status leaves the text and button as
                                // they were. A nonzero valid marks the alarm cancelled and hides
                                // both controls.
                                if (hda.getValid() == 0) {
                                    titleBar.setRightMenuVisibility(true);
                                    if (hda.getStatus() == 0) {
                                        tv_alarm_title_4.setText("未接警");
                                        btn_add.setVisibility(View.GONE);
                                        titleBar.setRightMenuVisibility(true);
                                    } else if (hda.getStatus() == 1) {
                                        tv_alarm_title_4.setText("已接警");
                                        titleBar.setRightMenuVisibility(true);
                                        btn_add.setVisibility(View.VISIBLE);
                                    } else if (hda.getStatus() == 2) {
                                        tv_alarm_title_4.setText("已完成");
                                        titleBar.setRightMenuVisibility(false);
                                        btn_add.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_alarm_title_4.setText("已取消");
                                    titleBar.setRightMenuVisibility(false);
                                    btn_add.setVisibility(View.GONE);
                                }
                                // The alarm time is shown only when it is positive; zero or
                                // negative values leave the previous text.
                                if (hda.getAlarmTime() > 0) {
                                    String time = TransitionTime.convert(hda.getAlarmTime() + "",
                                            "yyyy-MM-dd HH:mm:ss");
                                    LogUtil.i("处理时间：", time);
                                    tv_time.setText(time);
                                }
                            }

                            // The snapshot block reuses the handling-record layout with the
                            // content text hidden. It places a three-column grid, built with the
                            // device package's ImageAdapter, inside the handle area.
                            if (alarmFilesList != null && alarmFilesList.size() > 0) {
                                // This divider separates the snapshots from the contact list, so
                                // it is hidden when there are no contacts.
                                if (subList == null || subList.size() == 0) {
                                    photoLine.setVisibility(View.GONE);
                                } else {
                                    photoLine.setVisibility(View.VISIBLE);
                                }
                                View photoView = LayoutInflater.from(AlarmInfoActivity.this).inflate(R.layout.activity_alarm_info_handle, null);
                                TextView tv_alarm_content = (TextView) photoView.findViewById(R.id.tv_alarm_content);
                                tv_alarm_content.setVisibility(View.GONE);
                                TextView tv_alarm_handler_name = (TextView) photoView.findViewById(R.id.tv_alarm_handler_name);
                                RelativeLayout ll_alarm_handle = (RelativeLayout) photoView.findViewById(R.id.ll_alarm_handle);
                                tv_alarm_handler_name.setText("报警抓拍");
                                MyGridView gv = new MyGridView(AlarmInfoActivity.this);
                                gv.setNumColumns(3);
                                gv.setHorizontalSpacing(10);
                                gv.setVerticalSpacing(5);
                                gv.setAdapter(new ImageAdapter(AlarmInfoActivity.this, alarmFilesList));
                                ll_alarm_handle.addView(gv);
                                ll_alarm_photo_contacts.addView(photoView);
                            }
                            // When records exist the time divider is hidden, and one handling row
                            // is inflated per record in list order.
                            if (uhList != null && uhList.size() > 0) {
                                speline.setVisibility(View.GONE);
                                for (final AlarmInfoBean.UserHandleListBean uhi : uhList) {
                                    View view = LayoutInflater.from(AlarmInfoActivity.this).inflate(R.layout.activity_alarm_info_handle, null);
                                    TextView tv_alarm_title = (TextView) view.findViewById(R.id.tv_alarm_title);
                                    TextView tv_alarm_content = (TextView) view.findViewById(R.id.tv_alarm_content);
                                    TextView tv_alarm_handler_name = (TextView) view.findViewById(R.id.tv_alarm_handler_name);
                                    RelativeLayout ll_alarm_handle = (RelativeLayout) view.findViewById(R.id.ll_alarm_handle);
                                    tv_alarm_handler_name.setText("处理人:" + uhi.getAcctRealNm());
                                    // Type "1" with files gives an image grid, built with the
                                    // alarm package's ImageAdapter, a different class from the
                                    // snapshot grid's. Type "2" with files gives a video tile.
                                    // Anything else, including a matching type with no files,
                                    // hides the media area. A null type throws here, and the outer
                                    // catch turns that into the failure tip.
                                    if (uhi.getType().equals("1") && uhi.getFiles() != null && uhi.getFiles().size() > 0) {
                                        tv_alarm_title.setText("处理记录-图片");
                                        MyGridView gv = new MyGridView(AlarmInfoActivity.this);
                                        gv.setNumColumns(3);
                                        gv.setHorizontalSpacing(10);
                                        gv.setVerticalSpacing(5);
                                        gv.setAdapter(new com.velrovel.smarthome.main.smarthome.device.alarm.adapter.ImageAdapter(AlarmInfoActivity.this, uhi.getFiles()));
                                        ll_alarm_handle.addView(gv);
                                    } else if (uhi.getType().equals("2") && uhi.getFiles() != null && uhi.getFiles().size() > 0) {
                                        ImageView bg = new ImageView(AlarmInfoActivity.this);
                                        // The thumbnail background fills the width, and the play
                                        // button added next is centred over it by the
                                        // RelativeLayout rule.
                                        bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        bg.setBackgroundResource(R.drawable.image_video);
                                        ll_alarm_handle.addView(bg);
                                        ImageView iv = new ImageView(AlarmInfoActivity.this);
                                        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        iv.setLayoutParams(layParams);
                                        iv.setImageResource(R.drawable.btn_play);
                                        tv_alarm_title.setText("处理记录-视频");
                                        ll_alarm_handle.addView(iv);
                                        iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only the first file is played. ACTION_VIEW with
                                                // type video/mp4 lets any installed player that
                                                // accepts that type open the URL.
                                                Uri uri = Uri.parse(uhi.getFiles().get(0).getAbs_path());
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(uri, "video/mp4");//uri,视频地址，"video/mp4"代表播放格式
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        tv_alarm_title.setText("处理记录");
                                        ll_alarm_handle.setVisibility(View.GONE);
                                    }
                                    tv_alarm_content.setText(uhi.getContent());
                                    ll_alarm_info.addView(view);
                                }
                            }
                        }else{
                            speline.setVisibility(View.GONE);
                        }
                    }else{
                        // Any result code other than 1 shows a toast, stops the pull indicator and
                        // shows the failure tip, whose retry reloads.
                        SmartCommon.toastShort(AlarmInfoActivity.this, "获取报警失败！");
                        mPullRefreshScrollView.onRefreshComplete();
                        loading.showFailedTips(LlytRoot,"暂时没有数据哦");
                    }

                    // The server message is logged for both success and failure codes.
                    LogUtil.i("AlarmInfoActivity", "getAlarmInfo" + jsonMessage.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.showFailedTips(LlytRoot,"暂时没有数据哦");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The exact class is compared, so a subclass of ConnectTimeoutError falls into the
                // generic branch. Both branches show a failure tip and stop the pull indicator.
                if (error.getClass() == ConnectTimeoutError.class) {
                    loading.showFailedTips(LlytRoot, "服务器连接超时！");
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    LogUtil.i("AlarmInfoActivity", "getAlarmInfo 访问失败");
                    loading.showFailedTips(LlytRoot, "暂时没有数据哦");
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        }, map, "1");
        // 6000 ms timeout, 0 retries and backoff multiplier 1.0, so a slow server fails after a
        // single 6 s attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
        SingleRequestQueue.getInstance(getApplicationContext())
                .addQueue(request);
    }

    @Override
    public void onGoBack() {
        // Closes without setResult, so the caller receives the default cancelled result instead of
        // 1.
        finish();
    }

    @Override
    public void onRightMenuClick() {
        MyDialog dialog = new MyDialog(this);
        dialog.setTitle("是否确认取消？");
        dialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                userCancalAlarm();
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a dialog, then posts the alarm id to the cancel endpoint. Result code 1 shows a toast,
     * sets result 1 and closes the screen; any other code shows a failure toast and keeps the
     * screen open.
     */
    private void userCancalAlarm() {
        dialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/grid_alarm/user_cancal_alarm ";
        Map<String,String> map = new ArrayMap<>();
        map.put("alarm_id", "" + alarm_id);
        Request<JSONMessage> request = new AuthorPostRequest(AlarmInfoActivity.this,url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.toastShort(AlarmInfoActivity.this, "报警已取消！");
                    setResult(1);
                    finish();
                } else {
                    SmartCommon.toastShort(AlarmInfoActivity.this, "取消报警失败！");
                }
                LogUtil.i("AlarmInfoActivity", "getAlarmInfo" + jsonMessage.getMsg());
                // The dialog shown at the start is dismissed on both result codes, and the error
                // listener below dismisses it on every branch too.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The exact class is compared, so only a plain ConnectTimeoutError gets the
                // timeout message; every other error shows the cancel-failed toast.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(AlarmInfoActivity.this, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    LogUtil.i("AlarmInfoActivity", "getAlarmInfo 取消报警失败！");
                    SmartCommon.toastShort(AlarmInfoActivity.this, "取消报警失败！");
                }
            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext())
                .addQueue(request);
    }
}

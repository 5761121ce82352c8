/*
 * Shows devices found on the local network while a 30-second scan clock runs. setDate starts a
 * daemon Timer that posts to MyHandler every second, and the handler advances an mm:ss label until
 * number reaches 30. After that the timer and spinner stop, and if nothing was found a failure tip
 * appears. Discoveries arrive through onLanDeviceListener, are posted to the main thread as
 * updateListView runnables, filtered against the shared mMap and appended to devInfoList behind
 * the adapter. Tapping a row opens the edit screen for a result that can remove that row, and
 * refresh restarts the whole scan.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.Smarthome_GatewayListFragment;
import com.velrovel.smarthome.main.smarthome.add_device.adapter.xDeviceListAdapter;
import com.velrovel.smarthome.vo.DevInfo;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 局域网设备列表
 */
public class Smarthome_LanDeviceListActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener {
    /**
     * Request code that links the row tap to onActivityResult.
     */
    private static final int SUBMIT = 322;
    private List<DevInfo> devInfoList;
    private xDeviceListAdapter lanListAdapter = null;
    private ListView lv_device_list;
    private TitleView titleBar;
    private InsideLoading loading;
    private ImageView iv_route;
    private RotateAnimation mAnim;
    private TextView tv_scan_time;
    private SimpleDateFormat sFormat = new SimpleDateFormat("mm:ss");
    private Calendar calendar;
    /**
     * Ticks counted on the main thread by MyHandler and read on the timer thread to decide when to
     * stop.
     */
    private int number = 0;
    private Timer timer;
    private TimerTask task;
    private MyHandler handler = new MyHandler(this);
    public Map<String, String> mMap;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_lan_device_list);

        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // Shared with Smarthome_GatewayListFragment; a device ID with a non-null entry in this map
        // is not added to the list.
        mMap = Smarthome_GatewayListFragment.mMap;
        initView();
        // setDate must follow initView: the timer task cancels mAnim and the handler writes to
        // tv_scan_time, both created there.
        setDate();
    }

    private void setDate() {
        // Daemon timer; the first tick runs at once because the delay is 0.
        timer = new Timer(true);
        Date date = null;
        try {
            // Parsing "00:00" gives zero minutes and seconds, the point the handler counts up
            // from.
            date = sFormat.parse("00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. While number is below 30 each tick asks the handler to
                // add one second, e.g. after 30 handled ticks the label reads 00:30, and the next
                // tick sends message 1 and stops everything.
                if (number < 30) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                    mAnim.cancel();
                    // The task cancels itself and its timer from inside run, which Timer permits;
                    // the fields keep their references, so cancel() can still act on them later.
                    task.cancel();
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private void initView() {
        initTopView();
        // 加载动画
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry in the loading view runs the same restart as the title bar's right menu.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                refresh();
            }
        });

        iv_route = (ImageView) findViewById(R.id.iv_route);
        initAnim();
        iv_route.startAnimation(mAnim);
        tv_scan_time = (TextView) findViewById(R.id.tv_scan_time);

        lv_device_list = (ListView) findViewById(R.id.lv_device_list);
        lv_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes devInfoList directly, because the adapter is built on that same
                // list.
                DevInfo devinfo = devInfoList.get(position);
                startActivityForResult(new Intent(Smarthome_LanDeviceListActivity.this, Smarthome_EditDeviceInfoActivity.class)
                        .putExtra("devid", devinfo.getDevid())
                        .putExtra("position", position)
                        .putExtra("from", "new"), SUBMIT);
            }
        });
    }

    /**
     * Stops the spinner and the scan timer; refresh calls it before setDate builds new ones, and
     * onDestroy calls it on exit.
     */
    public void cancel() {
        mAnim.cancel();
        task.cancel();
        task = null;
        timer.cancel();
        timer = null;
    }

    private void initAnim() {
        // Turns from 360 to 0 degrees around the view centre, i.e. counter-clockwise, once every
        // 2000 ms without end.
        mAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
    }

    @Override
    protected void onDestroy() {
        cancel();
        // Pending tick messages are dropped so none are handled after destruction; MyHandler also
        // checks its weak reference.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
        super.onDestroy();
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity in memory; what 0 is a clock tick and what 1 is the end of the scan.
     */
    static class MyHandler extends Handler {
        WeakReference<Smarthome_LanDeviceListActivity> mActivityReference;

        MyHandler(Smarthome_LanDeviceListActivity activity) {
            mActivityReference = new WeakReference<Smarthome_LanDeviceListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Smarthome_LanDeviceListActivity activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.number++;
                    // Adding one to SECOND lets Calendar carry into minutes, e.g. 00:59 becomes
                    // 01:00.
                    activity.calendar.set(Calendar.SECOND, activity.calendar.get(Calendar.SECOND) + 1);
                    activity.tv_scan_time.setText(activity.sFormat.format(activity.calendar.getTime()));
                } else if (msg.what == 1) {
                    // The failure tip appears only if the scan ended with no devices; found
                    // devices stay visible.
                    if (activity.devInfoList == null || activity.devInfoList.size() <= 0) {
                        activity.loading.showFailedTips(activity.lv_device_list, "未搜索到可用设备!");
                    }
                }
            }
        }
    }

    /**
     * Wraps the discovery values in a DevInfo with type 0 and hands it to createList.
     */
    private void setDevList(String devid, String devType, int hkid, int channal, int stats, String audioType) {
        LogUtil.i("AcousticConfigurationActivity", "局域网设备：" + devid);
        DevInfo devInfo = new DevInfo();
        devInfo.setDevid(devid);
        devInfo.setVideoType(devType);
        devInfo.setHkid(hkid);
        devInfo.setChannal(channal);
        devInfo.setStats(stats);
        devInfo.setAudioType(audioType);
        devInfo.setType(0);
        createList(devInfo);
    }

    private void createList(final DevInfo devInfo) {
        // The list and adapter are created lazily on the first discovery, so both stay null until
        // a device has been added.
        if (devInfoList == null) {
            devInfoList = new ArrayList<DevInfo>();
        }
        devInfoList.add(devInfo);
        if (lanListAdapter == null) {
            lanListAdapter = new xDeviceListAdapter(this, devInfoList);
            lv_device_list.setAdapter(lanListAdapter);
        } else {
            try {
                // Reassigning DataSource keeps the adapter on devInfoList before the ListView is
                // told to redraw.
                lanListAdapter.DataSource = devInfoList;
                lanListAdapter.notifyDataSetChanged();
                LogUtil.v("DevList", "notifyDataSetChanged..." + lanListAdapter.DataSource.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onLanDeviceListener(String devid, String videoType, int hkid, int channal, int status, String audioType) {
        // Discoveries with devid "302" are skipped; any other ID is posted to the handler so the
        // list changes on the main thread. devid must not be null, since equals is called on it.
        if (!devid.equals("302")) {
            handler.post(new updateListView(devid, videoType, hkid, channal, status, audioType));
        }
    }


    private class updateListView implements Runnable {
        String devid;
        String devType;
        int hkid;
        int channal;
        int status;
        String audioType;

        public updateListView(String devid, String devType, int hkid, int channal, int status, String audioType) {
            super();
            this.devid = devid;
            this.devType = devType;
            this.hkid = hkid;
            this.channal = channal;
            this.status = status;
            this.audioType = audioType;
        }

        @Override
        public void run() {
            // Checked when the runnable runs on the main thread, so it uses mMap as it stands at
            // that moment.
            if (mMap.get(devid) == null) {
                setDevList(devid, devType, hkid, channal, status, audioType);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with extras and the SUBMIT code is handled; the row is removed when the
        // edit screen returns submit as true, at the position it returns.
        if (data != null && requestCode == SUBMIT) {
            boolean delete = data.getBooleanExtra("submit", false);
            int p = data.getIntExtra("position", -1);
            if (delete) {
                devInfoList.remove(p);
                lanListAdapter.DataSource = devInfoList;
                lanListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRightMenuClick() {
        refresh();
    }

    private void refresh() {
        // number is reset before setDate so the new timer counts a fresh 30 seconds.
        number = 0;
        cancel();
        mAnim.start();
        setDate();
        if (devInfoList != null) {
            // Cleared in place so the adapter stays bound to the same list object.
            devInfoList.clear();
        }
        if (lanListAdapter != null) {
            lanListAdapter.notifyDataSetChanged();
        }
        // Hides any failure tip from the previous scan and shows the list again.
        loading.setVisibility(View.GONE);
        lv_device_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGoBack() {
        finish();
    }
}

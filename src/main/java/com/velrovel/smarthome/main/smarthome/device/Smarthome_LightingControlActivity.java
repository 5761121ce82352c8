/*
 * Lists the user's devices in a swipe-refresh list and opens a per-device control screen on tap.
 * onCreate reads the stored openid, builds the adapter over userDeviceList and starts a background
 * thread that sends message 0 once a second. MHandler receives those messages on the main thread
 * and calls getUserDevice. The polling stops when the list becomes non-empty, after eleven
 * messages, or when onDestroy clears the handler field. A long press opens a dialog for editing
 * the device name.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.velrovel.smarthome.network.GetDeviceData;
import com.velrovel.smarthome.view.refresh.SwipeRefreshLayout;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 灯光控制
 *
 */
@SuppressLint("HandlerLeak")
public class Smarthome_LightingControlActivity extends Smarthome_BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, TitleView.OnGoBackListener {
    private TitleView titleBar;
    /**
     * Shared by the UI thread, the adapter and the polling thread, whose loop ends once this list
     * is non-empty; the click handlers index it by list position.
     */
    private List<UserDeviceVO> userDeviceList = new ArrayList<UserDeviceVO>();

    private ListView userDeviceListView;
    private MyDeviceListAdapter uAdapter;

    /**
     * Set to null in onDestroy; the polling thread treats null as the signal to stop.
     */
    private MHandler handler = new MHandler(this);
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Counts messages sent by the polling thread; together with the loop condition it caps polling
     * at 11 messages.
     */
    private int refresh;

    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_lighting_control);

        // Falls back to an empty string when no openid has been stored; the value is handed to the
        // list adapter.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");

        initView();

        // Each pass sends message 0, increments refresh, sleeps a second, and repeats while the
        // list is still empty and refresh is at most 10. Sends happen at refresh 0 through 10, so
        // at most 11 messages go out before refresh reaches 11 and the loop exits.
        new Thread() {
            @Override
            public void run() {
                do {
                    // Reads the field once so the null check and the send use the same reference,
                    // even if onDestroy clears it in between.
                    MHandler currentHandler = handler;
                    // 界面已销毁时停止轮询
                    if (currentHandler == null) {
                        break;
                    }
                    currentHandler.sendEmptyMessage(0);
                    refresh++;

                    try {
                        // An interrupt only cuts this sleep short; the loop then carries on under
                        // its normal condition.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } while (userDeviceList.size() == 0 && refresh <= 10);
            }

        }.start();

    }


    @SuppressLint("ResourceAsColor")
    private void initView() {
        initTopView();

        userDeviceListView = (ListView) findViewById(R.id.device_dengguang);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        mSwipeLayout.setColor(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // 本界面不需要滚动到底部的时候就显示loading...
        mSwipeLayout.setLoadNoFull(false);
        uAdapter = new MyDeviceListAdapter(this, userDeviceList, openid);
        userDeviceListView.setAdapter(uAdapter);

        //单击监听
        userDeviceListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // getType_code() must not be null here, since equals is called on it.
                        String type_code = userDeviceList.get(position).getType_code();

                        Intent curIntent = null;
                        // Only these two type codes open a control screen, and each receives the
                        // gateway and device identifiers as extras.
                        if (type_code.equals("2001")) {
                            curIntent = new Intent(Smarthome_LightingControlActivity.this, Smarthome_LightColorControlActivity.class);
                        } else if (type_code.equals("2004")) {
                            curIntent = new Intent(Smarthome_LightingControlActivity.this, Smarthome_LightSmartLedActivity.class);

                        }

                        // 不支持的设备类型
                        if (curIntent == null) {
                            // Any other type code leaves the tap with no effect.
                            return;
                        }

                        curIntent.putExtra("gateway_id", userDeviceList.get(position).getGateway_id());
                        curIntent.putExtra("device_uid", userDeviceList.get(position).getDevice_uid());
                        startActivity(curIntent);
                    }
                });

        userDeviceListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   final View view, final int position, long id) {

                        updateUserDeviceDialog(position);
                        // Returning true marks the long press as handled, so the item click
                        // listener does not also fire for it.
                        return true;
                    }
                });
    }


    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);

    }


    /**
     * Shows a dialog prefilled with the device's current name. An empty entry shows a toast; any
     * other entry is placed in a ContentValues under device_name.
     */
    private void updateUserDeviceDialog(final int position) {
        final EditText et = new EditText(this);
        et.setText(userDeviceList.get(position).getDevice_name());
        new android.app.AlertDialog.Builder(this).setTitle("编辑").setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "内容不能为空！编辑失败" + input,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            final ContentValues values = new ContentValues();
                            values.put("device_name", input);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void getUserDevice() {

    }

    @Override
    public void onRefresh() {
        GetDeviceData getDeviceData = new GetDeviceData(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued poll messages and clears the field, so the polling thread's null check
            // ends its loop.
            handler.removeMessages(0);
            handler = null;
        }
    }

    @Override
    public void onLoad() {
        // A pull-up load only stops the swipe indicator.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onGoBack() {
        finish();
    }


    /**
     * Runs on the main thread's looper, because the handler is created in a field initializer
     * while the activity is being built. Messages are ignored once the weakly held activity has
     * been collected.
     */
    class MHandler extends Handler {
        // WeakReference to the outer class's instance.
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 0 comes from the polling thread started in onCreate.
                    case 0:
                        getUserDevice();

                        super.handleMessage(msg);
                        break;
                    // Message 1 also stops the swipe refresh indicator after loading.
                    case 1:
                        getUserDevice();

                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        }
    }


}

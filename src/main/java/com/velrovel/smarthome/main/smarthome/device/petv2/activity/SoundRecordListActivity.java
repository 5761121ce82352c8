/*
 * Lists the sound recordings the server holds for one gateway, records new ones with a
 * press-and-hold button, and lets the user play, pick or delete them. Pressing the speak button
 * starts the recorder and two tasks on mHandler: a 100 ms volume poll and a one-second timer that
 * ends the take at ten seconds. Lifting the finger, or the timer, then calls recordFinished, which
 * either discards the take or asks for a name. A named take is uploaded by commitFile, and a
 * successful upload reloads the list through getSoundRecord. mList and the state map are handed to
 * the adapter, and each change made to them here is followed by notifyDataSetChanged.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.adapter.SoundRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AudioRecorderUtil;
import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.RecordPlayUtil;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;
import com.velrovel.smarthome.view.leftslip.SwipeMenu;
import com.velrovel.smarthome.view.leftslip.SwipeMenuCreator;
import com.velrovel.smarthome.view.leftslip.SwipeMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:录音列表
 */
public class SoundRecordListActivity extends Smarthome_BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    private static final String TAG = "SoundRecordListActivity";

    /**
     * Holds this activity, so anonymous listeners can pass it where a Context is needed.
     */
    private SoundRecordListActivity context;
    private String access_token;
    /**
     * Stays empty when no gateway row matches the intent's gateway_uid. In that case list and
     * upload requests are sent with an empty gateway_id.
     */
    private String gateway_id = "";
    private SoundRecordAdapter mAdapter;
    private TitleView titlebar;
    private InsideLoading loading;
    private LinearLayout ll_record;
    private TextView tv_message;
    private TextView tv_time;
    private ImageView iv_volume;
    private ImageView iv_speak;
    private PullToRefreshSwipeMenuListView lv_datas;
    private String openid;
    /**
     * Y position of the finger when the press started. ACTION_MOVE measures the upward drag from
     * here to decide whether to cancel.
     */
    private float downY;
    /**
     * Path returned by recordChat for the current take. It is deleted when the take is discarded,
     * or renamed when the take is saved.
     */
    String audioPath;
    AudioRecorderUtil recorder;

    /**
     * Set on ACTION_DOWN. Both the one-second timer and recordFinished measure the take's length
     * in whole seconds from this moment.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Length of the last take in whole seconds. It is reset to 0 whenever a take's file is
     * discarded.
     */
    private int mTime;

    /**
     * Records shown in the list, replaced wholesale by each non-empty server reply. Its size also
     * enforces the five-record limit on new takes.
     */
    private List<SoundRecordBean> mList;
    private DatabaseHelper dbh;
    private String gateway_uid = "";
    private GatewayBean gatewayBean;
    Handler mHandler = new Handler();

    private RecordPlayUtil mRecorduUtil;
    /**
     * True once the timer has ended a take at the ten-second cap. It stops the later ACTION_UP
     * from calling recordFinished a second time.
     */
    private boolean isStop;

    /**
     * Selection flags keyed by mList index as a String. A click sets every existing key to false
     * and then sets only the clicked index to true.
     */
    private HashMap<String, Boolean> state = new HashMap<>();
    /**
     * Record currently selected by a tap. The right title menu returns it to the caller, and a
     * successful delete clears it.
     */
    SoundRecordBean soundRecordBean;
    /**
     * Set while the finger is dragged more than 100 px above its press point. recordFinished then
     * deletes the take instead of saving it.
     */
    private boolean isCanceled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup steps that follow run in a fixed order. initIntentOrSpData must fill
        // access_token and gateway_id before initData sends the first list request, and initView
        // must create the adapter before any reply can arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_soundrecordlist);

        context = this;
        dbh = new DatabaseHelper(this);
        mList = new ArrayList<>();
        mRecorduUtil = new RecordPlayUtil();

        initIntentOrSpData();
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback at once, including the volume poll and the
        // timer. Without this they would keep touching views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecord();
        }
        if (mRecorduUtil.isPlaying()) {
            mRecorduUtil.stopPlay();
        }
    }

    private void initIntentOrSpData() {
        // spUser comes from the base activity. Both values fall back to an empty string when they
        // have not been stored.
        access_token = spUser.getString("access_token", "");
        openid = spUser.getString("openid", "");
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        gatewayBean = dbh.selectGatewayBean("gateway", gateway_uid, openid);
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }

    }

    private void initListener() {
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                // With no tapped row the activity stays open and only shows a toast. Otherwise
                // playback is stopped first, so audio does not keep playing after the activity
                // finishes.
                if (soundRecordBean != null) {
                    if (mRecorduUtil.isPlaying()) {
                        mRecorduUtil.stopPlay();
                    }

                    Intent intent = new Intent();
                    // The caller gets RESULT_OK together with the chosen record under the key
                    // "soundRecordBean".
                    intent.putExtra("add_sucess", true);
                    intent.putExtra("soundRecordBean", soundRecordBean);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    SmartCommon.toastShort(SoundRecordListActivity.this, "请选择一个录音!");
                }
            }
        });
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getSoundRecord();
            }
        });
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList indices, so position 1 maps to mList index
                // 0.
                position = position - 1;
                for (String key : state.keySet()) {
                    state.put(key, false);
                }
                state.put(String.valueOf(position), true);
                mAdapter.notifyDataSetChanged();
                // Any clip that is already playing is stopped before the chosen record's URL
                // starts playing.
                soundRecordBean = mList.get(position);
                if (soundRecordBean != null) {
                    if (mRecorduUtil.isPlaying()) {
                        mRecorduUtil.stopPlay();
                    }
                }
                mRecorduUtil.startPlay(soundRecordBean.getRecord_url(), false);
            }
        });

        lv_datas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-position offset as the tap handler, so the id comes from the
                // pressed row.
                position = position - 1;
                SoundRecordBean soundRecordBean = mList.get(position);
                final int id_ = soundRecordBean.getId();
                deleteDialog(id_);
                return true;
            }
        });

        /**
         * 1.按下开始录音并显示录音状态
         * 2.上滑标记取消
         * 3.抬起结束录音并弹出保存对话框
         */
        iv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Once five records exist, a press only shows a toast and nothing is
                        // recorded. ACTION_UP checks the same limit, so recordFinished never runs
                        // for a take that was not started.
                        if (mList.size() >= 5) {
                            SmartCommon.toastShort(context, getResources().getString(R.string.no_more_than_5_soundrecord));
                        } else {
                            downY = event.getY();
                            iv_speak.setImageResource(R.drawable.icon_speak_pre);
                            tv_message.setText(getResources().getString(R.string.loosen_the_end));

                            // The panel and both handler tasks start only when the recorder
                            // reports it is recording. If recording fails to start, no UI changes
                            // and the timer is never posted.
                            recorder = AudioRecorderUtil.getInstanse(false);
                            audioPath = recorder.recordChat();

                            mStartTime = System.currentTimeMillis();
                            if (recorder.isRecording()) {
                                // A take cancelled at the time cap shows no save dialog to reset
                                // isStop, so a new take resets it here.
                                isStop = false;
                                ll_record.setVisibility(View.VISIBLE);
                                tv_time.setText("0");

                                // The volume poll starts immediately. The timer's first tick comes
                                // one second later, when the elapsed time first reaches 1.
                                mHandler.post(mPollTask);
                                mHandler.postDelayed(runnable, 1000);

                                LogUtils.e(TAG, "第一次发送消息");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Removing the timer here stops further ticks. recordFinished itself
                        // removes only the volume poll.
                        if (mList.size() < 5) {
                            if (!isStop) {
                                mHandler.removeCallbacks(runnable);
                                recordFinished();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        LogUtils.e(TAG, "ACTION_CANCEL");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();

                        // Example: pressed at y=500 and moved to 380 gives a 120 px drag, so the
                        // take is marked cancelled. Moving back to 490 leaves only 10 px, which
                        // clears the mark. A drag between 20 and 100 px keeps whatever state was
                        // set before.
                        if (downY - moveY > 100) {
                            isCanceled = true;
                        }
                        if (downY - moveY < 20) {
                            isCanceled = false;

                        }
                        break;
                }
                // Returning true keeps this view receiving the MOVE and UP events of the same
                // gesture.
                return true;
            }
        });
    }

    /**
     * Timer tick that shows the elapsed whole seconds on each one-second tick.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);
                tv_time.setText(time + "");
                // The cap is reached at the tick where elapsed time reaches 10 seconds, because 10
                // > 9. That tick does not repost itself, which ends the timer, and it sets isStop
                // before finishing the take.
                if (time > 9) {
                    isStop = true;
                    mTime = time;
                    recordFinished();
                } else {
                    mHandler.postDelayed(this, 1000);
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decides the fate of the take, then hides the recording panel, stops the volume poll and
     * stops the recorder.
     */
    private void recordFinished() {
        iv_speak.setImageResource(R.drawable.icon_speak_pro);
        // 计时
        mEndTime = System.currentTimeMillis();
        // Integer division truncates the length. For example, 800 ms gives 0, which counts as too
        // short, while 1999 ms gives 1 and is kept.
        mTime = (int) ((mEndTime - mStartTime) / 1000);

        // The cancel mark is checked before length, so a cancelled take is deleted silently,
        // without the too-short toast. The flag is cleared here so the next take starts
        // uncancelled.
        if (isCanceled) {
            isCanceled = false;
            deleteSoundFileUnSave(audioPath);
        } else if (mTime < 1) {
            deleteSoundFileUnSave(audioPath);
            SmartCommon.toastShort(this, getResources().getString(R.string.Recording_time_is_too_short)).show();
        } else {
            // 命名后上传到服务器
            showSaveRecordDialog();
        }
        tv_message.setText(getResources().getString(R.string.Long_press_to_recording));
        ll_record.setVisibility(View.GONE);
        mHandler.removeCallbacks(mPollTask);
        recorder.stopRecord();
    }

    /**
     * Asks for confirmation before deleting. Cancel only closes the dialog, while OK closes it and
     * sends the delete request.
     */
    private void deleteDialog(final int id) {
        final MyDialog deDialog = new MyDialog(this);
        deDialog.setTitle(getResources().getString(R.string.sure_to_del));
        deDialog.setCancelButton(getResources().getString(R.string.cancel), null);
        // The id goes to the server, and once the server confirms it also finds the row to drop
        // locally.
        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                deDialog.dismiss();
                delSoundFormNet(id);
            }
        });
        deDialog.show();
    }

    /**
     * 删除录音
     *
     * @param id
     */
    private void delSoundFormNet(final int id) {
        String url = "https://api.example/ResourceApi/authorized_api/v1/pet/delete_pet_tape";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("tape_id", id + "");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // The local row is removed only after the server reports resultCode 1.
                    // Matching is by id, not by position, and only the first matching row is
                    // removed.
                    if (jsonMessage.getResultCode() == 1) {
                        soundRecordBean = null;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getId() == id) {
                                mList.remove(i);
                                break;
                            }
                        }
                        // Every selection flag is cleared because flags are keyed by index. After
                        // a removal the old keys would point at shifted rows.
                        for (String key : state.keySet()) {
                            state.put(key, false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any failure while applying the reply falls back to reloading the whole list
                    // from the server.
                    getSoundRecord();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the row stays in the list.
                LogUtils.e(TAG, "error:" + error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }


    private void showSaveRecordDialog() {
        // The dialog cannot be dismissed from outside. It closes only through the cancel icon or a
        // valid OK.
        final Dialog saveRecordDialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_save_record, null);
        saveRecordDialog.setContentView(view);

        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        final File file = new File(audioPath);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears isStop but leaves the recorded file where it is, with no
                // upload.
                isStop = false;
                saveRecordDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStop = false;

                // The name is trimmed and must have 1 to 10 characters. For example, "  dog  "
                // becomes "dog" and passes, while an 11-character name is rejected and the dialog
                // stays open.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    SmartCommon.toastShort(SoundRecordListActivity.this, getResources().getString(R.string.please_input_name));
                } else if (name.length() > 10) {
                    SmartCommon.toastShort(SoundRecordListActivity.this, getResources().getString(R.string.name_is_over_limit));
                } else {
                    if (file != null) {
                        // The take is renamed to AUDIO_DIR/<name>.wav. The rename's result is not
                        // checked, so commitFile is given that path either way.
                        file.renameTo(new File(AudioRecorderUtil.AUDIO_DIR + "/" + name + ".wav"));
                    }
                    saveRecordDialog.dismiss();
                    commitFile(name, AudioRecorderUtil.AUDIO_DIR + "/" + name + ".wav");
                }
            }
        });
        saveRecordDialog.setCancelable(false);
        saveRecordDialog.show();
    }


    /**
     * Uploads the file at filePath together with the gateway, token, openid and name fields
     * through UpLoadDialog.
     */
    private void commitFile(String record_name, String filePath) {
        String url = "https://api.example/ResourceApi/authorized_api/v1/pet/upload_pet_tape";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        map.put("openid", openid);
        map.put("record_name", record_name);
        final UpLoadDialog dialog = new UpLoadDialog(this);
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object obj) {
                dialog.dismiss();
                // The reply is parsed only if its text contains "resultCode". Success shows the
                // server's message and reloads the list. Every other outcome, including a null
                // result, shows the upload-failure toast.
                if (obj != null && obj.toString().indexOf("resultCode") != -1) {
                    JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                    if (json.getResultCode() == 1) {
                        SmartCommon.ToastShort(context, "" + json.getMsg());
                        getSoundRecord();
                        return;
                    }
                }
                SmartCommon.ToastShort(context, getResources().getString(R.string.update_failure));
            }
        }, url, new String[]{filePath}, map);
    }

    private void deleteSoundFileUnSave(String mSoundData) {
        mTime = 0;
        // An empty path skips the delete. A failure while deleting is only printed.
        if (!"".equals(mSoundData)) {
            try {
                File file = new File(mSoundData);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 录音音量轮询
    private Runnable mPollTask = new Runnable() {

        public void run() {
            int mVolume = recorder.getVolume();
            Log.d("volume", mVolume + "");
            updateVolume(mVolume);
            mHandler.postDelayed(mPollTask, 100);
        }
    };

    /**
     * 按音量等级1~7切换图标
     */
    private void updateVolume(int volume) {
        // Values outside 1 to 7 match no case and leave the previous icon showing.
        switch (volume) {
            case 1:
                iv_volume.setImageResource(R.drawable.p1);
                break;
            case 2:
                iv_volume.setImageResource(R.drawable.p2);
                break;
            case 3:
                iv_volume.setImageResource(R.drawable.p3);
                break;
            case 4:
                iv_volume.setImageResource(R.drawable.p4);
                break;
            case 5:
                iv_volume.setImageResource(R.drawable.p5);
                break;
            case 6:
                iv_volume.setImageResource(R.drawable.p6);
                break;
            case 7:
                iv_volume.setImageResource(R.drawable.p7);
                break;
        }
    }


    private void initData() {
        getSoundRecord();
    }

    /**
     * 获取录音
     */
    private void getSoundRecord() {
        // Without a network connection no request is sent. The failure tip is shown only when the
        // list is empty, and the pull-to-refresh header is closed after 300 ms.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                loading.showFailedTips(lv_datas, getResources().getString(R.string.smarthome_network2));
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    lv_datas.stopRefresh();
                }

            }, 300);
        } else {
            // The loading tip is shown only on an empty list, so a pull-to-refresh over existing
            // rows keeps them visible.
            if (mList.size() == 0) {
                loading.showLoadingTips(lv_datas, "玩命加载中...");
            }

            String url = "https://api.example/ResourceApi/authorized_api/v1/pet/select_pet_tape";
            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        loading.hideLoadingTips(lv_datas);
                        lv_datas.stopRefresh();
                        if (jsonMessage.getResultCode() == 1) {
                            List<SoundRecordBean> list = JSON.parseArray(jsonMessage.getData(), SoundRecordBean.class);
                            // mList is replaced only when the reply holds at least one record. A
                            // missing or empty list leaves the current rows unchanged, and
                            // exceptions while parsing are ignored.
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.hideLoadingTips(lv_datas);
                    lv_datas.stopRefresh();
                    // On an error the failure tip appears only when there are no rows to show, so
                    // existing rows are kept.
                    if (mList.size() == 0) {
                        loading.showFailedTips(lv_datas, getResources().getString(R.string.smarthome_netslow));
                    }
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        String from = getIntent().getStringExtra("from");
        // Any non-null "from" extra hides the right menu, so the activity can only browse, record
        // and delete, not return a selection.
        if (from != null) {
            titlebar.setRightMenuVisibility(false);
        }

        loading = (InsideLoading) findViewById(R.id.loading);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_volume = (ImageView) findViewById(R.id.iv_volume);
        iv_speak = (ImageView) findViewById(R.id.iv_speak);
        lv_datas = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_datas);
        // Only pull-to-refresh is enabled, and it calls onRefresh. Load-more stays off.
        lv_datas.setPullRefreshEnable(true);
        lv_datas.setPullLoadEnable(false);
        lv_datas.setXListViewListener(this);
        mAdapter = new SoundRecordAdapter(this, mList, state);
        lv_datas.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        initLeftSlip();
    }

    private void initLeftSlip() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                int sp = DisplayUtil.dip2px(context, 7.5f);
                int dp = DisplayUtil.dip2px(context, 80);
                SwipeMenuItem openItem = new SwipeMenuItem(context);
                // set item background
                Drawable drawable1 = getResources().getDrawable(R.drawable.selector_btnbg_appcloro_c7);
                openItem.setBackground(drawable1);
                // set item width
                openItem.setWidth(dp);
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(sp);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        lv_datas.setMenuCreator(creator);

        lv_datas.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used directly as the mList index, with no one-position
                // offset.
                final SoundRecordBean soundRecordBean = mList.get(position);
                final int id = soundRecordBean.getId();
                // Index 0 is the only menu item, the delete button built in initLeftSlip.
                switch (index) {
                    case 0:// 删除录音
                        deleteDialog(id);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the whole list from the server.
        getSoundRecord();
    }

    @Override
    public void onLoadMore() {

    }
}

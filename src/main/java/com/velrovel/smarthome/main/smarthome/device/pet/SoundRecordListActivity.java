/*
 * Lists the pet sound clips stored for one gateway and lets the user play, delete and pick one,
 * and records new clips with a press-and-hold button. getSoundRecord fills mList, which the
 * adapter shares with the state map of selected row positions. Pressing the speak button starts a
 * recording and two handler tasks: mPollTask refreshes the volume image every 100 ms, and runnable
 * shows elapsed seconds and ends the take after ten seconds. recordFinished either discards the
 * file or opens a naming dialog, whose OK uploads the clip through commitFile and reloads the
 * list. The right title menu hands the chosen clip back to the caller through setResult.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.adapter.SoundRecordAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AudioRecorderUtil;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.RecordPlayUtil;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyListView;
import com.velrovel.smarthome.view.SpeakDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*录音列表*/
public class SoundRecordListActivity extends Smarthome_BaseActivity {

    private TitleView titlebar;
    private MyListView lv_data;
    /**
     * Stays empty when the intent carries no gateway extra, and is then sent as-is with the list
     * and upload requests.
     */
    private String gateway_id = "";
    private InsideLoading loading;
    private PullToRefreshScrollView pull_refresh;
    private GatewayBean gatewayBean;
    /**
     * Same object as this; the anonymous callbacks use it for toasts.
     */
    private SoundRecordListActivity context;
    /**
     * Read from the author preferences in onCreate, defaulting to an empty string, and sent with
     * every request.
     */
    private String access_token;
    private String openid;
    private SoundRecordAdapter mAdapter;
    /**
     * Backing list handed to SoundRecordAdapter. It is cleared, filled and shrunk in place, so the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<SoundRecordBean> mList;
    private LinearLayout ll_record;
    private TextView tv_message;
    private ImageView iv_volume;
    private TextView tv_time;
    private ImageView iv_speak;
    private static final String TAG = "SoundRecordListActivity";
    /**
     * Set on each ACTION_DOWN. The timer task and recordFinished both measure the take from it.
     */
    private long mStartTime;
    private long mEndTime;
    AudioRecorderUtil recorder;
    Handler mHandler = new Handler();
    /**
     * Path returned by recordChat for the current take. It is later renamed on save or deleted on
     * discard.
     */
    String audioPath;
    /**
     * Y of the initial touch, compared with each move event to decide isCanceled.
     */
    private float downY;
    /**
     * Keys are row positions as strings, values say whether that row is selected; the adapter
     * reads the same map. A key appears only once its row has been clicked, and at most one value
     * is true.
     */
    private HashMap<String, Boolean> state = new HashMap<>();
    /**
     * Set when the finger slides more than 100 px above downY; recordFinished then discards the
     * take instead of saving it.
     */
    private boolean isCanceled = false;
    /**
     * Length of the last take in whole seconds; reset to 0 when the take is discarded.
     */
    private int mTime;
    /**
     * True once the ten-second timer has ended the take itself, so the following ACTION_UP does
     * not finish it a second time.
     */
    private boolean isStop;
    private RecordPlayUtil mRecorduUtil;
    /**
     * Clip the user last clicked. It is null until a row is clicked and again after any successful
     * delete, and the right menu returns it.
     */
    SoundRecordBean soundRecordBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mList and the player are built before initView hands mList to the adapter. initListener
        // runs last because it needs the views found in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soundrecordlist);
        context = this;
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        mList = new ArrayList<>();
        mRecorduUtil = new RecordPlayUtil();
        initIntentData();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and removes both pending handler tasks so neither runs against a
        // destroyed activity, then stops a recording still in progress.
        if (mRecorduUtil.isPlaying()) {
            mRecorduUtil.stopPlay();
        }
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(mPollTask);
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecord();
        }
        super.onDestroy();
    }


    private void initIntentData() {
        // Without a gateway extra, gateway_id keeps its empty default.
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }
    }

    private void initListener() {
        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                // Returns a result only when a clip has been chosen; otherwise it shows a toast
                // and the screen stays open.
                if (soundRecordBean!=null){
                    if (mRecorduUtil.isPlaying()) {
                        mRecorduUtil.stopPlay();
                    }
                    Intent intent=new Intent();
                    intent.putExtra("add_sucess",true);
                    intent.putExtra("soundRecordBean",soundRecordBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    SmartCommon.toastShort(SoundRecordListActivity.this,"请选择一个录音");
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
                // Retry after a failed load simply reruns the full list request.
                getSoundRecord();
            }
        });
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getSoundRecord();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every known position is set to false before the clicked one is set to true, so
                // the adapter marks a single row.
                for (String key : state.keySet()) {
                    state.put(key, false);
                }
                state.put(String.valueOf(position), true);
                mAdapter.notifyDataSetChanged();
                soundRecordBean = mList.get(position);
                if (soundRecordBean!=null){
                    // A clip already playing is stopped first so two clips never play over each
                    // other.
                    if (mRecorduUtil.isPlaying()) {
                        mRecorduUtil.stopPlay();
                    }
                }
                mRecorduUtil.startPlay(soundRecordBean.getRecord_url(), false);
            }
        });
        lv_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true below consumes the long press, so the item click listener does
                // not also play the clip.
                SoundRecordBean bean = mList.get(position);
                int id1 = bean.getId();

                deleteDialog(id1);
                return true;
            }
        });
        iv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every action so it keeps receiving the move and up
                // events of the same gesture.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                    iv_speak.setImageResource(R.drawable.icon_speak_pre);
                    tv_message.setText("松开结束");
                    // A recorder is obtained on every press, and recordChat starts the take and
                    // yields its file path.
                    recorder = AudioRecorderUtil.getInstanse(false);
                    audioPath = recorder.recordChat();
                    mStartTime = System.currentTimeMillis();
                    if (recorder.isRecording()) {
                        // A take cancelled at the time cap shows no save dialog to reset isStop,
                        // so a new take resets it here.
                        isStop = false;
                        ll_record.setVisibility(View.VISIBLE);
                        tv_time.setText("0");

                        // The first poll is posted to mHandler at once. Each later poll is posted to
                        // mHandler every 100 ms until recordFinished removes it.
                        mHandler.post(mPollTask);
                        // The seconds timer first runs one second after the press.
                        mHandler.postDelayed(runnable, 1000);
                        LogUtils.e(TAG, "第一次发送消息");
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // When the timer has already ended the take, isStop is true and the release is
                    // ignored. Otherwise the timer is removed before finishing.
                    if (!isStop) {
                        mHandler.removeCallbacks(runnable);
                        recordFinished();
                    }

                } else if (action == MotionEvent.ACTION_CANCEL) {
                    LogUtils.e(TAG, "ACTION_CANCEL");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Example with downY 500: moving to 350 gives 150, above 100, so the take is
                    // cancelled. Moving back to 490 gives 10, below 20, so it is restored. At 430
                    // the gap is 70 and the previous value is kept.
                    float moveY = event.getY();
                    if ((downY - moveY) > 100) {
                        isCanceled = true;
                    }
                    if ((downY - moveY) < 20) {
                        isCanceled = false;
                    }
                }
                return true;
            }
        });
    }

    private void recordFinished() {
        iv_speak.setImageResource(R.drawable.icon_speak_pro);
        mEndTime = System.currentTimeMillis();
        // Integer division floors the duration: 999 ms gives 0 and counts as too short, 1500 ms
        // gives 1.
        mTime = (int) ((mEndTime - mStartTime) / 1000);//获得时长
        // A cancelled take is discarded before the length check, and the flag is cleared for the
        // next press.
        if (isCanceled) {
            isCanceled = false;
            deleteSoundFileUnSave(audioPath);
        } else if (mTime < 1) {
            deleteSoundFileUnSave(audioPath);
            SmartCommon.toastShort(this, "录音时间太短").show();
        } else {
            showSaveRecordDialog();
        }
        // Whatever the outcome, the prompt and panel are reset, volume polling stops and the
        // recorder is stopped.
        tv_message.setText("长按录音");
        ll_record.setVisibility(View.GONE);
        mHandler.removeCallbacks(mPollTask);
        recorder.stopRecord();
    }

    //长按删除录音
    private void deleteDialog(final int id) {
        final MyDialog deDialog = new MyDialog(this);
        deDialog.setTitle("确定删除？");
        deDialog.setCancelButton("取消", null);
        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                deDialog.dismiss();
                // The clip id is used to find the row to remove once the server confirms.
                delSoundFormNet(id);
            }
        });
        deDialog.show();
    }

    private void delSoundFormNet(final int id) {
        // The server identifies the clip by tape_id, which is the bean's id.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/delete_pet_tape";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("tape_id", "" + id);

        Request<JSONMessage> request = new AuthorPostRequest(SoundRecordListActivity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            // Only result code 1 changes local state; any other code leaves the
                            // list as it was.
                            if (jsonMessage.getResultCode() == 1) {
                                // The selection is dropped and every flag reset because removing a
                                // row shifts the positions the state keys refer to.
                                soundRecordBean = null;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getId() == id) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                                for (String key : state.keySet()) {
                                    state.put(key, false);
                                }
                                // Deleting the last clip shows the no-data tip in place of the
                                // list.
                                if (mList.size() == 0) {
                                    loading.showFailedTips(lv_data, "暂无数据");
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; the row stays in the list.
                        LogUtils.e(TAG, "error:" + error.getMessage());
                    }
                },

                map, "1"

        );
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    //录音保存对话框
    private void showSaveRecordDialog() {
        // The dialog is not cancelable, so only the cancel icon or a named OK closes it.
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
                // Cancelling only closes the dialog; the recorded file stays where it is and
                // nothing is uploaded.
                isStop = false;
                saveRecordDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStop = false;

                String name = et_name.getText().toString();
                // An empty name keeps the dialog open with a prompt toast.
                if (TextUtils.isEmpty(name)) {
                    SmartCommon.toastShort(SoundRecordListActivity.this, "请输入名字！");
                } else {
                    if (file != null) {
                        // The take is renamed to the typed name with a .wav suffix inside
                        // AUDIO_DIR. For example, "bark" becomes AUDIO_DIR/bark.wav, which is the
                        // same path passed to commitFile.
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

    private void commitFile(final String record_name, final String filePath) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/upload_pet_tape";
        Map<String, String> map = new HashMap<>();
        // The form carries the gateway, the credentials and the display name; the audio file
        // travels separately as a path array.
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        map.put("openid", openid);
        map.put("record_name", record_name);

        final UpLoadDialog dialog = new UpLoadDialog(this);
        // UpLoadDialog posts the file and fields to the upload URL and returns the raw response
        // text to getResult.
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object obj) {
                dialog.dismiss();
                // The upload counts as successful only when the text contains resultCode and the
                // parsed code is 1. The list is then reloaded, and any other case shows a failure
                // toast.
                if (obj != null && obj.toString().indexOf("resultCode") != -1) {
                    JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                    if (json.getResultCode() == 1) {
                        SmartCommon.ToastShort(context, "" + json.getMsg());
                        getSoundRecord();
                    } else {
                        SmartCommon.ToastShort(context, "修改失败");
                    }
                } else {
                    SmartCommon.ToastShort(context, "修改失败");
                }
            }
        }, url, new String[]{filePath}, map);
    }


    private void deleteSoundFileUnSave(String mSoundData) {
        // Clearing mTime marks that no valid take is pending. An empty path skips the delete.
        mTime = 0;
        if (!"".equals(mSoundData)) {
            try {
                File file = new File(mSoundData);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private Runnable mPollTask = new Runnable() {
        // Reads the recorder's current level and reschedules itself every 100 ms. It stops only
        // when recordFinished or onDestroy removes it.
        public void run() {
            int mVolume = recorder.getVolume();
            Log.d("volume", mVolume + "");
            updateVolume(mVolume);
            mHandler.postDelayed(mPollTask, 100);
        }
    };

    private void updateVolume(int volume) {
        // Levels 1 to 7 select images p1 to p7. Any other value leaves the previous image showing.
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

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                // Elapsed whole seconds since the press. A tick at 10,004 ms gives 10, which
                // exceeds 9 and ends the take; earlier ticks reschedule themselves one second
                // later.
                int time = (int) ((endTime - mStartTime) / 1000);
                tv_time.setText(time + "");
                if (time > 9) {
                    // isStop is set before recordFinished so that the user's later release skips
                    // the second finish.
                    isStop = true;
                    mTime = time;
                    SmartCommon.toastShort(context, "录音结束，保存录音");
                    recordFinished();
                } else {
                    mHandler.postDelayed(runnable, 1000);
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    private void initData() {
        // Prepares the speak dialog and starts the first list load.
        initAnimation();
        getSoundRecord();
    }

    private SpeakDialog speakDialog;
    private void initAnimation(){
        speakDialog = SpeakDialog.createDialog(this);
        speakDialog.setCanceledOnTouchOutside(false);
    }

    private void getSoundRecord() {
        // When offline, the network tip replaces an empty list only, and the pull-to-refresh
        // spinner is ended after 300 ms.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            if (mList.size() == 0) {
                loading.showFailedTips(lv_data, getResources().getString(R.string.smarthome_network2));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_refresh.onRefreshComplete();
                }
            }, 300);
        } else {
            // The loading tip covers the list only when it is empty, so a refresh over existing
            // rows keeps them visible.
            if (mList.size() == 0) {
                loading.showLoadingTips(lv_data, "加载中...");

            }
            String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/select_pet_tape";
            Map<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);


            Request<JSONMessage> request = new AuthorPostRequest(SoundRecordListActivity.this, url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            try {
                                loading.hideLoadingTips(lv_data);
                                pull_refresh.onRefreshComplete();
                                // On code 1 the rows are replaced by the parsed data array. A null
                                // or empty array, any other code and any exception while parsing
                                // all show the no-data tip once the list is empty.
                                if (jsonMessage.getResultCode() == 1) {
                                    mList.clear();
                                    List<SoundRecordBean> list = JSON.parseArray(jsonMessage.getData(), SoundRecordBean.class);
                                    if (list != null && list.size() > 0) {
                                        mList.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        if (mList.size() == 0)
                                            loading.showFailedTips(lv_data, "暂无数据");
                                    }
                                } else {
                                    if (mList.size() == 0)
                                        loading.showFailedTips(lv_data, "暂无数据");
                                }
                            } catch (Exception e) {
                                if (mList.size() == 0)
                                    loading.showFailedTips(lv_data, "暂无数据");
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the rows already shown stay, and the slow-network
                            // tip appears only when nothing is listed.
                            loading.hideLoadingTips(lv_data);
                            pull_refresh.onRefreshComplete();
                            if (mList.size() == 0) {
                                loading.showFailedTips(lv_data, "网络有点慢，请稍后再试");
                            }
                        }
                    },
                    map, "1"
            );
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        lv_data = (MyListView) findViewById(R.id.lv_data);
        // The adapter receives the same mList and state objects that the listeners change, so
        // notifyDataSetChanged is enough to redraw them.
        mAdapter = new SoundRecordAdapter(this, mList, state);

        lv_data.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        loading = (InsideLoading) findViewById(R.id.loading);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_volume = (ImageView) findViewById(R.id.iv_volume);
        iv_speak = (ImageView) findViewById(R.id.iv_speak);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
    }
}

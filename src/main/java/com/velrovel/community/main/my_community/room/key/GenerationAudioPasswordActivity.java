/*
 * Lets the user pick gateways, then creates a temporary nine-digit door password valid for 24
 * hours and uploads it with the share count. The password is then played as an encoded sound and
 * shared as a file over WeChat. onCreate builds one checkbox per gateway found for the stored
 * openid. Checking a box adds that gateway to the selection map. onClick requires at least one
 * selection, then stamps the times, creates the password and posts it. A success response triggers
 * establishSound, playback and weixingShare, in that order, and the progress dialog closes on
 * failure, network error or any share callback.
 */
package com.velrovel.community.main.my_community.room.key;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.GatewayVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.Constants;
import com.velrovel.community.dao.GatewayDao;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class GenerationAudioPasswordActivity extends BaseActivity implements View.OnClickListener {

    static {
        // Loads the native library once, when the class is initialized and before any VoicePlayer
        // or DataEncoder call can run.
        System.loadLibrary("voiceRecog");
    }

    private static final String TAG = "GenerationAudioPasswordActivity";
    private TitleView titleBar;
    private GatewayDao dd;
    private List<GatewayVO> list;
    /**
     * Holds the checked gateways, keyed by gateway id. A gateway is added when its box is checked
     * and removed when it is unchecked, and onClick only uploads when this map is non-empty.
     */
    private Map<Integer, GatewayVO> map = new HashMap<>();
    private LinearLayout ll_cblist;
    private LayoutInflater inflate;
    private View v;
    private CheckBox cb_item;
    private Spinner spin;
    private Calendar calendar;

    /**
     * start_time, end_time and create_time are all strings produced by fmt and sent as-is in the
     * upload.
     */
    private String start_time;
    private String end_time;
    /**
     * Text of the last spinner item the listener reported; it stays null until the spinner reports
     * a selection.
     */
    private String number;
    private String pwd; //语音密码
    private String openid;
    private String create_time;
    private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private VoicePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_password);
        // Falls back to an empty string when no openid is stored; the same value filters the
        // gateway query and is sent in the upload.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");

        inflate = LayoutInflater.from(this);
        // Must run before getDevice, because getDevice adds its checkboxes to ll_cblist, which
        // initView looks up.
        initView();
        dd = new GatewayDao(this);
        getDevice("0301");
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
    }

    private void initView() {
        initTopView();
        ll_cblist = (LinearLayout) findViewById(R.id.ll_cblist);
        findViewById(R.id.btn_send_key).setOnClickListener(this);
        spin = (Spinner) findViewById(R.id.np_share_number);


        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                GenerationAudioPasswordActivity.this,
                R.array.share_number,
                R.layout.spinner_dropdown_item_baise
        );
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_style_baise);
        spin.setAdapter(adapter);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Stores the item's text, not its position, so the upload sends the label taken
                // from R.array.share_number.
                number = adapter.getItem(arg2).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * 初始化顶部工具栏视
     */
    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                //跳转到密钥发送记录
                startActivity(new Intent(GenerationAudioPasswordActivity.this, SendKeyRecord.class));
            }
        });
    }

    private void getDevice(final String type_code) {
        // Fetches gateways of either of the two type codes for the current openid; when the result
        // is null, no checkboxes are added.
        list = dd.selectListByOpenid1(openid, new String[]{"0301", "0302"});
        if (list != null) {

            for (final GatewayVO dev : list) {
                v = inflate.inflate(R.layout.item_checkbox, null);
                cb_item = (CheckBox) v.findViewById(R.id.cb_item);
                cb_item.setText(dev.getGateway_name());
                // The view id is set to the gateway id so the shared listener can find the device
                // again from buttonView.getId().
                cb_item.setId(dev.getGateway_id());
                cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int id = buttonView.getId();
                        if (isChecked) {
                            //选中
                            for (GatewayVO d : list) {
                                // Scans the whole list, so if two gateways share an id, the later
                                // one wins in the map.
                                if (id == d.getGateway_id()) {
                                    map.put(id, d);
                                }
                            }
                        } else {
                            //移除
                            map.remove(id);
                        }
                    }
                });
                ll_cblist.addView(v);
            }
        }
    }


    /**
     * 控制点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_key:
                // Resets to now on every click, because the previous click left the calendar
                // advanced by 24 hours.
                calendar.setTime(new Date());
                start_time = fmt.format(calendar.getTime());
                // The lenient Calendar rolls the overflow into the day fields, so 10:15 becomes
                // 10:15 the next day, 24 hours after start_time.
                calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + 24);
                end_time = fmt.format(calendar.getTime());
                if (map.size() == 0) {
                    Common.ToastShort(this, "请选择至少一台设备");
                } else {
                    // Stays open after a successful upload until one of the WeChat share callbacks
                    // dismisses it.
                    dialog.show();
                    create_time = fmt.format(new Date());
                    // Zero-pads a value below one billion to exactly nine digits; for example,
                    // 4821 becomes "000004821".
                    pwd = String.format(Locale.US, "%09d", new SecureRandom().nextInt(1000000000));
                    uploadData();
                }
                break;
        }
    }

    private void uploadData() {
        String url = "http://203.0.113.10/homeapi/api/OpenDoor/PutDeviceKeyRecord";
        // This local map shadows the gateway selection field and carries only the POST parameters.
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("create_time", create_time);
        map.put("end_time", end_time);
        map.put("start_time", start_time);
        map.put("number", number);
        map.put("pwd", pwd);

        Request<JSONMessage> request = new BasePostRequest(
                url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Result code 1 means success; any other code only shows the server message and
                // closes the dialog.
                if (jsonMessage.getResultCode() == 1) {
                    //播放声音
                    GenerationAudioPasswordActivity.this.establishSound();
                    // The password is encoded together with a fixed label into the data string the
                    // player turns into sound.
                    String originalWIFIPassword = pwd;
                    String data = DataEncoder.encodeSSIDWiFi("victa-2", originalWIFIPassword);
                    LogUtil.i("", originalWIFIPassword + " encode to :" + data);
                    player.play(data);
                    //分享
                    weixingShare();
                    Common.ToastShort(GenerationAudioPasswordActivity.this, jsonMessage.getMsg());
                } else {
                    Common.ToastShort(GenerationAudioPasswordActivity.this, jsonMessage.getMsg());
                    dialog.dismiss();
                }
                LogUtil.i(TAG, "device key record" + jsonMessage.getMsg());
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("", "访问失败", error);
                        LogUtil.i(TAG, "device key record访问失败");
                        dialog.dismiss();
                    }
                }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new VoicePlayer on each successful upload, writing to
     * Constants.FILEPATH/openDoor.wav and mixing in the Global.wav asset; the listener callbacks
     * do nothing.
     */
    private void establishSound() {
        player = new VoicePlayer();
        player.setPlayerType(2);
        player.setWavPlayer(Constants.FILEPATH + "/openDoor.wav");
        player.mixAssetWav(getAssets(), "Global.wav", 0.5f, 1000);
        player.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer voicePlayer) {

            }

            @Override
            public void onPlayEnd(VoicePlayer voicePlayer) {

            }
        });
    }

    public void weixingShare() {
        // Same path given to setWavPlayer in establishSound, so the file sent is the sound just
        // generated.
        String fileUrl = Constants.FILEPATH + "/openDoor.wav";
        ShareSDK.initSDK(GenerationAudioPasswordActivity.this);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo("Wechat", hashMap);
        ShareSDK.setPlatformDevInfo("WechatMoments", hashMap);

        final Wechat.ShareParams share_sp = new Wechat.ShareParams();
        // 8: share as file
        share_sp.setShareType(8);
        share_sp.setTitle("我要发送文件");
        share_sp.setText("发送文件");
        share_sp.setImageUrl("http://www.vendor.example/theme/default/images/logo.png");
        share_sp.setFilePath(fileUrl);
        Platform wexing = ShareSDK.getPlatform("Wechat");
        wexing.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.i(TAG, "wechat 分享错误");
                // Each of the three callbacks closes the dialog shown in onClick, so it is never
                // left open after sharing ends.
                dialog.dismiss();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.i(TAG, "wechat 分享完成");
                dialog.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.i(TAG, "wechat 分享取消");
                dialog.dismiss();
            }
        });
        wexing.share(share_sp);
    }
}

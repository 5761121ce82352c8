/*
 * Guides the user through matching an infrared remote for one device brand and type, then saves
 * the chosen code to the server. onCreate reads device_id, type and chinesename from the intent,
 * queues a lookup of the brand's data ids and builds a key pad that depends on type. When the
 * lookup succeeds, its first record is split into codeid and the code for position 0 is fetched.
 * The before and next arrows then move index through codeid and post message 0, and the handler
 * either reads the cached code from codeList or fetches it. codeList is filled by position and
 * padded with nulls, and the top-right button posts codeList.get(index).
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.InfraredHelp;
import com.velrovel.smarthome.vo.CodeIDVO;
import com.velrovel.smarthome.vo.CodeVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * index is the cursor shared by the arrows, the handler and submit: it picks codeid[index] to
 * fetch and codeList.get(index) to send. It starts at 0, which matches the first code that
 * getCodeId fetches.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_RemoteControlActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "RemoteControlActivity";
    private ImageButton ib_back, ib_right;
    private String device_id;
    private ImageView iv_before, iv_next, iv_tip;
    private TextView tv_remote_title, tv_remote_control_title1, tv_remote_control_title2, tv_remote_control_title3;
    private LinearLayout ll_key_list;
    private Button btn_respond_ok, btn_respond_error;
    /**
     * Holds the inflated key pad; it stays null when type matches none of the names handled in
     * initView.
     */
    private View view;
    /**
     * Replaced by each successful id lookup; only its first record is read.
     */
    private List<CodeIDVO> idList = new ArrayList<>();
    /**
     * Runs parallel to codeid, so entry i holds the code for codeid[i]; positions not fetched yet
     * hold null.
     */
    private List<String> codeList = new ArrayList<>();
    private int index = 0;
    /**
     * Null until the id lookup succeeds; iv_next checks this before advancing.
     */
    private String[] codeid;
    /**
     * Created with the default Handler constructor while the activity is built, so it runs on the
     * thread that constructed the activity.
     */
    private MHandler handler = new MHandler(this);
    /**
     * Holds the last result of switchRemoteControl, which is null when a fetch was queued instead.
     */
    private String code, chinesename, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_remote_control);
        // These extras are read before getCodeId because its request URL carries type and
        // chinesename.
        this.chinesename = getIntent().getExtras().getString("chinesename");
        this.type = getIntent().getExtras().getString("type");
        this.device_id = getIntent().getExtras().getString("device_id");
        // getCodeId only queues a request; its callbacks write tv_remote_title, which initView
        // assigns on the next line.
        getCodeId();
        initView();
    }

    /**
     * 开始闪烁
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }
        // The alpha goes from 1 to 0 over 300 ms, then reverses and repeats forever, so one fade
        // out and back in takes 600 ms until stopFlick clears it.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    private void stopFlick(View view) {
        // A null view is ignored, the same way startFlick ignores it.
        if (null == view) return;
        view.clearAnimation();
    }

    /**
     * 提交遥控器功能
     */
    public void submitRemoteControl() {
        // The checks run in order and only the first failure is toasted; nothing is sent unless
        // all of them pass.
        if (device_id.equals(""))
            SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "设备ID获取失败");
        else if (type.equals(""))
            SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "设备类型获取失败");
        else if (chinesename.equals(""))
            SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "设备品牌获取失败");
        else if (codeList.size() <= index || null == codeList.get(index) || codeList.get(index).equals(""))
            SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "设备码库获取失败");
        else {
            String url = "http://203.0.113.10/homeapi/api/Infrared/PutMyInfraredCode";
            Map<String, String> map = new ArrayMap<>();
            map.put("device_id", device_id);
            map.put("typename", type);
            map.put("chinesename", chinesename);
            // Sends the code at the current position, which is the one the user is testing.
            map.put("datavalue", codeList.get(index));
            Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {
                    // Only result code 1 closes the screen, but the server's message is toasted in
                    // either case.
                    if (1 == response.getResultCode()) {
                        finish();
                    }
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, response.getMsg());
                    LogUtil.d(TAG, "PUTMYINFRAREDCODE" + response.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.d(TAG, "PUTMYINFRAREDCODE访问失败");
                    // A failed request leaves the screen open, so the user can press submit again.
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "提交失败,请检查网络");
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRemoteControl();
            }
        });
        iv_tip = (ImageView) findViewById(R.id.iv_tip);
        iv_before = (ImageView) findViewById(R.id.iv_before);
        iv_before.setOnClickListener(this);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        ll_key_list = (LinearLayout) findViewById(R.id.ll_key_list);
        tv_remote_title = (TextView) findViewById(R.id.tv_remote_title);
        // "(0/0)" stays until the id lookup callback replaces it with "(1/n)".
        tv_remote_title.setText("匹配" + chinesename + type + "(0/0)");
        tv_remote_control_title1 = (TextView) findViewById(R.id.tv_remote_control_title1);
        tv_remote_control_title2 = (TextView) findViewById(R.id.tv_remote_control_title2);
        tv_remote_control_title3 = (TextView) findViewById(R.id.tv_remote_control_title3);
        btn_respond_ok = (Button) findViewById(R.id.btn_respond_ok);
        btn_respond_ok.setOnClickListener(this);
        btn_respond_error = (Button) findViewById(R.id.btn_respond_error);
        btn_respond_error.setOnClickListener(this);
        tv_remote_control_title1.setText("1.请将手机对准您的" + chinesename + type);
        tv_remote_control_title2.setText(getResources().getString(R.string.smarthome_remote_control_title2));
        tv_remote_control_title3.setText("3.选择" + chinesename + type + "的响应结果");
        // Each known type inflates its own key layout and wires only its keys to onClick. Fan and
        // amplifier share one layout and the power_supply id, and any other type leaves view null.
        if (type.equals("电视机")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_tv, null);
            view.findViewById(R.id.tv_power_supply).setOnClickListener(this);
            view.findViewById(R.id.tv_ok).setOnClickListener(this);
            view.findViewById(R.id.tv_volume_add).setOnClickListener(this);
            view.findViewById(R.id.tv_volume_minus).setOnClickListener(this);
        } else if (type.equals("机顶盒")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_jidinghe, null);
            view.findViewById(R.id.jidinghe_power_supply).setOnClickListener(this);
            view.findViewById(R.id.jidinghe_volume_add).setOnClickListener(this);
            view.findViewById(R.id.jidinghe_back).setOnClickListener(this);
            view.findViewById(R.id.jidinghe_channel_add).setOnClickListener(this);
        } else if (type.equals("空调")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_kongtiao, null);
            view.findViewById(R.id.kongtiao_power_supply).setOnClickListener(this);
            view.findViewById(R.id.kongtiao_pattern).setOnClickListener(this);
            view.findViewById(R.id.kongtiao_temperature_add).setOnClickListener(this);
            view.findViewById(R.id.kongtiao_temperature_minus).setOnClickListener(this);
        } else if (type.equals("风扇")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_gongfang_and_fengshan, null);
            view.findViewById(R.id.power_supply).setOnClickListener(this);
        } else if (type.equals("影碟机")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_yingdieji, null);
            view.findViewById(R.id.yingdieji_power_supply).setOnClickListener(this);
            view.findViewById(R.id.yingdieji_menu).setOnClickListener(this);
        } else if (type.equals("功放")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_gongfang_and_fengshan, null);
            view.findViewById(R.id.power_supply).setOnClickListener(this);
        } else if (type.equals("投影仪")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_touyingyi, null);
            view.findViewById(R.id.touyingyi_power_supply).setOnClickListener(this);
        } else if (type.equals("盒子")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_hezi, null);
            view.findViewById(R.id.hezi_primary_key).setOnClickListener(this);
            view.findViewById(R.id.hezi_volume_add).setOnClickListener(this);
        } else if (type.equals("网络机顶盒")) {
            view = LayoutInflater.from(this).inflate(R.layout.smarthome_remote_control_wangluojidinghe, null);
            view.findViewById(R.id.wangluojidinghe_power_supply).setOnClickListener(this);
            view.findViewById(R.id.wangluojidinghe_volume_add).setOnClickListener(this);
            view.findViewById(R.id.wangluojidinghe_back).setOnClickListener(this);
            view.findViewById(R.id.wangluojidinghe_channel_add).setOnClickListener(this);
        }
        // With an unmatched type no key pad is added.
        if (null != view) {
            ll_key_list.addView(view);
        }
    }

    /**
     * Only true changes anything: both respond buttons get btn_bg_lanse. False returns and leaves
     * the backgrounds as they are.
     */
    private void upBtnBg(boolean flag) {
        if (flag) {
            btn_respond_ok.setBackgroundResource(R.drawable.btn_bg_lanse);
            btn_respond_error.setBackgroundResource(R.drawable.btn_bg_lanse);
        }
    }

    @Override
    public void onClick(View v) {
        // Both respond buttons pass false, so pressing them leaves the backgrounds unchanged.
        if (v.getId() == R.id.btn_respond_ok) {
            upBtnBg(false);
        } else if (v.getId() == R.id.btn_respond_error) {
            upBtnBg(false);
        } else if (v.getId() == R.id.iv_before) {
            // index is above 0 only after iv_next has advanced, and that needs codeid to be set,
            // so codeid already exists when its length is read below.
            if (index > 0) {
                index -= 1;
                // The title shows a 1-based position, e.g. index 0 of 3 ids reads "(1/3)".
                tv_remote_title.setText("匹配" + chinesename + type + "(" + (index + 1) + "/" + codeid.length + ")");
                // Message 0 makes the handler run switchRemoteControl for the new index.
                handler.sendEmptyMessage(0);
            }
        } else if (v.getId() == R.id.iv_next) {
            // For example, with 3 ids and index 1, 3 > 2 holds, so index becomes 2 and the title
            // reads "(3/3)". At index 2, 3 > 3 fails and the toast is shown. A null codeid,
            // meaning ids are not loaded yet, also shows the toast.
            if (codeid != null && codeid.length > index + 1) {
                index += 1;
                tv_remote_title.setText("匹配" + chinesename + type + "(" + (index + 1) + "/" + codeid.length + ")");
                handler.sendEmptyMessage(0);
            } else {
                SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "没有更多的遥控器匹配");
            }
        } else if (v.getId() == R.id.tv_power_supply) {
            // The device keys here only recolor the respond buttons; just the power_supply branch
            // also computes data.
            upBtnBg(true);
        } else if (v.getId() == R.id.tv_ok) {
            upBtnBg(true);
        } else if (v.getId() == R.id.tv_volume_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.tv_volume_minus) {
            upBtnBg(true);
        } else if (v.getId() == R.id.jidinghe_power_supply) {
            upBtnBg(true);
        } else if (v.getId() == R.id.jidinghe_volume_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.jidinghe_back) {
            // the set-top box back key leaves the respond buttons unchanged
        } else if (v.getId() == R.id.jidinghe_channel_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.kongtiao_power_supply) {
            upBtnBg(true);
        } else if (v.getId() == R.id.kongtiao_pattern) {
            upBtnBg(true);
        } else if (v.getId() == R.id.kongtiao_temperature_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.kongtiao_temperature_minus) {
            upBtnBg(true);
        } else if (v.getId() == R.id.power_supply) {
            // GetFanData gets the whole codeList and the current index; its result is only logged.
            String data = InfraredHelp.GetFanData(0, this.codeList, index);
            LogUtil.i("电源键", ("data=" + data).toString());
            upBtnBg(true);
        } else if (v.getId() == R.id.yingdieji_menu) {
            upBtnBg(true);
        } else if (v.getId() == R.id.yingdieji_power_supply) {
            upBtnBg(true);
        } else if (v.getId() == R.id.touyingyi_power_supply) {
            upBtnBg(true);
        } else if (v.getId() == R.id.hezi_primary_key) {
            upBtnBg(true);
        } else if (v.getId() == R.id.hezi_volume_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.wangluojidinghe_power_supply) {
            upBtnBg(true);
        } else if (v.getId() == R.id.wangluojidinghe_volume_add) {
            upBtnBg(true);
        } else if (v.getId() == R.id.wangluojidinghe_back) {
            upBtnBg(true);
        } else if (v.getId() == R.id.wangluojidinghe_channel_add) {
            upBtnBg(true);
        }
    }

    /**
     * Holds the activity weakly and ignores msg.what, so every message it receives runs
     * switchRemoteControl again.
     */
    class MHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            // If the activity has been collected, the message is dropped.
            if (activity != null) {
                // This gets null when a fetch was queued; the fetch's own follow-up message sets
                // it on the next pass.
                code = switchRemoteControl();
            }
        }
    }

    /**
     * Each code is stored at its data id's position, so codeList.get(index) belongs to codeid[index]. A cached
     * entry returns at once. Otherwise codeid[index] is fetched with state 1, and this returns
     * null. The fetch stores the code and sends another message, and that second pass finds the
     * code cached. For example, if codeList has size 1 and index is 1, then 1 < 2, so codeid[1] is
     * fetched. The response makes the size 2, and the next pass returns codeList.get(1).
     */
    private String switchRemoteControl() {
        String datavalue = null;
        // Testing the size first keeps get(index) in range, and the null test skips padding slots.
        if (codeList.size() >= index + 1 && null != codeList.get(index)) {
            datavalue = codeList.get(index);
        } else {
            // codeid is set here because message 0 is only posted by the arrows and by a state 1
            // fetch, and both need the id lookup to have succeeded.
            getCodeList(codeid[index], index, 1);
        }
        return datavalue;
    }

    private void getCodeId() {
        String url = "http://203.0.113.10/homeapi/api/Infrared/GetDataidsByBrand";
        // Both query values go through SmartCommon.encodeString before they are appended.
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?")
                .append("type").append("=").append(SmartCommon.encodeString(type)).append("&")
                .append("brand").append("=").append(SmartCommon.encodeString(chinesename));
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (1 == response.getResultCode()) {
                    idList = JSON.parseArray(response.getData(), CodeIDVO.class);

                    if (idList.size() > 0) {
                        // Only the first record's comma-separated list is used, e.g. "a,b,c" gives
                        // 3 ids and the title "(1/3)".
                        codeid = idList.get(0).getArrayvalue().split(",");
                        if (codeid.length > 0) {
                            // State 0 only stores the code at position 0 and posts no message, so
                            // index 0 is cached before any arrow is pressed.
                            getCodeList(codeid[0], 0, 0);
                            tv_remote_title.setText("匹配" + chinesename + type + "(1/" + codeid.length + ")");
                        }
                    } else {
                        SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "没有找到关于" + chinesename + "品牌的" + type + "码库");
                        // A brand with no id records ends the screen.
                        finish();
                    }
                } else {
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, response.getMsg());
                    finish();
                }
                // Logged for every response, whether it succeeded or not.
                LogUtil.d(TAG, "GETDATAIDSBYBRAND" + "  " + response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This compares the exact class, so a timeout only toasts and keeps the screen
                // open, while any other error, including a subclass of ConnectTimeoutError,
                // finishes it.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "服务器连接超时！");
                } else {
                    LogUtil.d(TAG, "GETDATAIDSBYBRAND" + "  " + "访问失败");
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "访问失败,请检查网路");
                    finish();
                }
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Fetches the code for one data id and stores it in codeList at that id's position. State 1 then resends message 0
     * so the handler picks up the new entry. State 0 only stores.
     */
    private void getCodeList(String dataidNo, final int pos, final int state) {
        String url = "http://203.0.113.10/homeapi/api/Infrared/GetInfraredCodeByDataid";
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?")
                .append("dataid").append("=").append(dataidNo).append("&")
                .append("type").append("=").append(SmartCommon.encodeString(type));
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (1 == response.getResultCode()) {
                    // Only the first CodeVO in the parsed list is stored.
                    List<CodeVO> list = JSON.parseArray(response.getData().toString(), CodeVO.class);
                    if (null != list && list.size() > 0) {
                        // Pads with null so set(pos) stays in range, e.g. size 1 and pos 3 adds
                        // three nulls to reach size 4, then sets index 3. Entries already present
                        // keep their positions, so codes fetched out of order stay aligned with
                        // codeid.
                        while (codeList.size() <= pos)
                            codeList.add(null);
                        codeList.set(pos, list.get(0).getDatavalue());
                        if (1 == (state))
                            handler.sendEmptyMessage(0);
                    } else {
                        // An empty list closes the screen even in the middle of matching, e.g.
                        // during a fetch started by an arrow press.
                        SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "没有找到关于" + chinesename + "品牌的" + type + "码库");
                        finish();
                    }
                } else {
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "没有找到关于" + chinesename + "品牌的" + type + "码库");
                    finish();
                }
                LogUtil.d(TAG, "getCodeList" + "  " + response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout only toasts and leaves the slot empty, so returning to that index
                // later finds nothing cached and fetches it again.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "服务器连接超时！");
                } else {
                    LogUtil.d(TAG, "getCodeList" + "  " + "访问失败");
                    SmartCommon.ToastShort(Smarthome_RemoteControlActivity.this, "访问失败,请检查网络");
                    finish();
                }
            }
        }, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
}

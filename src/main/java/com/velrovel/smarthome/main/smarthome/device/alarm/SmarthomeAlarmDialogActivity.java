/*
 * Shows an alarm dialog for a push notification. onCreate reads the alert text, the title and a
 * JSON extra from the "alarm" bundle. It then increments the alarm count (bj_num) of the matching
 * gateway row for the current openid and posts a MarkerBus event with jia set to true. The two
 * buttons branch on gateway_type: back may send a buzzer-off command through XLinkHelper, while
 * the other button opens an alarm list or detail screen and may decrement the count through
 * setMaker, which posts jia set to false. Every click ends with finish().
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.MarkerBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警弹窗
 */
public class SmarthomeAlarmDialogActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    /**
     * Stays 0 if the JSON extra cannot be parsed; only a positive id opens AlarmInfoActivity.
     */
    int alarm_id;
    private static final String TAG = "SmarthomeAlarmDialogActivity";
    String alarm_time;
    private TextView tv_content;
    String content;
    private Button btn_back;
    private Button btn_lock;
    String title;
    String gateway_id;
    String gateway_uid;
    String gateway_type;
    private DatabaseHelper dh;
    /**
     * Falls back to "" when it is not stored; together with gateway_uid it keys the gateway rows
     * that are read and updated.
     */
    private String openid;
    JSONObject extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_alarm_dialog);
        dh = new DatabaseHelper(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid",
                "");
        // Touching outside does not dismiss the dialog, so one of the two buttons has to close it.
        setFinishOnTouchOutside(false);
        Bundle bundle = getIntent().getBundleExtra("alarm");
        content = bundle.getString("cn.jpush.android.ALERT");
        try {
            // A missing key throws JSONException, which skips everything after it in this block,
            // including the count increment. Fields read before the failing key keep their values,
            // and the title and initView still run after the catch.
            extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            alarm_id = extra.getInt("alarm_id");
            alarm_time = extra.getString("alarm_time");
            gateway_type = extra.getString("gateway_type");
                gateway_id = extra.getString("gateway_id");
                gateway_uid = extra.getString("gateway_uid");
                // When no row matches this gateway uid and openid, the count is not changed and no
                // event is posted.
                GatewayBean gatewayBean = dh.selectGatewayBean("gateway", gateway_uid, openid);
                if (gatewayBean != null) {
                    // For example, a stored count of 2 becomes 3, and the whole bean is then
                    // serialized back into the "gateway" column.
                    gatewayBean.setBj_num(gatewayBean.getBj_num() + 1);
                    ContentValues cv = new ContentValues();
                    cv.put("openid", openid);
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("gateway", SerializableBean.toByteArray(gatewayBean));
                    dh.beginTransaction();
                    dh.updateGatewayBean("gateway", cv, "openid = ? and gateway_uid = ?",
                            new String[]{openid, gateway_uid});
                    dh.setTransactionSuccessful();
                    dh.endTransaction();
                    // Subscribers on the default EventBus learn which gateway's count went up;
                    // setMaker posts the same event with jia set to false.
                    MarkerBus markerBus = new MarkerBus();
                    markerBus.setGateway_uid(gateway_uid);
                    markerBus.setJia(true);
                    EventBus.getDefault().post(markerBus);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        initView();

    }

    private void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(content);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_lock = (Button) findViewById(R.id.btn_lock);
        btn_lock.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
                // Without a non-empty gateway_id, neither button does anything beyond the trailing
                // finish().
                if (gateway_id != null && !gateway_id.equals("")) {
                    // Only type "39" sends the buzzer-off command when back is pressed.
                    if (gateway_type.equals("39")) {
                        closeAlarm();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
        } else if (id == R.id.btn_lock) {
                if (gateway_id != null && !gateway_id.equals("")) {
                    // Types "39" and "44" open the alarm list with a GatewayBean that carries only
                    // the gateway id, decrement the count and send the buzzer-off command.
                    if (gateway_type.equals("39") || gateway_type.equals("44")) {
                        GatewayBean gb = new GatewayBean();
                        gb.setGateway_id(gateway_id);
                        Intent intent = new Intent(this, SmartAlarmList_Activity.class);
                        intent.putExtra("gateway", gb);
                        startActivity(intent);
                        setMaker();
                        closeAlarm();
                    } if (gateway_type.equals("1")) {
                        // For type "1", the detail screen opens only for a positive alarm_id, but
                        // the count is decremented either way.
                        if (alarm_id>0){
                            Intent i = new Intent(this,AlarmInfoActivity.class);
                            i.putExtra("alarm_id",alarm_id);
                            startActivity(i);
                        }
                        setMaker();
                    } if (gateway_type.equals("12")) {
                        Intent i = new Intent(this, AlarmPushListActivity.class);
                        i.putExtra("gateway_id", gateway_id);
                        i.putExtra("gateway_uid", gateway_uid);
                        startActivity(i);
                    }
                }
        }
        // Every click, on either button, closes the dialog.
        finish();
    }

    /**
     * Reverses the increment done in onCreate. For example, a count of 3 becomes 2, and there is
     * no floor, so a count of 0 becomes -1.
     */
    public void setMaker() {
        //报警数减一并通知更新标记
        GatewayBean gatewayBean = dh.selectGatewayBean("gateway", gateway_uid, openid);
        if (gatewayBean != null) {
            gatewayBean.setBj_num(gatewayBean.getBj_num() - 1);
            ContentValues cv = new ContentValues();
            cv.put("openid", openid);
            cv.put("gateway_uid", gateway_uid);
            cv.put("gateway", SerializableBean.toByteArray(gatewayBean));
            dh.updateGatewayBean("gateway", cv, "openid = ? and gateway_uid = ?",
                    new String[]{openid, gateway_uid});
            MarkerBus markerBus = new MarkerBus();
            markerBus.setGateway_uid(gateway_uid);
            markerBus.setJia(false);
            EventBus.getDefault().post(markerBus);
        }
    }

    private void closeAlarm() {
        // gateway_type is inserted unquoted as a JSON number, so it must be numeric text; the
        // callers pass only "39" or "44". The message targets child device "3" of type 10 and sets
        // its buzzer_alarm service's alarm value to 0.
        String send = "{\n" +
                "\"msg_id\":12345,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + gateway_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"3\",\"device_type\":10," +
                "\n  \"services\":{\n" +
                "     \"buzzer_alarm\": {\n" +
                "      \"alarm\":0\n" +
                "      }\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "dialog====" + send);
        // The message is sent to the gateway identified by gateway_uid through the XLinkHelper
        // singleton.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }
}

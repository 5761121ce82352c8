/*
 * Drives an infrared air conditioner remote through a gateway. Five state fields (power, mode,
 * temperature index, wind speed, wind direction) pick a row of a key-code table read from a text
 * file in external storage. That row is merged into a template frame when a range spec asks for
 * it, converted from hex to decimal, and posted as a JSON command over XLink to the gateway. For
 * devices with a server id, state is loaded from the server at start. After each send, a
 * two-second countdown saves the state back, and each further press restarts it.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.ACBean;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.InfraRedBean;
import com.velrovel.smarthome.bean.InfraredDeviceBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.utils.ReadFileUtil;
import com.velrovel.smarthome.utils.XutilsDownload;
import com.welroLix.util.XLinkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AirConditionerActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_open;//开

    private RelativeLayout btn_close;//关

    private Button btn_model;//模式

    private Button btn_temperature_add;//增温

    private Button btn_temperature_reduce;//减温

    private Button btn_speed;//风速

    private Button btn_direction1;//风向1

    private Button btn_direction2;//风向2

    private TextView tv_temperature, tv_ac_name;

    private ImageView iv_back, iv_speed, iv_direction, iv_model;

    /**
     * btn_open sets 0 and btn_close sets 1; the value is also the top block multiplier in the 3000
     * and 15000 table layouts.
     */
    private int cOnoff = 0;//开关
    private int cMode = 1;//模式
    /**
     * onClick keeps this between 0 and 14, so the display runs 16 to 30; the default 9 shows 25.
     */
    private int cTemp = 9;//温度（显示值为 cTemp + 16）
    private int cWind = 0;//风速
    private int cWinddir = 0;//风向

    /**
     * One entry per table row, reached through calculationIndex; replaced by the array
     * ReadFileUtil returns, and a null result makes onCreate download the file.
     */
    private String[] keyBuffer = new String[15000];
    /**
     * Comma-separated hex template frame; c3rv lists "start-length" ranges, separated by commas or
     * pipes, that say which template positions take values from the table row.
     */
    private String modelData;
    private String c3rv;
    /**
     * Table layout selector used by calculationIndex; 14, 3000 and 15000 have their own formulas,
     * and any other value gives row 1.
     */
    private int m_key_squency;

    private String filename;
    /**
     * Base address; onCreate appends "/AC/<filename>.txt" only when the local table can't be read.
     */
    private String url = "http://bucket.vendor.example/vendor/smarthome/remotecontrol";
    /**
     * Starts as the external storage root; onCreate may extend it to the full table file path,
     * which MyXutilsDownload then reads.
     */
    private String path = Environment.getExternalStorageDirectory().getPath();
    private MyCount mycount;
    /**
     * Click debounce flag; cleared by an accepted click and set again 500 ms later.
     */
    private boolean isSend = true;

    private InfraredDeviceBean infraredDeviceBean;//网关接口
    private DeviceBean deviceBean;//服务器接口
    private GatewayBean gb;
    private String device_name;
    private int device_id = 0;//为0时不向服务器保存数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_conditioner);
        // 2000 ms in total with 1000 ms ticks; send() restarts it, so the server save follows two
        // seconds after the last send.
        mycount = new MyCount(2 * 1000, 1000);
        gb = (GatewayBean) getIntent().getSerializableExtra("gateway");

        // Any exception while reading extras or the table shows an error toast and finishes the
        // activity.
        try {
            // A gateway-side bean carries no server id, so device_id stays 0 and state is never
            // fetched or saved.
            if (getIntent().getExtras().getSerializable("infraredDeviceBean") != null) {
                infraredDeviceBean = (InfraredDeviceBean) getIntent().getExtras().getSerializable("infraredDeviceBean");
                modelData = getIntent().getExtras().getString("modelData");
                c3rv = getIntent().getExtras().getString("c3rv");
                device_name = getIntent().getExtras().getString("device_name");

                m_key_squency = infraredDeviceBean.getM_key_squency();
                filename = infraredDeviceBean.getM_keyfile();

                downLoadFile(filename);
                // Table file lives at <external storage>/wlsq/AC/<filename>.txt.
                keyBuffer = ReadFileUtil.readTxtFile(path + "/wlsq/AC/" + filename + ".txt");
            } else {
                deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("device");
                if (deviceBean == null) {
                    SmartCommon.toastShort(AirConditionerActivity.this, "数据错误").show();
                    finish();
                } else {
                    if (deviceBean.getComand() == null) {
                        SmartCommon.toastShort(AirConditionerActivity.this, "数据错误").show();
                        finish();
                    }
                    // The device's Comand string is JSON for InfraRedBean; its fields fill the
                    // template, ranges, layout and file name.
                    InfraRedBean infraRedBean = JSON.parseObject(deviceBean.getComand(), InfraRedBean.class);
                    if (infraRedBean != null) {
                        device_id = deviceBean.getDevice_id();
                        device_name = deviceBean.getDeviceName();
                        modelData = infraRedBean.getFormat_string();
                        c3rv = infraRedBean.getC3rv();
                        m_key_squency = infraRedBean.getM_key_squency();
                    }
                    // device_id is set above because this asynchronous request sends it as the
                    // "id"; the response later overwrites the state fields.
                    getDataToService();
                    filename = infraRedBean.getM_keyfile();
                    downLoadFile(filename);
                    keyBuffer = ReadFileUtil.readTxtFile(path + "/wlsq/AC/" + filename + ".txt");
                }
            }
            // A null buffer means the local table couldn't be read; the file is fetched into the
            // same path, and keyBuffer is filled in MyXutilsDownload.onSuccess.
            if (keyBuffer == null) {
                url = url + "/AC/" + filename + ".txt";
                path = path + "/wlsq/AC/" + filename + ".txt";
                XutilsDownload xutilsDownload = new XutilsDownload(url, path);
                xutilsDownload.downloadFile(new MyXutilsDownload());

            }
        } catch (Exception e) {
            SmartCommon.toastShort(AirConditionerActivity.this, "遥控数据错误").show();
            finish();
        }

        initView();
    }


    /**
     * Asks the server for the saved state of device_id. On result code 1 it copies the five ACBean
     * fields and refreshes the icons. Errors are ignored, so the defaults (mode 1, temperature
     * index 9) remain.
     */
    public void getDataToService() {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/intelligent_remote/select_home_device_attribute";
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + device_id);
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            ACBean acBean = JSON.parseObject(jsonMessage.getData(), ACBean.class);
                            cOnoff = acBean.getcOnoff();
                            cMode = acBean.getcMode();
                            cTemp = acBean.getcTemp();
                            cWind = acBean.getcWind();
                            cWinddir = acBean.getcWinddir();
                            setDrawable();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        },
                map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void downLoadFile(String filename) {
    }

    /**
     * Binds the views and routes every control button to onClick; the back icon only finishes the
     * activity.
     */
    private void initView() {
        tv_ac_name = (TextView) findViewById(R.id.tv_ac_name);
        tv_ac_name.setText(device_name);

        btn_open = (RelativeLayout) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(this);
        btn_close = (RelativeLayout) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        btn_model = (Button) findViewById(R.id.btn_model);
        btn_model.setOnClickListener(this);
        btn_temperature_add = (Button) findViewById(R.id.btn_temperature_add);
        btn_temperature_add.setOnClickListener(this);
        btn_temperature_reduce = (Button) findViewById(R.id.btn_temperature_reduce);
        btn_temperature_reduce.setOnClickListener(this);
        btn_speed = (Button) findViewById(R.id.btn_speed);
        btn_speed.setOnClickListener(this);

        btn_direction1 = (Button) findViewById(R.id.btn_direction1);
        btn_direction1.setOnClickListener(this);
        btn_direction2 = (Button) findViewById(R.id.btn_direction2);
        btn_direction2.setOnClickListener(this);

        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_model = (ImageView) findViewById(R.id.iv_model);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /***
     * 计算红外码库的位置
     * @param m_key_squency 红外码的类型
     * @param keyId 按键编号
     * @return 位置
     */
    private int calculationIndex(int m_key_squency, int keyId) {
        // Row 1 is returned for unknown layouts and unknown keys.
        int index = 1;
        switch (m_key_squency) {
            // One row per button, with state choosing among sibling rows. Power sends keyId 0 or
            // 1, and both land on row 1. Mode gives 2 + cMode (2 to 6), and temperature up and
            // down give 7 and 8. Speed gives 9 + cWind, for example cWind 2 gives row 11.
            // Direction uses only the parity of cWinddir, giving 13 or 14.
            case 14:
                switch (keyId) {
                    case 1:
                        index = 1;
                        break;
                    case 2:
                        index = 2 + cMode;
                        break;
                    case 3:
                        index = 7;
                        break;
                    case 4:
                        index = 8;
                        break;
                    case 5:
                        index = 9 + cWind;
                        break;
                    case 6:
                        index = 13 + cWinddir % 2;
                        break;
                    default:
                        index = 1;
                }
                break;
            // Each full state combination has its own row and keyId is ignored. For example, power
            // 0, mode 1, temp 9, wind 0 and direction 0 give 0 + 300 + 180 + 0 + 0 + 1 = 481.
            case 3000:
                index = 1500 * cOnoff + 300 * cMode + 20 * cTemp + 5 * cWind + cWinddir + 1;
                break;
            // Like the 3000 layout but with one row per key inside each state. The same state with
            // keyId 3 gives 1500 + 900 + 3 = 2403.
            case 15000:
                index = 7500 * cOnoff + 1500 * cMode + 100 * cTemp + 25 * cWind + 5 * cWinddir + keyId;
                break;
        }
        return index;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of an accepted click are dropped; the Handler posts a runnable at
        // uptime + 500 that re-enables sending.
        if (isSend) {
            isSend = false;
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    isSend = true;
                }
            }, SystemClock.uptimeMillis() + 500);
            int id = view.getId();
            if (id == R.id.btn_open) {
                // The power value itself is passed as keyId, so open sends key 0 and close sends
                // key 1.
                cOnoff = 0;
                sendData(cOnoff);
            } else if (id == R.id.btn_close) {
                cOnoff = 1;
                sendData(cOnoff);
            } else if (id == R.id.btn_model) {
                // Mode cycles 0, 1, 2, 3, 4 and back to 0, matching the five icons in setDrawable.
                cMode = (cMode + 1) % 5;
                sendData(2);
            } else if (id == R.id.btn_temperature_add) {
                // Clamping to 13 before the increment caps the result at 14: 13 becomes 14, and 14
                // clamps to 13 and becomes 14 again.
                if (cTemp > 13) {
                    cTemp = 13;
                }
                cTemp = (cTemp + 1) % 15;
                sendData(3);
                Log.e("cTemp", cTemp + "");
            } else if (id == R.id.btn_temperature_reduce) {
                Log.e("cTemp", cTemp + "");
                // Clamping to 1 before the decrement keeps the floor at 0: 0 clamps to 1 and
                // becomes 0 again.
                if (cTemp < 1) {
                    cTemp = 1;
                }
                cTemp = (cTemp - 1) % 15;
                sendData(4);
            } else if (id == R.id.btn_speed) {
                // Wind speed cycles 0 to 3, matching the four speed icons.
                cWind = (cWind + 1) % 4;
                sendData(5);
            } else if (id == R.id.btn_direction1) {
                // 0 is automatic direction; setDrawable shows the automatic icon for it.
                cWinddir = 0;
                sendData(6);
            } else if (id == R.id.btn_direction2) {
                // Steps through manual positions 1 to 4 and wraps 4 back to 1; from automatic (0)
                // it starts at 1.
                cWinddir++;
                if (cWinddir == 5) {
                    cWinddir = 1;
                }
                sendData(6);
            }
            // The display is refreshed after every accepted press, whatever the outcome of the
            // send.
            setDrawable();
        }

    }

    /**
     * Shows mode, temperature, wind and direction from the state fields. A mode or wind value
     * outside the handled cases leaves the previous icon in place.
     */
    public void setDrawable() {
        switch (cMode) {
            case 0:
                iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_model_zidong));
                break;
            case 1:
                iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_pattern_cold));
                break;
            case 2:
                iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_pattern_wet));
                break;
            case 3:
                iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_pattern_wind));
                break;
            case 4:
                iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_pattern_hot));
                break;
        }
        int temp = cTemp + 16;
        tv_temperature.setText(temp + "");

        switch (cWind) {
            case 0:
                iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_windspeed));
                break;
            case 1:
                iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_windspeed_1));
                break;
            case 2:
                iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_windspeed_2));
                break;
            case 3:
                iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_windspeed_3));
                break;
        }

        if (cWinddir == 0) {
            iv_direction.setImageDrawable(getResources().getDrawable(R.drawable.icon_ac_model_zidong));
        } else {
            iv_direction.setImageDrawable(getResources().getDrawable(R.drawable.icon_direction_shoudong));
        }

    }

    /***
     * 发送数据
     * @param keyId 点击的按钮
     */
    private void sendData(int keyId) {
        try {
            // The row holds comma-separated hex values for this state and key.
            int index = calculationIndex(m_key_squency, keyId);
            Log.e("AirConditionerActivity", index + "");
            String rowData = keyBuffer[index];
            Log.e("AirConditionerActivity", rowData + "");
            String[] rowDataArr = rowData.split(",");
            String[] modelDataArr = modelData.split(",");
            // Pipes become commas so either separator splits into "start-length" pairs; the result
            // is stored back in c3rv, so repeat calls see the same text.
            c3rv = c3rv.replace("|", ",");
            String[] c3rvArr = c3rv.split(",");
            // "0-0," means there is no template: the row is the whole frame, converted hex to
            // decimal, for example "1A,FF" becomes "26,255,".
            if (c3rv.equals("0-0,")) {
                String tmp = "";
                for (String str : rowDataArr) {
                    int i = Integer.parseInt(str, 16);
                    tmp += i + ",";
                }
                send(tmp);
            } else {
                // The range lengths must add up to the row length; "2-3|8-1" needs 3 + 1 = 4 row
                // values, and a mismatch only shows a toast.
                int byteis = 0;
                for (String str : c3rvArr) {
                    String[] arr = str.split("-");
                    int right = Integer.parseInt(arr[1]);
                    byteis += right;
                }
                if (rowDataArr.length != byteis) {
                    SmartCommon.toastShort(AirConditionerActivity.this, "数据不符合").show();
                } else {
                    // Row values are copied in order into the template positions; for "2-3|8-1"
                    // they go to positions 2, 3, 4 and then 8.
                    int cnt = 0;
                    for (String str : c3rvArr) {
                        String[] arr = str.split("-");
                        for (int i = Integer.parseInt(arr[0]); i < Integer.parseInt(arr[0]) + Integer.parseInt(arr[1]); i++) {
                            modelDataArr[i] = rowDataArr[cnt];
                            cnt++;
                        }
                    }
                    String tmp = "";
                    // Every template entry is converted from hex to decimal and followed by a
                    // comma.
                    for (String str : modelDataArr) {
                        int i = Integer.parseInt(str, 16);
                        tmp += i + ",";
                    }
                    send(tmp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a "set" message with the gateway uid and type at the top level, and the device uid
     * and type in "devices". The decimal list goes in the "infra_red" service. The message is
     * posted over XLink to the gateway uid.
     */
    public void send(String keyData) {
        try {
            String cmd = "{\"msg_id\":123456789,"
                    + "\"msg_type\":\"set\","
                    + "\"device_id\":" + "\"" + gb.getGateway_uid() + "\","
                    + "\"device_type\":" + gb.getType_code() + ","
                    + "\"devices\":[{\"device_id\":" + "\"" + deviceBean.getDeviceUid() + "\","
                    + "\"device_type\":" + deviceBean.getType_code() + ","
                    + "\"services\":" + "{" + "\"infra_red\":\"" + keyData + "\"" + "}}]}";
            Log.e("控制空调", cmd);
            XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("倒计时", "开始了");
        // Only devices with a server id restart the countdown; cancel then start merges quick
        // presses into one save.
        if (device_id != 0) {
            mycount.cancel();
            mycount.start();
        }
    }

    /**
     * Sends the state as JSON text in the "remote_control_attribute" form field, for example
     * {"cOnoff":0,"cMode":1,"cTemp":9,"cWind":0,"cWinddir":0}, along with the id; the response is
     * ignored.
     */
    public void saveDataToService() {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/intelligent_remote/update_remote_control_attribute";
        String remote_data = "";
        StringBuffer stringBuffer = new StringBuffer(remote_data);
        stringBuffer.append("{")
                .append("\"" + "cOnoff" + "\":").append(cOnoff + ",")
                .append("\"" + "cMode" + "\":").append(cMode + ",")
                .append("\"" + "cTemp" + "\":").append(cTemp + ",")
                .append("\"" + "cWind" + "\":").append(cWind + ",")
                .append("\"" + "cWinddir" + "\":").append(cWinddir + "")
                .append("}");
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + device_id);
        map.put("remote_control_attribute", stringBuffer.toString());
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        },
                map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Countdown started by send(); when it finishes, the current state goes to the server.
     */
    protected class MyCount extends CountDownTimerUtil {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("倒计时", "结束了,提交服务器");
            saveDataToService();
        }

        @Override
        public void onTick(long l) {
            Log.e("倒计时", l + "");
            // Cancels the timer once the activity is finishing.
            if (isFinishing()) {
                cancel();// 停止计时
            }
        }
    }

    /**
     * Receives the download started in onCreate; on success, path already holds the full file
     * path, so the table is read from there.
     */
    class MyXutilsDownload implements XutilsDownload.DownloadBackListener {

        @Override
        public void onStart() {
            SmartCommon.toastShort(AirConditionerActivity.this, "开始下载红外码！").show();
        }

        @Override
        public void downloadBackListener(float porgress) {

        }

        @Override
        public void onSuccess(ResponseInfo<File> fileResponseInfo) {
            keyBuffer = ReadFileUtil.readTxtFile(path);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            SmartCommon.toastShort(AirConditionerActivity.this, "下载红外码失败，请稍后再试").show();
        }
    }


}

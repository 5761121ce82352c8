/*
 * Collects a device ID and access password, hashes the password with MD5 and posts it with the
 * stored openid to a bind endpoint, then routes the user by the server's result code. onClick
 * checks the two fields, stores the hash, resets the retry counter and calls bindDevice.
 * bindDevice shows the base-class progress dialog and queues an authorized POST. Its success
 * listener parses the JSON data, saves the product ID and type under keys built from the device
 * ID, and opens the next screen. Failures other than a connect timeout are retried once through
 * the count field, and showFiledDialog lets the user either retype the password or reset the
 * device.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.MyMd5Util;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_EditDeviceInfoActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "Smarthome_EditDeviceInfoActivity";
    private TitleView titlebar;
    private EditText et_device_id;
    private EditText et_device_pwd;
    private EditText et_pwd;
    private CheckBox cb_hide;
    private Button btn_add_device;
    private String from;
    private String openid;
    /**
     * Set from the launching intent in onCreate and overwritten with the trimmed input on each add
     * click; showFiledDialog's reset button forwards this field, not the argument passed to
     * bindDevice.
     */
    String device_id;
    public int product_type;
    public String device_pwd;
    private Smarthome_EditDeviceInfoActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_edit_device_info);
         context = this;
        // Only the value "from_capture" changes behaviour, in initData; any other value or null
        // leaves the form empty.
        from = getIntent().getStringExtra("from");
        // Read once here; the default gives an empty string when no openid is stored, and that is
        // what gets sent.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
        device_id = getIntent().getStringExtra("device_id");
        LogUtils.e(TAG,"device_id="+device_id);
        // initView must run before initData, because initData writes into the EditText fields and
        // opens a dialog that uses the context set above.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // After a capture, both fields are prefilled from the intent and the wrong-password dialog
        // opens at once, so the user either retypes the password or goes to the reset flow.
        if(from!=null&&"from_capture".equals(from)){
            device_pwd = getIntent().getStringExtra("device_pwd");
            et_device_id.setText(device_id);
            et_device_pwd.setText(device_pwd);
            showFiledDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                   Smarthome_EditDeviceInfoActivity.this.finish();
            }
        });
    }
    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setTitle("添加设备");
        et_device_id = (EditText) findViewById(R.id.et_device_id);
        et_device_id.setOnClickListener(this);
        et_device_pwd = (EditText) findViewById(R.id.et_device_pwd);
        et_device_pwd.setOnClickListener(this);

        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        cb_hide.setOnClickListener(this);
        btn_add_device = (Button) findViewById(R.id.btn_add_device);
        btn_add_device.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
               // Both values are trimmed, so input made only of spaces counts as empty and gets
               // the matching prompt toast.
               device_id = et_device_id.getText().toString().trim();
               device_pwd = et_device_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(device_id)) {
                    SmartCommon.toastShort(this, "请输入设备ID");
                } else if (TextUtils.isEmpty(device_pwd)) {
                    SmartCommon.toastShort(this, "请输入访问密码");
                }else{
                    // Only the MD5 hash is stored and sent; the plain text stays in device_pwd.
                    String password = MyMd5Util.md5(device_pwd);
                    putDevPwdToSp(device_id,password);
                    // Resetting before the call gives every click a fresh retry budget: bindDevice
                    // raises count to 1, a first non-timeout error retries because 1 < 2, the
                    // retry raises it to 2, and a second error gives up with a toast.
                    count = 0;
                    bindDevice(device_id,password);
                }
                break;
        }
    }

    private void bindDevice(String device_id,String password) {
        // Shown again on each retry; both listeners dismiss it.
        dialog.show();
        count++;
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/bind_smarthome";
        // The form fields are openid, gateway_uid and gateway_pwd, the last holding the MD5 hash.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("openid", openid);
        map.put("gateway_uid",device_id);
        map.put("gateway_pwd",password);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                LogUtils.e(TAG,"result code=="+jsonMessage.getResultCode());
                dialog.dismiss();
                int resultCode = jsonMessage.getResultCode();
                if(resultCode ==10){
                    //绑定的是别人的设备
                     try{
                         // data is turned into a string and parsed again; if anything here throws,
                         // the catch ignores it and no screen is opened.
                         JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                         if(jsonObject!=null){
                             // The returned username is passed on to
                             // Smarthome_DeviceHadBindActivity together with the device ID.
                             String username = jsonObject.getString("username");
                             Intent intent = new Intent(context,Smarthome_DeviceHadBindActivity.class);
                             intent.putExtra("device_id",device_id);
                             intent.putExtra("username",username);
                              startActivity(intent);
                         }
                     }catch (Exception e){
                     }
                }else if(resultCode==9){
                    //用户绑定自己的设备
                    try{
                        JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                        if(jsonObject!=null){
                            product_type = jsonObject.getIntValue("product_type");
                            int product_id = jsonObject.getIntValue("product_id");
                            // Keys are the device ID plus a suffix, e.g. device "A1B2" gives
                            // "A1B2product_id" and "A1B2product_type", so values for several
                            // devices are kept apart.
                            putProductId(device_id+"product_id",product_id);
                            Intent intent = new Intent(context,Smarthome_DevConnectNetActivity.class);
                            intent.putExtra("device_id",device_id);
                            putProductType(device_id+"product_type",product_type);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                    }
                }else{
                    // Result 1 opens the success screen and also sends the type as device_type;
                    // result 2 only stores the values and reopens the wrong-password dialog.
                    if(resultCode==1){
                        try{
                            JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                            if(jsonObject!=null){
                                product_type = jsonObject.getIntValue("product_type");
                                int product_id = jsonObject.getIntValue("product_id");
                                putProductId(device_id+"product_id",product_id);
                                Intent intent = new Intent(context,Smarthome_ConnectSucessActivity.class);
                                intent.putExtra("device_id",device_id);
                                intent.putExtra("device_type",product_type);
                                putProductType(device_id+"product_type",product_type);
                                startActivity(intent);
                            }
                        }catch (Exception e){
                        }

                    }
                    if(resultCode==0){
                        // Appending "" turns a null message into the text "null" rather than
                        // passing null to the toast.
                        SmartCommon.ToastLong(context,jsonMessage.getMsg()+"");
                    }

                    if(resultCode==2){
                        try{
                            JSONObject jsonObject = JSONObject.parseObject(jsonMessage.getData().toString());
                            if(jsonObject!=null){
                                product_type = jsonObject.getIntValue("product_type");
                                int product_id = jsonObject.getIntValue("product_id");
                                putProductId(device_id+"product_id",product_id);
                                putProductType(device_id+"product_type",product_type);
                            }
                        }catch (Exception e){
                        }
                        // Called after the try block, so the dialog appears even when the data
                        // could not be parsed.
                        showFiledDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Class<? extends VolleyError> aClass = error.getClass();
                // Compares the exact class, so only a plain ConnectTimeoutError skips the retry;
                // that case also leaves count unchanged, and the next click resets it.
                if (aClass == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_EditDeviceInfoActivity.this, "服务器连接超时！");
                } else {
                    if(count<2) {
                        // Retries with the same arguments; bindDevice shows the dialog again and
                        // raises count.
                        bindDevice(device_id,password);
                    }else{
                        count = 0;
                        SmartCommon.ToastShort(context,"网络有点慢，请稍后再试!");
                        LogUtils.e(TAG, "访问失败===" + error);
                    }
                }
            }
        }, map, "1");
        // The request goes onto the shared queue from SingleRequestQueue, and the listeners run
        // after this method has returned.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
    /**
     * Number of bind attempts since the last click; only the error listener compares it, against
     * 2.
     */
    private int count = 0;
    /**
     * 密码输入错误时显示的弹框
     */
    private void showFiledDialog() {
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        // The layout must contain tv_message, btn_reset and btn_input, since they are looked up by
        // ID and used without null checks.
        View view = View.inflate(context, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("密码输入错误，请重新输入密码");
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        Button btn_input = (Button) view.findViewById(R.id.btn_input);

        //用户输入密码按钮监听
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog, leaving the form so the user can type another password
                // and press add again.
                alertdialog.dismiss();
            }
        });
        //重置设备密码按钮监听
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                // Passes the device_id field, which holds the ID from the last click or from the
                // launching intent.
                Intent intent = new Intent(context,Smarthome_DevConnectNetStep2Activity.class);
                intent.putExtra("device_id",device_id);
                startActivity(intent);
            }
        });
        alertdialog.show();
    }
}

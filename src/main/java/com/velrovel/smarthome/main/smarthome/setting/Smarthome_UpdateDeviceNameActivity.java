/*
 * Lets the user rename a gateway device. onCreate reads the gateway id, name and uid from the
 * launching intent's extras and the openid from the author preferences, then loads the stored
 * GatewayBean to get its type code. A valid name on submit takes two paths in order:
 * sendUpdateNameCmd sends a JSON "set" message to the device through XLinkHelper, and upName posts
 * the name to the server. Only a server result code of 1 rewrites the stored bean, posts a
 * DeviceNameBus event and closes the screen. The dialog from the base activity is shown before the
 * post and dismissed after every reply.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.DeviceNameBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.welroLix.util.XLinkHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Smarthome_UpdateDeviceNameActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG = "Smarthome_UpdateDeviceNameActivity";
    private Button login_submit;
    private EditText et_device_name;
    private String gateway_id;
    private String gateway_uid;

    private String gateway_name;

    private String openid;
    /**
     * Loaded once in onCreate and may stay null; the server rename still succeeds then, but the
     * local database row is not rewritten.
     */
    private GatewayBean gatewayBean;
    /**
     * Set only when gatewayBean was found, so a non-null value also means gatewayBean is non-null;
     * while it is null, no device command is sent.
     */
    private String type_code;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome__update_device_name);
        dbHelper = new DatabaseHelper(this);
        Bundle bundle = getIntent().getExtras();
        // A missing key leaves the matching field null.
        gateway_id = bundle.getString("gateway_id");
        gateway_name = bundle.getString("gateway_name");
        gateway_uid = bundle.getString("gateway_uid");
        // Falls back to an empty string when no openid is stored.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        // A failed lookup is only printed, which leaves gatewayBean and type_code null so the
        // screen still opens.
        try {
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            if (gatewayBean != null) {
                type_code = gatewayBean.getType_code();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        TitleView titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        login_submit = (Button) findViewById(R.id.login_submit);
        login_submit.setOnClickListener(this);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        et_device_name.setText(gateway_name);
    }

    protected void upName(final String name) {
        dialog.show();
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/update_smarthome_name";
        final Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("gateway_name", name);
        // Concatenating with an empty string turns a null gateway_id into the text "null" instead
        // of throwing.
        map.put("gateway_id", gateway_id + "");
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        // A result code of 1 is the only success case; any other code shows the
                        // server's own message and keeps the screen open.
                        if (response.getResultCode() == 1) {
                            SmartCommon.ToastShort(Smarthome_UpdateDeviceNameActivity.this, "更新成功！");
                            if (gatewayBean != null) {
                            gatewayBean.setGateway_name(name);
                            final ContentValues cv = new ContentValues();
                            cv.put("openid", openid);
                            cv.put("gateway_uid", gateway_uid);
                            // The whole bean is stored as serialized bytes in the "gateway" column
                            // of the row keyed by openid and gateway_uid.
                            cv.put("gateway", SerializableBean.toByteArray(gatewayBean));

                            dbHelper.updateGatewayBean("gateway", cv,
                                    "openid = ? and gateway_uid = ?",
                                    new String[]{openid, gateway_uid});
                            }

                            DeviceNameBus dnb = new DeviceNameBus();
                            dnb.setDevice_name(name);
                            dnb.setGateway_uid(gateway_uid);

                            // Subscribers get the new name together with the uid, so they can tell
                            // which device changed.
                            EventBus.getDefault().post(dnb);
                            finish();
                        } else {
                            SmartCommon.ToastShort(Smarthome_UpdateDeviceNameActivity.this, response.getMsg());
                        }
                        // Reached on both branches, so the dialog closes even after finish() has
                        // run.
                        dialog.dismiss();
                        LogUtil.i(TAG, "UPDATESMARTHOMENAME" + response.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, with no toast, and the screen stays open for
                // another try.
                LogUtil.i(TAG, "UPDATESMARTHOMENAME访问失败");
                dialog.dismiss();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The text is trimmed first, so input made only of spaces counts as empty.
        String name = et_device_name.getText().toString().trim();
        if (name.equals("")) {
            SmartCommon.ToastShort(this, "设备名不能为空");
        } else if (StringUtil.countLength(name) > 20) {
            SmartCommon.toastShort(this, "设备名不能超过10个汉字或20个字符");
        } else if (id == R.id.login_submit) {
            // The device command goes out first and does not wait for the server, so the device
            // may be renamed even when the server update later fails.
            sendUpdateNameCmd(name);
            upName(name);

        }
    }

    /**
     * 发送改名指令
     *
     * @param name 新设备名
     */
    private void sendUpdateNameCmd(String name) {

        // Without a type code there is nothing to fill device_type with, so the device is left
        // unchanged.
        if (type_code != null) {
            try {
                // The name is turned into GB2312 bytes, passed through encodeChinese, and decoded
                // back with the same charset so it can be put into the JSON text.
                byte[] bb = name.getBytes("gb2312");
                byte[] cc = XLinkHelper.getIntance().encodeChinese(bb);
                String encodeName = new String(cc, "gb2312");
                Log.e(">>>>>>>>>>>>encodeName", encodeName);
                // The device uid and type code appear at the top level and again in the single
                // devices entry; type_code is inserted without quotes, so it must be numeric text
                // for the message to be valid JSON.
                String send = "{\n" +
                        "\"msg_id\":1234354,\n" +
                        "\"msg_type\":\"set\",\n" +
                        "\"device_id\":\"" + gateway_uid + "\",\n" +
                        "\"device_type\":" + type_code + ",\n" +
                        "\"devices\":[\n" +
                        " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                        "  \"services\":{\n" +
                        "     \"device_name\":{\n" +
                        "        \"name\":\"" + encodeName + "\"\n" +
                        "     } \n" +
                        "  }\n" +
                        " }\n" +
                        "]\n" +
                        "}";
                LogUtils.e(TAG, "send == " + send);
                // Addressed to the uid stored in the bean, which is non-null here because
                // type_code was set.
                XLinkHelper.getIntance().postXLinkMessage(gatewayBean.getGateway_uid(), send);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

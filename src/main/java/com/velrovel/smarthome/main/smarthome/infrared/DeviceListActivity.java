/*
 * Lists the infrared remote models for one brand and device type and registers the one the user
 * picks as a remote on a gateway. onCreate reads the gateway, device type and brand from the
 * intent, splits the brand's comma-separated model list into codes, and has MatchCodeUtil turn
 * them into the beans the adapter shows. The public submitData caches the model data and the
 * download listener in fields, then opens a naming dialog. Confirming a valid name calls
 * saveDataToService, which reads those cached fields, posts the remote data, and, on success,
 * resets the stored family version and starts the key file download.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BrandBean;
import com.velrovel.smarthome.bean.DeviceTypeBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.InfraredDeviceBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.AssetsDatabaseManager;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.DeviceAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.MatchCodeUtil;
import com.velrovel.smarthome.utils.XutilsDownload;
import com.velrovel.smarthome.view.brand.SortModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备型号列表
 */
public class DeviceListActivity extends Smarthome_BaseActivity {

    private DeviceAdapter mAdapter;
    private ListView lv_device_list;
    private SortModel brandBean;
    private DeviceTypeBean device_type;
    private GatewayBean gb;
    private String openid;
    private MatchCodeUtil matchCodeUtil;
    private XutilsDownload xutilsDownload;
    /**
     * External storage root, read once at construction; the local key file path is built under it.
     */
    private String path = Environment.getExternalStorageDirectory().getPath();
    /**
     * This field and the three below are filled by submitData and read later by saveDataToService,
     * so submitData must run first.
     */
    private String c3rv;
    private String modelData;
    private InfraredDeviceBean infraredDeviceBean;
    private XutilsDownload.DownloadBackListener downloadBackListener;
    private Dialog alertdialog;
    /**
     * Set by the dialog's OK handler and sent as device_name.
     */
    public String name;
    private int device_id;
    private String model_list;
    private String[] codes;
    private List<InfraredDeviceBean> list;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Expects a Serializable "gateway" extra, which is later sent as gateway_id with the
        // remote.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        initView();
        matchCodeUtil = new MatchCodeUtil(this);
        device_type = (DeviceTypeBean) getIntent().getSerializableExtra("device_type");
        device_id = device_type.getId();
        brandBean = (SortModel) getIntent().getSerializableExtra("brand");
        model_list = brandBean.getModel_list();
        // The model list must be comma-separated; for example "12,34" gives two codes, which
        // getSquency matches against this device type's id.
        codes = model_list.split(",");
        list = matchCodeUtil.getSquency(codes, device_id);
        mAdapter = new DeviceAdapter(this, list, gb);
        lv_device_list.setAdapter(mAdapter);
    }

    /**
     * Entry point for a chosen model; the fields are overwritten even when the check below fails,
     * but the dialog opens only if all three values are non-null.
     */
    public void submitData(String modelData, String c3rv, InfraredDeviceBean infraredDeviceBean, XutilsDownload.DownloadBackListener downloadBackListener) {
        this.modelData = modelData;
        this.c3rv = c3rv;
        this.infraredDeviceBean = infraredDeviceBean;
        this.downloadBackListener = downloadBackListener;
        if (modelData == null || c3rv == null || infraredDeviceBean == null) {
            SmartCommon.toastShort(this, "添加异常");
        } else {
            editNameDialog();
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                DeviceListActivity.this.finish();
            }
        });
        lv_device_list = (ListView) findViewById(R.id.lv_device_list);
    }

    /**
     * Builds a name dialog each time it is called; only OK with a valid name goes on to the
     * network request.
     */
    private void editNameDialog() {
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("遥控名称");
        final EditText et_name = (EditText) view.findViewById(R.id.et_phone);
        et_name.setHint(getResources().getString(R.string.smarthome_son_device_name));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_name.getText().toString().trim();
                // The input is trimmed first, so a name of only spaces counts as empty.
                if (name.equals("")) {
                    SmartCommon.ToastShort(DeviceListActivity.this, "设备名不能为空");
                } else if (StringUtil.countLength(name) > 20) {
                    SmartCommon.toastShort(DeviceListActivity.this, getResources().getString(R.string.smarthome_son_device_name));
                } else {
                    alertdialog.dismiss();
                    saveDataToService();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * Both the remote URL and the local file end in "<description>/<m_keyfile>.txt"; for
     * description D and key file K, each path ends in "/D/K.txt".
     */
    public void saveDataToService() {
        String downLoadURL = "https://bucket.storage.example/homeapp/smarthome/remotecontrol";
        downLoadURL += "/" + device_type.getDescription() + "/" + infraredDeviceBean.getM_keyfile() + ".txt";
        // built from the base path each time so repeated saves don't nest the path
        String filePath = path + "/homeapp/" + device_type.getDescription() + "/" + infraredDeviceBean.getM_keyfile() + ".txt";
        xutilsDownload = new XutilsDownload(downLoadURL, filePath);
        // Type and brand are looked up again in the assets database from the chosen bean's own
        // device id and id, not taken from the intent.
        DeviceTypeBean deviceTypeBean = AssetsDatabaseManager.getDeviceType(this, infraredDeviceBean.getDevice_id());
        BrandBean brandBean = AssetsDatabaseManager.getDeviceBrandByModel(this, infraredDeviceBean.getId(), infraredDeviceBean.getDevice_id());
        String remote_data = "";
        StringBuffer stringBuffer = new StringBuffer(remote_data);
        // Hand-built JSON object with six string fields, sent as one form value named remote_data.
        stringBuffer.append("{")
                .append("\"c3rv\":").append("\"" + c3rv + "\",")
                .append("\"format_string\":").append("\"" + modelData + "\",")
                .append("\"m_keyfile\":").append("\"" + infraredDeviceBean.getM_keyfile() + "\",")
                .append("\"m_key_squency\":").append("\"" + infraredDeviceBean.getM_key_squency() + "\",")
                .append("\"brand\":").append("\"" + brandBean.getBrandname() + "\",")
                .append("\"type\":").append("\"" + deviceTypeBean.getDevice_name() + "\"")
                .append("}");
        String url = "https://api.homeapp.example/ResourceApi/authorized_api/v1/intelligent_remote/addremote_control";
        Map<String, String> map = new HashMap<>();
        map.put("type_code", deviceTypeBean.getType_code());
        map.put("creator_id", openid);
        map.put("gateway_id", gb.getGateway_id());
        map.put("device_name", name);
        map.put("remote_data", stringBuffer.toString());
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Only result code 1 counts as success; any other code ends silently with no
                    // toast and no download.
                    if (jsonMessage.getResultCode() == 1) {
                        // Writes a family_version row for this openid and gateway uid with version
                        // 0.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("openid", openid);
                        contentValues.put("gateway_uid", gb.getGateway_uid());
                        contentValues.put("version", 0);
                        new DatabaseHelper(DeviceListActivity.this).replace("family_version", null, contentValues);
                        // The key file download starts only after the server has accepted the
                        // remote, and it reports to the listener given to submitData.
                        xutilsDownload.downloadFile(downloadBackListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SmartCommon.toastShort(DeviceListActivity.this, "添加异常").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley error path, for example a timeout or no connection; nothing is saved or
                // downloaded.
                SmartCommon.toastShort(DeviceListActivity.this, "添加失败，请检查网络").show();
            }
        }, map, "1");
        // Sent through the app-wide request queue singleton, which is built from the application
        // context.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }
}

/*
 * Waits for an infrared code from one gateway, matches it to candidate remote-control models in a
 * list, and registers the model the user picks with the server. onCreate reads the gateway and
 * openid, builds the views and binds the adapter to the shared `list`. getInfraRed accepts the
 * first event from this gateway while `isMatching` is true and posts a message that runs two
 * seconds later. MyHandler then reads the stored event, turns the matched ids into models and
 * fills `list`. The public submitData stores the chosen model and opens a naming dialog, whose OK
 * button runs saveDataToService; that posts the remote data and, on result code 1, records a
 * version row and downloads the key file.
 */
package com.velrovel.smarthome.main.smarthome.infrared;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.velrovel.smarthome.eventbus.InfraRedBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.infrared.adapter.ReceiveInfrarAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.MatchCodeUtil;
import com.velrovel.smarthome.utils.XutilsDownload;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：Ir设备接收配置一对多的页面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReceiveInfrarActivity extends Smarthome_BaseActivity {
    /**
     * Bound to the same `list` instance, so any change to `list` needs notifyDataSetChanged to
     * reach the screen.
     */
    private ReceiveInfrarAdapter mAdapter;
    private GatewayBean gb;
    /**
     * Backing data for the adapter: the handler appends matches to it and the retry button clears
     * it.
     */
    private List<InfraredDeviceBean> list = new ArrayList<>();
    private TitleView titleView;
    private LinearLayout activityreceiveinfrar;
    /**
     * Read from preferences with an empty-string default; sent as creator_id and stored in the
     * family_version row.
     */
    private String openid;
    /**
     * Gate for incoming events: true accepts the next event from this gateway, the first accepted
     * event sets it false, and only the retry button sets it back.
     */
    private boolean isMatching = true;
    private Dialog alertdialog;
    private MyHandler myHandler;
    private LinearLayout llstartmatching;
    private TextView tvmatchone;
    private TextView tvmatchtwo;
    /**
     * Set by the dialog's OK button and read by saveDataToService as device_name, so it must be
     * set before that call.
     */
    public String name;
    private ListView lvreceivedevice;
    private LinearLayout ll_list;
    private MatchCodeUtil matchCodeUtil;
    private TextView tv_match_three;
    private Button btn_retry;
    /**
     * modelData, replaceRule and infraredDeviceBean are stored by submitData and read later by
     * saveDataToService when it builds the request.
     */
    private String modelData;
    private String replaceRule;
    private InfraredDeviceBean infraredDeviceBean;
    /**
     * External storage root; saveDataToService saves key files under its /wlsq/ subfolder.
     */
    private String path = Environment.getExternalStorageDirectory().getPath();
    private XutilsDownload xutilsDownload;
    private XutilsDownload.DownloadBackListener downloadBackListener;
    /**
     * Latest event, kept so the handler can read its code when the delayed message runs.
     */
    private InfraRedBus infraRedBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_infrar);
        // Registered here and unregistered in onDestroy, so events only arrive while the activity
        // exists.
        EventBus.getDefault().register(this);

        // The extras must hold a GatewayBean under "gateway"; getInfraRed and saveDataToService
        // both dereference gb.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        //获取OPENID
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(ReceiveInfrarActivity.this).getString("openid", "");
        //初始化ui
        initView();
        // Starts in the waiting state, showing the first hint text.
        showView(View.VISIBLE);
        //初始化MatchCodeUtil（第一个参数是个context）
        matchCodeUtil = new MatchCodeUtil(ReceiveInfrarActivity.this);
        mAdapter = new ReceiveInfrarAdapter(ReceiveInfrarActivity.this, list, gb);
        lvreceivedevice.setAdapter(mAdapter);
    }



    /**
     * Stores all four arguments even when validation fails, then opens the naming dialog only if
     * model data, rule and device are all non-null; the listener is not checked.
     */
    public void submitData(String modeldata, String replacerule, InfraredDeviceBean infraredDeviceBean, XutilsDownload.DownloadBackListener downloadBackListener) {
        this.modelData = modeldata;
        this.replaceRule = replacerule;
        this.infraredDeviceBean = infraredDeviceBean;
        this.downloadBackListener = downloadBackListener;
        if (modeldata != null && replacerule != null && infraredDeviceBean != null) {
            editNameDialog();
        }else{
            SmartCommon.toastShort(ReceiveInfrarActivity.this,"添加异常");
        }

    }


    /**
     * Runs on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInfraRed(InfraRedBus infraRedBus) {
        // Stored before the check, so an event that arrives inside the two-second window replaces
        // the one the pending message will read.
        this.infraRedBus = infraRedBus;
        // 网关UID为本页面的网关UID，并且为匹配状态时，执行if内逻辑

        if (infraRedBus.getGateway_uid().equals(gb.getGateway_uid()) && isMatching) {
            // Cleared at once so further events are ignored until retry reopens matching.
            isMatching = false;
            showView(View.GONE);
            // One handler is created lazily and reused for later retries.
            if (myHandler == null) {
                myHandler = new MyHandler(this);
            }
            // 发送消息
            myHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + 2000);
        }
    }

    //静态内部类，实现按键信息的收集，以及数据库查找，ListView显示
    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep a finished activity alive; handleMessage
         * stops if it has been collected.
         */
        private WeakReference<ReceiveInfrarActivity> weakReference;

        public MyHandler(ReceiveInfrarActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReceiveInfrarActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            if (activity.infraRedBus != null) {
                String infra_red = activity.infraRedBus.getInfra_red();

                //通过简单的字符串处理，获得一个排列的规则
                String getid = activity.matchCodeUtil.getID(infra_red);

                // No id means no match: the failure text and retry button are shown, and `list` is
                // left as it is.
                if (getid == null || getid.equals("")) {
                    activity.tv_match_three.setVisibility(View.VISIBLE);
                    activity.btn_retry.setVisibility(View.VISIBLE);
                    return;
                }

                // Expects lines separated by CRLF, each shaped "x--id". Each row takes whatever
                // split returns, so every line must contain "--" for strings[1] to exist.
                String[] sequency = getid.split("\r\n");
                String[][] array = new String[sequency.length][2];

                for (int i = 0; i < sequency.length; i++) {
                    String[] codearray = sequency[i].split("--");
                    array[i] = codearray;
                }
                // Builds a parenthesised, comma-separated id list, e.g. "a--12\r\nb--7" gives
                // "(12,7)".
                String getModel = "(";
                for (String[] strings : array) {
                    getModel += (strings[1] + ",");
                }
                // Drops the trailing comma before the closing parenthesis.
                getModel = getModel.substring(0, getModel.length() - 1);
                getModel += ")";
                List<InfraredDeviceBean> model_id_List = activity.matchCodeUtil.getSquency(getModel);
                List<InfraredDeviceBean> temp = new ArrayList<>();
                // Walks the ids in the order of the getid lines and compares each with the model
                // id as a string, so results follow that order and a repeated id is added twice.
                for (int j = 0; j < array.length; j++) {
                    for (int i = 0; i < model_id_List.size(); i++) {
                        if (array[j][1].equals("" + model_id_List.get(i).getId())) {

                            temp.add(model_id_List.get(i));

                        }
                    }

                }
                if (temp != null) {
                    // Nothing matched: only the failure text appears and the list stays hidden.
                    if (temp.size() == 0) {
                        activity.tv_match_three.setVisibility(View.VISIBLE);
                    } else {
                        // Switches from the waiting panel to the result list on a white
                        // background.
                        activity.ll_list.setVisibility(View.VISIBLE);
                        activity.llstartmatching.setVisibility(View.GONE);
                        activity.activityreceiveinfrar.setBackground(activity.getResources().getDrawable(R.color.white));
                        // Appends to `list`; retry clears it before the next attempt, so results
                        // from separate attempts do not pile up.
                        activity.list.addAll(temp);
                        activity.mAdapter.notifyDataSetChanged();

                    }
                }
                // 重试按钮出现的逻辑处理
                activity.btn_retry.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    }

    private void initView() {
        activityreceiveinfrar = (LinearLayout) findViewById(R.id.activity_receive_infrar);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        llstartmatching = (LinearLayout) findViewById(R.id.ll_start_matching);
        tv_match_three = (TextView) findViewById(R.id.tv_match_three);
        tvmatchtwo = (TextView) findViewById(R.id.tv_match_two);
        tvmatchone = (TextView) findViewById(R.id.tv_match_one);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes a finished attempt: restores the waiting background, reopens the gate,
                // hides results and failure text, clears the list and shows the first hint again.
                activityreceiveinfrar.setBackground(getResources().getDrawable(R.drawable.icon_smart_receive_infrar_bg));
                isMatching = true;
                tv_match_three.setVisibility(View.GONE);
                ll_list.setVisibility(View.GONE);
                llstartmatching.setVisibility(View.VISIBLE);
                list.clear();
                btn_retry.setVisibility(View.GONE);
                showView(View.VISIBLE);
            }
        });
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ReceiveInfrarActivity.this.finish();
            }
        });
        activityreceiveinfrar = (LinearLayout) findViewById(R.id.activity_receive_infrar);
        lvreceivedevice = (ListView) findViewById(R.id.lv_receive_device);
    }

    /**
     * GONE shows the second hint (code received); any other value shows the first hint (waiting).
     */
    private void showView(int i) {
        if (i == View.GONE) {
            tvmatchone.setVisibility(View.GONE);
            tvmatchtwo.setVisibility(View.VISIBLE);
        } else {
            tvmatchone.setVisibility(View.VISIBLE);
            tvmatchtwo.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出重命名确认框
     */
    private void editNameDialog() {
        //对话框
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        // Reuses a shared dialog layout; its et_phone field serves as the name input.
        View view = View.inflate(this, R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setText("遥控名称");
        final EditText et_name = (EditText) view.findViewById(R.id.et_phone);
        et_name.setHint(getResources().getString(R.string.smarthome_son_device_name));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);


        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty.
                name = et_name.getText().toString().trim();

                if (name.equals("")) {
                    SmartCommon.ToastShort(ReceiveInfrarActivity.this, "设备名不能为空");
                } else if (StringUtil.countLength(name) > 20) {
                    SmartCommon.toastShort(ReceiveInfrarActivity.this, ReceiveInfrarActivity.this.getResources().getString(R.string.smarthome_son_device_name));
                } else {
                    // Dismissed before the request starts, so a failure is reported only by toast.
                    alertdialog.dismiss();
                    saveDataToService();
                }
            }
        });
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * 添加到云端和下载文件到本地
     */
    public void saveDataToService() {

        // Both lookups read the local assets database by device id (and model id for the brand);
        // both results are dereferenced below, so neither may be null.
        DeviceTypeBean deviceTypeBean = AssetsDatabaseManager.getDeviceType(ReceiveInfrarActivity.this, infraredDeviceBean.getDevice_id());
        BrandBean brandBean = AssetsDatabaseManager.getDeviceBrandByModel(this, infraredDeviceBean.getId(), infraredDeviceBean.getDevice_id());

        //远程下载文件所在的路径
        String downLoadURL = "https://bucket.smarthome.example/smarthome/remotecontrol";

        // For example, description "tv" and key file "k1" give .../remotecontrol/tv/k1.txt, saved
        // locally as <root>/wlsq/tv/k1.txt.
        downLoadURL += "/" + deviceTypeBean.getDescription() + "/" + infraredDeviceBean.getM_keyfile() + ".txt";

        //保存文件
        String savePath = path + "/wlsq/" + deviceTypeBean.getDescription() + "/" + infraredDeviceBean.getM_keyfile() + ".txt";

        // Created now, but the download only starts after the server reports success.
        xutilsDownload = new XutilsDownload(downLoadURL, savePath);

        //拼接json
        String remote_data = "";
        // JSON is built by plain concatenation, so the values must not contain quotes or
        // backslashes if the result is to stay valid JSON.
        final StringBuffer stringBuffer = new StringBuffer(remote_data);
        stringBuffer.append("{")
                .append("\"c3rv\":")
                .append("\"" + replaceRule + "\",")
                .append("\"format_string\":")
                .append("\"" + modelData + "\",")
                .append("\"m_keyfile\":")
                .append("\"" + infraredDeviceBean.getM_keyfile() + "\",")
                .append("\"m_key_squency\":")
                .append("\"" + infraredDeviceBean.getM_key_squency() + "\",")
                .append("\"brand\":")
                .append("\"" + brandBean.getBrandname() + "\",")
                .append("\"type\":")
                .append("\"" + deviceTypeBean.getDevice_name() + "\"")
                .append("}");


        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/intelligent_remote/addremote_control";//URL

        // Form fields of the POST; remote_data carries the JSON string built above.
        Map<String, String> map = new HashMap<>();
        map.put("type_code", deviceTypeBean.getType_code());
        map.put("creator_id", openid);
        map.put("gateway_id", gb.getGateway_id());
        map.put("device_name", name);
        map.put("remote_data", stringBuffer.toString());

        Request<JSONMessage> request = new AuthorPostRequest(ReceiveInfrarActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Only result code 1 leads to the local write and the download; any other code
                    // ends here with no message.
                    if (response.getResultCode() == 1) {
                        //表示上传到云端成功

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("openid", openid);
                        contentValues.put("gateway_uid", gb.getGateway_uid());
                        // Writes version 0 for this openid and gateway into family_version.
                        contentValues.put("version", 0);

                        DatabaseHelper databaseHelper = new DatabaseHelper(ReceiveInfrarActivity.this);
                        databaseHelper.replace("family_version", null, contentValues);
                        //下载到本地
                        xutilsDownload.downloadFile(downloadBackListener);
                    }
                } catch (Exception e) {
                    // Any exception while handling a reply, including from the database write or
                    // the download start, ends in this failure toast.
                    SmartCommon.toastShort(ReceiveInfrarActivity.this, "添加失败").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failure; nothing is written or downloaded.
                SmartCommon.toastShort(ReceiveInfrarActivity.this, "添加失败，请检查网络").show();
            }
        }, map, "1");
        // Sent through the app-wide singleton queue built from the application context.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; events stop arriving from this point.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

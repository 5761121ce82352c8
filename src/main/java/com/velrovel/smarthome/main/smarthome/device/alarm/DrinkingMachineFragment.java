/*
 * Fragment form of the drinking machine screen: it reads the "gateway" bean from the host
 * activity's Intent, shows the name and today's water total, and lets the user toggle cooling and
 * heating. onCreateView fills the fields before super.onCreateView, because the overridden
 * initView and initData read the view and those fields and are not called within this class.
 * initData queries the device through XLinkHelper and requests the daily total over HTTP. Toggle
 * clicks post set commands, and the images change only when a matching DrinkingBus event arrives.
 * A help icon opens a web page in SmartHelpActivity.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.DrinkingBus;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.CustomProgressDialog;
import com.velrovel.smarthome.view.FlippingLoadingDialog;
import com.welroLix.util.XLinkHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the protected initView and initData of DrinkingRecordFragmnet and serves as click
 * listener for most views.
 */
public class DrinkingMachineFragment extends DrinkingRecordFragmnet implements View.OnClickListener {
    /**
     * The inflated layout, kept so initView can look up widgets inside it.
     */
    private  View view;
    private static final String TAG = "DrinkingMachineFragment";
    private ImageButton ibtn_back, ibtn_setting;
    private ImageView  iv_help;
    private TextView tv_title;
    private RelativeLayout rl_history;

    private GatewayBean gb;
    private TextView tv_total;
    private ImageView iv_cold, iv_heat;
    private RelativeLayout rl_news;
    private int year;
    private int month;
    private int day;
    private FlippingLoadingDialog mLoadingDialog = null;
    private String gateway_uid = "";
    private int device_type;
    private String online_status;
    private int master;
    private String gateway_name;
    private String gatewayId;
    private CustomProgressDialog progressdialog;
    /**
     * The host activity, taken in onCreateView and used as the Context for dialogs, toasts,
     * intents and the request.
     */
    private Context mContext;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_drinkingmachine,container,false);
        mContext = getActivity();
        mLoadingDialog=new FlippingLoadingDialog(mContext,"加载中，请稍后...");
        // The check avoids registering twice when the view is recreated while the fragment object
        // lives on, since EventBus rejects a second register of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Reads the bean from the host activity's Intent, not from fragment arguments. A null bean
        // leaves the fields at their defaults, and a non-numeric type_code makes Integer.parseInt
        // throw.
        gb = (GatewayBean) getActivity().getIntent().getExtras().getSerializable("gateway");
        if (gb != null) {
            gateway_uid = gb.getGateway_uid();
            String type_code = gb.getType_code();
            device_type = Integer.parseInt(type_code);
            online_status = gb.getOnline_status();
            master = gb.getMaster();
            gateway_name = gb.getGateway_name();
            gatewayId = gb.getGateway_id();
        }
        // Called only after the fields and view are set, so that initView and initData can use
        // them.
        super.onCreateView(inflater, container, savedInstanceState);


        // Must follow initView, which assigns iv_help; it replaces the listener initView set on
        // iv_help with one that opens the help page.
        initListener();


        return view;
    }


    private void initListener() {
        // onClick has no iv_help branch, so this listener alone acts on the help icon.
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="http://www.vendor.example/help/intelligence5.html";
                Intent   it=new Intent(getContext(), SmartHelpActivity.class);
                it.putExtra("url", url);
                startActivity(it);

            }
        });
    }


    /**
     * Undoes the EventBus registration made in onCreateView and dismisses both dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        if (progressdialog!=null){
            progressdialog.dismiss();
        }

    }



    @Override
    protected void initData() {

        // Only a status of exactly "0" shows the offline toast; the query and the report are sent
        // regardless.
        if (online_status != null && !online_status.equals("") && online_status.equals("0")) {
            SmartCommon.toastShort(mContext, "设备不在线");
        }
        if (gateway_name != null) tv_title.setText(gateway_name);
        // Builds progressdialog before any toggle click or event can use it.
        initAnimation();
        getAttr();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based: December gives 11 and is stored as 12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        getDayDrinkReport();


    }

    /**
     * Posts type 1 and gatewayId to the daily water-flow endpoint; both listeners dismiss the
     * loading dialog.
     */
    private void getDayDrinkReport() {
        mLoadingDialog.show();
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/select_water_flow_today";

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        map.put("gatewayId", gatewayId);

        LogUtils.e(TAG, "gatewayId==" + gatewayId);

        Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                try {
                    mLoadingDialog.dismiss();
                    int result = jsonMessage.getResultCode();
                    // Result 1 shows the returned text with an ml suffix, e.g. "1200" becomes
                    // "1200ml"; other codes only log the data.
                    if (result == 1) {
                        String data = jsonMessage.getData();

                        tv_total.setText(data + "ml");
                    } else {
                        LogUtils.e(TAG, "data==" + jsonMessage.getData());
                    }
                } catch (Exception e) {
                    // Exceptions while handling the response are logged and dropped.
                    LogUtils.d(TAG, "获取数据失败" + e.getMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                LogUtils.e(TAG, "onErrorResponse");

                // Network or server failures show a toast and leave tv_total unchanged.
                SmartCommon.toastShort(mContext, "获取数据失败");
            }
        }, map, "1");
        // Passes the application context to get the shared request queue.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    private void initAnimation() {
        progressdialog = CustomProgressDialog.createDialog(mContext);
        progressdialog.setMessage("拼命加载中");
        progressdialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        ibtn_back = (ImageButton) view.findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(this);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        // tv_title, ibtn_back, ibtn_setting and rl_history get this listener, but onClick has no
        // branch for their ids, so clicking them does nothing here.
        tv_title.setOnClickListener(this);
        ibtn_setting = (ImageButton) view.findViewById(R.id.ibtn_setting);
        ibtn_setting.setOnClickListener(this);

        rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
        rl_history.setOnClickListener(this);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        iv_cold = (ImageView) view.findViewById(R.id.iv_cold);
        iv_cold.setOnClickListener(this);
        iv_heat = (ImageView) view.findViewById(R.id.iv_heat);
        iv_heat.setOnClickListener(this);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(this);
        rl_news = (RelativeLayout) view.findViewById(R.id.rl_news);
        rl_news.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Handles only the alarm list and the two toggles.
        if (id == R.id.rl_news) {
                Intent intent2 = new Intent(mContext, SmartAlarmList_Activity.class);
                intent2.putExtra("gateway", gb);
                startActivity(intent2);
        } else if (id == R.id.iv_cold) {
                // With no network only a toast appears and no command is sent.
                if (!NetworkUtils.isNetworkAvailable(mContext, false)) {
                    SmartCommon.toastShort(mContext, this.getResources().getString(R.string.smarthome_network2));
                } else {
                    progressdialog.show();
                    // Sends the opposite of the current selection, 0 when selected and 1
                    // otherwise; the image is not changed here but by upCoolOrHeat.
                    if (iv_cold.isSelected()) {
                        sendCooling(0);
                    } else {
                        sendCooling(1);
                    }
                }
        } else if (id == R.id.iv_heat) {
                if (!NetworkUtils.isNetworkAvailable(mContext, false)) {
                    SmartCommon.toastShort(mContext, this.getResources().getString(R.string.smarthome_network2));
                } else {
                    progressdialog.show();
                    // Same rule for heating: a selected image sends 0, otherwise 1.
                    if (iv_heat.isSelected()) {
                        sendHeating(0);
                    } else {
                        sendHeating(1);
                    }
                }

        }
    }


    /**
     * Flags from the last matching DrinkingBus event; 1 means on.
     */
    private int coldChecked;
    private int heatChecked;


    /**
     * Main-thread handler. The event's uid and sub-device type text must equal this gateway's,
     * e.g. device_type 7 against "7". A match dismisses the progress dialog and selects each image
     * only when its flag is 1. Exceptions, such as a null field in the event, are caught and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upCoolOrHeat(DrinkingBus bus) {
        try {
            if (bus.getGateway_uid().equals(gateway_uid) && bus.getSonDevice_type().equals(device_type + "")) {
                progressdialog.dismiss();
                coldChecked = bus.getIsCoolOn();
                heatChecked = bus.getIsHeatOn();

                if (heatChecked == 1) {
                    //热水开
                    iv_heat.setSelected(true);
                } else {
                    iv_heat.setSelected(false);
                }
                if (coldChecked == 1) {
                    iv_cold.setSelected(true);
                } else {
                    iv_cold.setSelected(false);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * 先get饮水机状态
     */
    private void getAttr() {
        // Query envelope built by string concatenation: gateway_uid fills both device_id fields,
        // and device_type is written as a bare number.
        String command = "{\n" +
                "\"msg_id\":1234560,\n" +
                "\"msg_type\":\"get\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "        \"get_attribute\":\"\"\n" +
                "   }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);
    }

    //1234562       设置加热盘开关
    private void sendHeating(int open) {
        // Set command with a heating_switch service; on_off is the 0 or 1 chosen in onClick.
        String command = "{\n" +
                "\"msg_id\":1234562,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "      \"heating_switch\": {\n" +
                "      \"on_off\":" + open + "\n" +
                "      }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);
    }

    //1234561开关制冷盘
    private void sendCooling(int open) {
        // Set command with a cooling_switch service; open is 0 or 1 as chosen in onClick.
        String command = "{\n" +
                "\"msg_id\":1234561,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + device_type + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\"," + "\"device_type\":" + device_type + ",\n" +
                "  \"services\":{\n" +
                "     \"cooling_switch\": {\n" +
                "      \"on_off\":" + open + "\n" +
                "      } \n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "command==" + command);

        // Posted to gateway_uid; the new state reaches the images only through upCoolOrHeat.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, command);

    }

}

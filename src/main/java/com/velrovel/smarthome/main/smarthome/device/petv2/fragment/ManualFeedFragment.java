/*
 * Lets the user choose a portion count from 1 to 20 and sends a manual_feeding command to the
 * gateway. Choosing a sound opens SoundRecordListActivity, and its result sets the shown sound
 * name and record_url. The confirm button builds a JSON command from gateway_uid, type_code and
 * datas and posts it through XLinkHelper. A FeedingTask event announcing the feed follows only if
 * that call does not throw. The gateway fields come from the intent and database at setup and are
 * replaced by a GatewayBean event.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.FeedingTask;
import com.velrovel.smarthome.main.smarthome.device.pet.SoundRecordListActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.NumberPickerView;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualFeedFragment extends Fragment implements View.OnClickListener, NumberPickerView.OnValueChangeListener {

    private static final String TAG = "ManualFeedFragment";
    private View view;

    private NumberPickerView picker;

    private FragmentActivity mContext;

    private String access_token, openid;

    private DatabaseHelper dbHelper;

    /**
     * type_code is placed unquoted as device_type in the outgoing JSON.
     */
    private String gateway_uid = "", gateway_id = "", type_code = "";

    private GatewayBean gatewayBean;

    private RelativeLayout ll_manual_sound;

    private TextView tv_confirm_manual_feed;

    private TextView tv_soundname, tv_feedrecord;

    /**
     * Set from a chosen sound record and cleared when the picker activity returns anything other
     * than RESULT_OK.
     */
    private String record_url;

    /**
     * Portion count sent as number in the command, always one of the labels in display, 1 to 20;
     * it defaults to 1.
     */
    private int datas;

    /**
     * Picker labels: index i holds the text of i + 1, so index 0 is "1" and index 19 is "20".
     */
    private static String[] display = new String[20];

    static {
        for (int i = 0; i < 20; i++) {
            display[i] = "" + (i + 1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Setup and EventBus registration run only on the first call for this instance; later
        // calls reuse the kept view.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.layout_manulfeed, viewGroup, false);
            mContext = getActivity();
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("openid", "");
            access_token = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("access_token", "");
            dbHelper = new DatabaseHelper(mContext);
            gateway_uid = getActivity().getIntent().getStringExtra("gateway_uid");

            //数据表中网关对象
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);

            if (gatewayBean != null) {
                gateway_id = gatewayBean.getGateway_id();
                type_code = gatewayBean.getType_code();
            }

            EventBus.getDefault().register(this);

            initView();
            // initData runs after initView because it configures the picker that initView looks
            // up.
            initData();
            initListener();

        }

        /**
         * view 复用时先从原父布局移除,防止第2次添加时报错.
         */
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initListener() {

    }

    private void initData() {
        picker.refreshByNewDisplayedValues(display);
        // Matches display[0], so a feed sent before the picker is touched uses 1 portion.
        datas = 1;//默认1

    }

    private void initView() {
        picker = view.findViewById(R.id.picker);
        tv_soundname = view.findViewById(R.id.tv_soundname);
        ll_manual_sound = view.findViewById(R.id.ll_manual_sound);
        tv_confirm_manual_feed = view.findViewById(R.id.tv_confirm_manual_feed);
        tv_feedrecord = view.findViewById(R.id.tv_feedrecord);
        tv_feedrecord.setOnClickListener(this);
        tv_confirm_manual_feed.setOnClickListener(this);
        ll_manual_sound.setOnClickListener(this);
        picker.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_feedrecord:
                break;

            case R.id.tv_confirm_manual_feed:
                // sendFeedCommond posts the FeedingTask event only when sending succeeds.
                sendFeedCommond();
                break;

            case R.id.ll_manual_sound:

                Intent intent = new Intent(mContext, SoundRecordListActivity.class);
                intent.putExtra("gateway", gatewayBean);
                // Request code 10052 is what onActivityResult checks before reading the chosen
                // sound.
                startActivityForResult(intent, 10052);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, from any request, clears the selected sound.
        // An OK result without add_sucess leaves the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10052 && data != null) {
                boolean add_sucess = data.getBooleanExtra("add_sucess", false);
                SoundRecordBean soundRecordBean = (SoundRecordBean) data.getSerializableExtra("soundRecordBean");
                if (add_sucess) {
                    // The returned bean is read only when add_sucess is true.
                    tv_soundname.setText(soundRecordBean.getRecord_name());
                    record_url = soundRecordBean.getRecord_url();
                }
            }
        } else {
            tv_soundname.setText("<" + getResources().getString(R.string.no) + ">");
            record_url = "";
        }
    }

    private void sendFeedCommond() {
        // Example: with datas 3 the service becomes manual_feeding with number 3; weight is always
        // 10.
        String send = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                "       \"services\":{\n" +
                "          \"manual_feeding\":{\"number\":" + datas + ",\"weight\":10\n" +
                "       }\n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";

        LogUtils.e(TAG, "send==" + send);
        try {
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);

            // The event is posted only after postXLinkMessage returns without throwing; a failure
            // shows a toast instead.
            FeedingTask task = new FeedingTask();
            task.setFeedingType("manual_feeding");
            task.setNumber(datas);
            EventBus.getDefault().post(task);
        } catch (Exception e) {
            LogUtils.e(TAG, "send failed: " + e);
            if (mContext != null) {
                Toast.makeText(mContext, "喂食指令发送失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker.getId() == R.id.picker) {
            // newVal is an index into display, so index 4 gives "5" and sets datas to 5.
            datas = Integer.parseInt(display[newVal]);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchGateway(GatewayBean bean) {
        // Updates the target of later commands only; nothing is sent or redrawn here, and a null
        // bean leaves the old ids in place.
        this.gatewayBean = bean;
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
            gateway_uid = gatewayBean.getGateway_uid();
            type_code = gatewayBean.getType_code();
        }
    }
}

/*
 * Lets the user pick one sub-device type from a list held in resources and asks a gateway to pair
 * a device of that type. A click on a row or on its check box rewrites the shared states map so
 * that only one index is true, and stores that index in position. The submit button reads
 * deviceids[position], sends an add_sub_device command through XLinkHelper and opens
 * AddSonAnimationDialogActivity. Gateway replies arrive as SonDeviceBus events and go through
 * handler to a success toast, while a 30-second countdown drives the wait dialog's text and shows
 * a failure toast when it runs out.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加具体的一个子设备
 */
public class Smarthome_AddSonDeviceActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    private TitleView titleBar;
    /**
     * Display labels from R.array.smarthome_son_device; row i shows device[i].
     */
    private String[] device;
    /**
     * Type ids that run parallel to device: the id sent for row i is deviceids[i], so both arrays
     * must keep the same order and length.
     */
    private String[] deviceids;
    private ListView lv_item_device;
    private String gateway_uid;
    private MyAdapter mAdapter;
    private String type_code;
    private String device_type;
    /**
     * Index of the selected row. It starts at 0, which matches the row that initView marks true,
     * and both the row click and the check box click write it.
     */
    private int position;
    /**
     * Selection flags keyed by the row index as a decimal string, e.g. "2"; both click handlers
     * reset every entry to false before setting one to true.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Built lazily by showDialog and then reused; tv_message lives inside its layout.
     */
    Dialog alertdialog;
    TextView tv_message;
    /**
     * Created in onCreate for 30000 ms with a 1000 ms tick; it drives the dialog text and the
     * timeout toast.
     */
    private MyCountdownTimer myCountdownTimer;
    /**
     * Gate for sonDeviceBus: true until addDevice runs, and after that gateway events are ignored.
     */
    private boolean isShow = true;
    private String gateway_id;

    // 网关回传了所选类型的子设备，提示添加成功
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Picks the toast text by comparing the selected row's id string. An id not among the
            // listed values gets the generic text, and a null or empty id shows no toast at all.
            String deviceid = deviceids[position];
            if (deviceid != null && !deviceid.equals("")) {
                if (deviceid.equals("4")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "红外报警器 添加设备成功！").show();
                } else if (deviceid.equals("5")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "门磁报警器 添加设备成功！").show();
                } else if (deviceid.equals("6")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "燃气报警器 添加设备成功！").show();
                } else if (deviceid.equals("7")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "烟感报警器 添加设备成功！").show();
                } else if (deviceid.equals("8")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "紧急按钮 添加设备成功！").show();
                } else if (deviceid.equals("10")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "报警喇叭 添加设备成功！").show();
                } else if (deviceid.equals("13")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "灯 添加设备成功！").show();
                } else if (deviceid.equals("41")) {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "遥控器 添加设备成功！").show();
                } else {
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "添加设备成功！").show();
                }

            }
            //停止倒计时
            myCountdownTimer.cancel();
            //停止进度条加载
            alertdialog.dismiss();
            // Returning false lets the Handler fall through to its own handleMessage, which adds
            // nothing here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome__add_son_device);
        gateway_uid = getIntent().getStringExtra("gateway_uid");
        type_code = getIntent().getStringExtra("type_code");
        gateway_id = getIntent().getStringExtra("gateway_id");
        initView();
        //倒计时30
        myCountdownTimer = new MyCountdownTimer(30000, 1000);
        // Registered last, so sonDeviceBus events only arrive once the views and the timer exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops further sonDeviceBus calls from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        // Both arrays are read here together; getView, handler and onFinish all index them with
        // the same position.
        device = getResources().getStringArray(R.array.smarthome_son_device);
        deviceids = getResources().getStringArray(R.array.smarthome_son_device_id);
        lv_item_device = (ListView) findViewById(R.id.lv_item_device);

        //条目点击
        lv_item_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Clears every flag before setting the clicked one, which keeps the selection
                // single.
                Iterator<String> it = states.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                mAdapter.notifyDataSetChanged();

                // The parameter named position shadows the field, which is why this assignment is
                // qualified.
                Smarthome_AddSonDeviceActivity.this.position = position;
            }
        });
        // Seeds one flag per label with index 0 set to true, so the first row shows as checked
        // before any click, in step with position's default of 0.
        for (int i = 0; i < device.length; i++) {
            if (i == 0) {
                states.put(i + "", true);
            } else {
                states.put(i + "", false);
            }
        }
        lv_item_device.setDividerHeight(0);
        // The adapter reads the same states map, so later notifyDataSetChanged calls redraw the
        // check boxes from it.
        mAdapter = new MyAdapter(device);
        lv_item_device.setAdapter(mAdapter);

        findViewById(R.id.btn_add_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_submit:
                // The id is read at click time, so it follows the latest selection; nothing is
                // sent when it or gateway_uid is null or empty.
                device_type = deviceids[position];
                if (device_type != null && !device_type.equals("") && gateway_uid != null && !gateway_uid.equals("")) {
                    addDevice();
                }
                break;
        }
    }

    private void addDevice() {
        // setCmd receives the id chosen in onClick; the next line reads the same array index again
        // before it is passed on.
        setCmd(device_type);
        device_type = deviceids[position];
        // The animation screen receives the type id, the gateway's type code and the gateway uid
        // as string extras.
        Intent intent = new Intent(this, AddSonAnimationDialogActivity.class);
        intent.putExtra("device_type", device_type);
        intent.putExtra("type_code", type_code);
        intent.putExtra("gateway_uid", gateway_uid);
        startActivity(intent);
        //开始添加子设备，不再接受消息
        isShow = false;
    }

    private void showDialog() {
        // Built only once; later calls just reattach the dismiss listener and show the dialog
        // again.
        if (alertdialog == null) {
            alertdialog = new Dialog(this, R.style.dialog_with_alpha);
            View view = View.inflate(this, R.layout.dialog_add_device, null);
            alertdialog.setContentView(view);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            // The first text ends in a two-digit count, so the true flag turns both digits red.
            setDialogMsg("正在连接子设备请耐心等待30秒", true);
            Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
            btn_reset.setText("取消添加");
            Button btn_input = (Button) view.findViewById(R.id.btn_input);
            btn_input.setVisibility(View.GONE);

            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order on cancel: hide the dialog, stop the timer so onFinish cannot fire
                    // later, show the failure toast, then tell the gateway to stop pairing.
                    alertdialog.dismiss();
                    myCountdownTimer.cancel();
                    SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "添加失败！").show();
                    cancelAddSon();
                }
            });
        }
        // Any dismissal, including those in handler and onFinish, also cancels the countdown when
        // it exists.
        alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (myCountdownTimer != null) {
                    myCountdownTimer.cancel();
                }
            }
        });
        alertdialog.show();
    }

    /**
     * 取消添加子设备
     */
    private void cancelAddSon() {
        // Uses the same envelope as setCmd, but the service is stop_add_sub_device with an empty
        // string value. type_code is spliced in without quotes, so it has to be a numeric literal
        // for the text to be valid JSON.
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\"," + "\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                "{" + "\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                "  \"services\":{\n" +
                "         \"stop_add_sub_device\":\"\"\n" +
                "  }\n" +
                "}\n" +
                "]\n" +
                "}";

        Log.e(">>>>>>>>cmd", cmd);
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);
    }

    /**
     * 添加子设备
     * 将要添加的子设备类型告知网关
     */
    private void setCmd(String device_type) {
        // Builds the add request by string concatenation. device_id is quoted, while type_code and
        // the chosen device_type are inserted bare as JSON numbers; for example, a deviceids entry
        // of 13 ends up as "device_type":13 inside add_sub_device.
        String cmd = "{\n" +
                "\"msg_id\":123456,\n" +
                "\"msg_type\":\"set\",\n" +
                "\"device_id\":\"" + gateway_uid + "\"," + "\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                "{" + "\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                "  \"services\":{\n" +
                "         \"add_sub_device\": {\n" +
                "           \"device_type\":" + device_type + "\n" +
                "         }\n" +
                "  }\n" +
                "}\n" +
                "]\n" +
                "}\n";
        Log.e(">>>>>>>>cmd", cmd);
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, cmd);

    }

    /**
     * 接收网关回传的子设备信息，在主线程处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sonDeviceBus(SonDeviceBus event) {
        //正在添加设备 可以接受
        if (isShow) {
            // Logs the reporting uid and type before any filtering.
            LogUtils.e("添加子设备", event.getDevice_uid() + "***" + event.getDevice_type());
            // An event counts only when its uid equals the gateway this screen was opened for and
            // its type equals device_type. Before any submit, device_type is null, so equals
            // returns false and no message is posted.
            if (gateway_uid.equals(event.getDevice_uid())) {
                if (event.getDevice_type().equals(device_type)) {
                    // Hands off to handler, which shows the success toast, stops the timer and
                    // dismisses the dialog; that last step needs showDialog to have built
                    // alertdialog.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Renders one row per label, with a check box whose state comes from the activity's states map
     * rather than from the view, so recycled rows show the stored flag.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private String[] device;

        public MyAdapter(String[] device) {
            this.device = device;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null array gives an empty list.
            return device == null ? 0 : device.length;
        }

        @Override
        public String getItem(int position) {
            return device[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then reused: the holder caches the name and layout views,
            // and the view's tag carries the holder across recycling.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_smarthome_add_son_device_item, null);
                holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.search_list_item = (LinearLayout) convertView.findViewById(R.id.search_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check box is looked up again on every bind and stored in the holder.
            CheckBox radio_btn = (CheckBox) convertView.findViewById(R.id.radio_btn);
            holder.radio_btn = radio_btn;

            holder.tv_device_name.setText(device[position]);

            /**
             * 点击单选按钮改变选中状态
             */
            holder.radio_btn.setOnClickListener(new View.OnClickListener() {
                // A new listener is attached on each bind, so the captured position is the row now
                // shown and not the one a recycled view first held.
                @Override
                public void onClick(View v) {
                    Iterator<String> it = states.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        states.put(key, false);
                    }
                    // This follows the same single-selection rule as a row click, and likewise
                    // updates the activity's position field.
                    states.put(String.valueOf(position), true);
                    Smarthome_AddSonDeviceActivity.this.position = position;
                    // Redrawing all rows unchecks the box selected before, since each getView
                    // reapplies its own flag.
                    notifyDataSetChanged();
                }
            });

            boolean res = false;
            // A missing flag counts as unchecked and is stored as false, so any row without an
            // entry gets one that the click loops will also reset.
            if (states.get(String.valueOf(position)) == null
                    || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);
            } else
                res = true;

            // setChecked does not trigger the OnClickListener, so rebinding a row never changes
            // the selection.
            holder.radio_btn.setChecked(res);

            return convertView;
        }

        public final class ViewHolder {
            private TextView tv_device_name;
            private CheckBox radio_btn;
            private LinearLayout search_list_item;
        }
    }


    /**
     * Counts down the wait shown in the dialog, updating its text each second and reporting
     * failure when the time runs out.
     */
    private class MyCountdownTimer extends CountDownTimer {

        public MyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 不足10秒时只有一位数字，调整标红范围
            if (millisUntilFinished / 1000 < 10) {
                // Example: 9400 ms left gives 9400/1000 = 9 and a text ending in "9秒", so false
                // marks only that one digit; 25000 ms gives 25, and true marks both digits.
                setDialogMsg("正在连接子设备请耐心等待" + (millisUntilFinished / 1000) + "秒", false);
            } else {
                setDialogMsg("正在连接子设备请耐心等待" + (millisUntilFinished / 1000) + "秒", true);
            }
        }

        @Override
        public void onFinish() {
            myCountdownTimer.cancel();
            // The failure toast appears only while the dialog is still showing; a dialog already
            // closed by success or by cancel produces none.
            if (alertdialog.isShowing()) {
                // Uses the same id-to-text choice as the success handler, but with failure
                // wording.
                String deviceid = deviceids[position];
                if (deviceid != null && !deviceid.equals("")) {
                    if (deviceid.equals("4")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "红外报警器 添加失败！").show();
                    } else if (deviceid.equals("5")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "门磁报警器 添加失败！").show();
                    } else if (deviceid.equals("6")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "燃气报警器 添加失败！").show();
                    } else if (deviceid.equals("7")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "烟感报警器 添加失败！").show();
                    } else if (deviceid.equals("8")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "紧急按钮 添加失败！").show();
                    } else if (deviceid.equals("10")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "报警喇叭 添加失败！").show();
                    } else if (deviceid.equals("13")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "灯 添加失败！").show();
                    } else if (deviceid.equals("41")) {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "遥控器 添加失败！").show();
                    } else {
                        SmartCommon.showToast(Smarthome_AddSonDeviceActivity.this, false, "添加设备失败！").show();
                    }
                }
            }
            //停止进度条加载
            alertdialog.dismiss();
        }
    }

    /**
     * 动态改变对话框字体颜色，将秒数标红
     */
    private void setDialogMsg(String result, boolean b) {
        // Colours the count just before the trailing 秒: true covers the two characters from
        // length-3 and false the single character at length-2. For the 15-character "…等待30秒", the
        // span runs from 12 to 14 and covers "30".
        SpannableStringBuilder resultMes = new SpannableStringBuilder(result);
        // 设置文本的不同颜色
        ForegroundColorSpan redSpan;
        redSpan = new ForegroundColorSpan(Color.RED);
        // 动态改变字体颜色
        if (b) {
            resultMes.setSpan(redSpan, result.length() - 3, result.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            resultMes.setSpan(redSpan, result.length() - 2, result.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // tv_message is assigned only in showDialog, so this call needs the dialog to be built
        // first.
        tv_message.setText(resultMes);
    }


}

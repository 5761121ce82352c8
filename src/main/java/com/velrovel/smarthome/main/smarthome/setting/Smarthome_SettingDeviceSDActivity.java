/*
 * Shows and controls the storage card of one gateway. The gateway bean comes from the launching
 * intent, its cached storage record is read from the local database, and that record fills the
 * recording checkbox and the size labels. Toggling recording or pressing format asks for
 * confirmation, then posts a JSON "set" message through XLinkHelper. Local state changes only when
 * a matching StorageSetBus event confirms the command. StorageBus events with fresh storage data
 * replace and persist the cached record, then trigger a redraw through MyVideoHandler.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.StorageSetBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.welroLix.util.XLinkHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Smarthome_SettingDeviceSDActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private TitleView titlebar;
    private CheckBox cb_videotape;
    private TextView tv_total_size;
    private TextView tv_used_size;
    private Button btn_format;
    private String gateway_id;
    private String gateway_uid;
    private String gateway_name;
    private String gateway_pwd;
    private static final String TAG = "Smarthome_SettingDeviceSDActivity";
    /**
     * Gateway passed under the "gateway" extra; both sendCmd variants read its uid and type code
     * from it.
     */
    private GatewayBean gb;
    private MyVideoHandler handler;

    private DatabaseHelper dbHelper;
    /**
     * Cached storage record for gateway_uid. It is null when no row exists or gb was missing; then
     * initData draws nothing and upDateStoreStatus returns early. getStorageBus replaces it and
     * upDateStoreStatus mutates it.
     */
    private StorageBus storageBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_setting_device_sd);
        // A missing "gateway" extra leaves gb null, so the identifiers stay null and the database
        // lookup below is skipped.
        gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
        dbHelper = new DatabaseHelper(this);
        handler = new MyVideoHandler(this);
        // Paired with unregister in onDestroy, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);

        if (gb != null) {
            gateway_id = gb.getGateway_id();
            gateway_uid = gb.getGateway_uid();
            gateway_name = gb.getGateway_name();
            gateway_pwd = gb.getGateway_pwd();
            storageBus = dbHelper.selectStorage("storage", gateway_uid);
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        cb_videotape = (CheckBox) findViewById(R.id.cb_videotape);
        tv_total_size = (TextView) findViewById(R.id.tv_total_size);
        tv_used_size = (TextView) findViewById(R.id.tv_used_size);
        btn_format = (Button) findViewById(R.id.btn_format);
        btn_format.setOnClickListener(this);
    }

    private void initData() {
        if (storageBus != null) {
            int storage_staue = storageBus.getStorage_status();
            // Status 1 means recording is on; any other value unchecks the box.
            cb_videotape.setChecked(storage_staue == 1 ? true : false);
            showTotalAndRemain();
        }
    }

    /**
     * Puts total_storage in the total label and total minus used in tv_used_size, both as whole
     * megabytes. For example, total "1024" and used "300" give "1024 MB" and "724 MB". A null,
     * empty or non-numeric value makes parseInt throw; the exception is logged and tv_used_size is
     * left unchanged, though the total label may already be set.
     */
    private void showTotalAndRemain() {
        try {
            String total_storage = storageBus.getTotal_storage();
            if (total_storage != null && !total_storage.equals("")) {
                tv_total_size.setText(total_storage + " MB");
            }
            String used_storage = storageBus.getUsed_storage();
            int remain = Integer.parseInt(total_storage) - Integer.parseInt(used_storage);
            tv_used_size.setText(remain + " MB");
        } catch (Exception e) {
            LogUtils.e(TAG, "exception==" + e.getMessage());
        }
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        // The click arrives after the checkbox has already toggled, so isChecked gives the state
        // the user is asking for.
        cb_videotape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_videotape.isChecked()) {
                    showLuxiang("是否打开录像");
                } else {
                    showLuxiang("是否关闭录像");
                }
            }
        });
    }

    /**
     * Confirmation dialog for the recording toggle. Confirm sends startrec or stoprec according to
     * the checkbox's new state. Cancel flips the checkbox back, undoing the toggle the click
     * already made.
     */
    private void showLuxiang(String msg) {
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                // The checkbox only shows the request here; clearStorage sets it again once the
                // gateway confirms.
                if (cb_videotape.isChecked()) {
                    sendCmd("startrec");
                } else {
                    sendCmd("stoprec");
                }
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                cb_videotape.setChecked(!cb_videotape.isChecked());
            }
        });
        alertdialog.show();
    }

    /**
     * Handles the gateway's reply to a storage_set command, counting only events for this gateway.
     * "clear" only shows a toast. "startrec" and "stoprec" set the checkbox and persist status 1
     * or 0 through upDateStoreStatus. Any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearStorage(StorageSetBus bus) {
        String gatewayBus_uid = bus.getGateway_uid();
        if (gatewayBus_uid != null && gatewayBus_uid.equals(gateway_uid)) {
            String storage_set = bus.getStorage_set();
            if (storage_set != null) {
                if (storage_set.equals("clear")) {
                    SmartCommon.ToastShort(this, "格式化存储卡成功！");
                } else if (storage_set.equals("startrec")) {
                    SmartCommon.ToastShort(this, "开启录像成功！");
                    cb_videotape.setChecked(true);
                    upDateStoreStatus(1);
                } else if (storage_set.equals("stoprec")) {
                    SmartCommon.ToastShort(this, "关闭录像成功！");
                    cb_videotape.setChecked(false);
                    upDateStoreStatus(0);
                }
            }
        }
    }

    /**
     * Receives fresh storage data, dropping events with a null or empty uid. A matching uid
     * replaces the cached record and writes it, serialized, into the storage table with
     * gateway_uid. The redraw message is sent for every non-empty uid, so an event for another
     * gateway redraws from the unchanged record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStorageBus(StorageBus storageBus) {
        if (storageBus.getGateway_uid() != null && !storageBus.getGateway_uid().equals("")) {
            if (storageBus.getGateway_uid().equals(gateway_uid)) {
                this.storageBus = storageBus;
                ContentValues cv = new ContentValues();
                cv.put("gateway_uid", gateway_uid);
                cv.put("storage", SerializableBean.toByteArray(storageBus));
                dbHelper.replace("storage", null, cv);
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Redraws the checkbox and size labels from the activity's current storageBus, and does
     * nothing while that record is null. It holds the activity through a WeakReference, so a
     * queued message does not keep the activity reachable. Created in onCreate, so it handles
     * messages on the main thread's looper.
     */
    private static class MyVideoHandler extends Handler {
        WeakReference<Smarthome_SettingDeviceSDActivity> mActivityReference;

        MyVideoHandler(Smarthome_SettingDeviceSDActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Smarthome_SettingDeviceSDActivity activity = mActivityReference.get();
            if (activity != null && activity.storageBus != null) {
                int storage_status = activity.storageBus.getStorage_status();
                activity.cb_videotape.setChecked(storage_status == 1 ? true : false);
                activity.showTotalAndRemain();
            }
        }
    }

    /**
     * Builds a "set" message addressed to the gateway, listing the gateway itself as the only
     * device, with storage_set equal to rec ("startrec" or "stoprec"). The message is posted to
     * the gateway uid. The JSON is built by concatenation, so rec and the uid are inserted as they
     * are. The result arrives later as a StorageSetBus event.
     */
    private void sendCmd(String rec) {
        String cmd = "{\n" +
                "\"msg_id\":" + 123456 + ",\n" +
                "\"msg_type\":" + "\"set\"" + ",\n" +
                "\"device_id\":" + "\"" + gb.getGateway_uid() + "\",\n" +
                "\"device_type\":" + gb.getType_code() + ",\n" +
                "\"devices\":[\n" +
                "{\"device_id\":" + "\"" + gb.getGateway_uid() + "\"," + "\"device_type\":" + gb.getType_code() + ",\n" +
                "   \"services\":{\n" +
                "            \"storage_set\":" + "\"" + rec + "\" \n" +
                "        }\n" +
                "}\n" +
                "]\n" +
                "}\n";
        XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), cmd);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_format) {
            showClear("是否格式化设备存储！");
        }
    }

    /**
     * Confirmation dialog for formatting; confirm calls the no-argument sendCmd, cancel only
     * closes the dialog.
     */
    private void showClear(String msg) {
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                sendCmd();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }

    /**
     * Same message as sendCmd(String) with storage_set fixed to "clear". Any exception while
     * building or posting, including one from a null gb, is logged and shown as a format-failure
     * toast. A successful format is reported only through clearStorage.
     */
    private void sendCmd() {
        try {
            String send = "{\n" +
                    "\"msg_id\":" + 123456 + ",\n" +
                    "\"msg_type\":" + "\"set\"" + ",\n" +
                    "\"device_id\":" + "\"" + gb.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + gb.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":" + "\"" + gb.getGateway_uid() + "\"" + "," + "\"device_type\":" + gb.getType_code() + ",\n" +
                    "  \"services\":{\n" +
                    "     \"storage_set\":\"clear\"\n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            XLinkHelper.getIntance().postXLinkMessage(gb.getGateway_uid(), send);
        } catch (Exception e) {
            LogUtils.e(TAG, "exception==" + e.getMessage());
            SmartCommon.ToastShort(this, "格式化存储卡失败！");
        }
    }

    /**
     * Stores a confirmed recording status in the cached record, then writes the serialized record
     * back to the storage row for gateway_uid. The in-memory record is changed first, so the
     * stored copy matches what the screen shows.
     */
    private void upDateStoreStatus(int status) {
        if (storageBus == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("gateway_uid", gateway_uid);
        storageBus.setStorage_status(status);
        cv.put("storage", SerializableBean.toByteArray(storageBus));
        dbHelper.update("storage", gateway_uid, cv);
    }

    /**
     * Reads the phone's primary external storage through StatFs. API 18 and later use the long
     * getters; older releases use the int ones. Used space is total blocks minus available blocks,
     * times block size. For example, 1000 blocks with 400 available at 4096 bytes each give
     * 2,457,600 bytes used. Both labels get human-readable sizes from formatSize.
     */
    private void getSdCardInfo() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }
        String totalText = formatSize(totalBlocks * blockSize);
        formatSize(availableBlocks * blockSize);
        long used = totalBlocks - availableBlocks;
        String usedText = formatSize(used * blockSize);

        tv_total_size.setText(totalText);
        tv_used_size.setText(usedText);
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(this, size);
    }

}

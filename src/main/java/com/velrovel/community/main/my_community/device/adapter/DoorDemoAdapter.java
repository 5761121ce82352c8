/*
 * Shows a list of door-lock entries, each pairing a gateway with one device, and lets the user
 * send an unlock command from a row. getView builds each row's name, connection text and lock icon
 * from the GatewayBean and its DeviceBean. Tapping the icon of an online row opens a confirmation
 * dialog. Confirming builds a JSON "set" command that turns door_switch on and posts it through
 * XLinkHelper, addressed to the gateway uid. The openid read at construction goes into every
 * command, and the alertDialog field is shared between the dialog code and its button listeners.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.my_community.device.DoorDeviceVideoActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.welroLix.util.XLinkHelper;

import java.util.List;

public class DoorDemoAdapter extends BaseAdapter {
    /**
     * Kept as the concrete activity type and used as the context for inflating rows, building the
     * dialog and showing toasts.
     */
    private DoorDeviceVideoActivity mContext;
    private List<GatewayBean> mItem;
    private LayoutInflater mInflater;
    /**
     * Read once when the adapter is built, with "" when the preference is missing. Later changes
     * to the stored value are not seen by commands from this adapter.
     */
    private String openid;
    private static final String TAG = "BuildingDeviceAdapter";
    /**
     * Holds the most recently created dialog. The cancel and ok listeners dismiss through this
     * field, so they act on whichever dialog was created last.
     */
    AlertDialog alertDialog;

    /**
     * The caller's list reference is stored directly, so getCount and getItem always reflect that
     * list's current contents.
     */
    public DoorDemoAdapter(List<GatewayBean> mList, DoorDeviceVideoActivity context) {
        this.mItem = mList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");

    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public GatewayBean getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row gets a ViewHolder stored as its tag, and a reused row takes
        // the holder back from the tag.
        com.velrovel.community.main.my_community.device.adapter.DoorDemoAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_doordevice, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (com.velrovel.community.main.my_community.device.adapter.DoorDemoAdapter.ViewHolder) convertView.getTag();
        }
        final GatewayBean gatewayBean = getItem(position);
        final DeviceBean itemsBean = gatewayBean.getDeviceBean();
        final String gateway_uid = gatewayBean.getGateway_uid();
        final String device_uid = itemsBean.getDeviceUid();
        final String type_code = gatewayBean.getType_code();
        final String device_type_code = itemsBean.getType_code();
        String online_status = gatewayBean.getOnline_status();
        int isOpen = itemsBean.getIsOpen();
        final String pwd_error = gatewayBean.getPwd_error();
        // Gateway and device names are joined with no separator, for example "Gate A" + "Lock1"
        // gives "Gate ALock1". This text is both the row title and the dialog message.
        final String aliases_name = gatewayBean.getGateway_name() + itemsBean.getDeviceName();


        viewHolder.tv_number.setText("" + aliases_name);

        // Status text by online_status: null or "" shows connecting, "1" shows online (or the
        // password-error text when pwd_error is "2"), and any other value shows offline.
        if (online_status == null || online_status.equals("")) {
            viewHolder.tv_online.setSelected(false);
            viewHolder.tv_online.setText("连接中...");
        } else if (online_status.equals("1")) {
            if (pwd_error.equals("2")) {
                viewHolder.tv_online.setText("设备密码错误");
                viewHolder.tv_online.setSelected(true);
            } else {
                viewHolder.tv_online.setSelected(true);
                viewHolder.tv_online.setText("在线");
                viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_close);
                viewHolder.tv_opendoor.setSelected(true);
            }

        } else {
            viewHolder.tv_online.setSelected(false);
            viewHolder.tv_online.setText("不在线");
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
            viewHolder.tv_opendoor.setSelected(false);
        }

        // Runs after the status block and replaces any icon set there. With isOpen 1 the open-lock
        // icon shows whatever the status. Otherwise status "1" gives the selector drawable and any
        // other status the offline icon. For example, status "1" with isOpen 0 ends on
        // selector_door_bg.
        if (isOpen == 1) {
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_open);
        } else {
            if (online_status != null && online_status.equals("1")) {
                viewHolder.iv_icon.setImageResource(R.drawable.selector_door_bg);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
            }
        }

        // A new listener is attached on every bind so it captures this row's values rather than
        // those of the row the recycled view showed before.
        viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only status "1" opens the dialog. Rows in the password-error state also have
                // "1", so they get the dialog too.
                if (online_status != null && online_status.equals("1")) {
                    showOpenDoorDialog(aliases_name, gateway_uid, type_code, device_uid, device_type_code);
                } else {
                    Common.toastShort(mContext, "设备不在线");
                }
            }
        });

        return convertView;
    }

    /**
     * Inflates dialog_opendoor, puts the row name in tv_content and wires the two buttons. The ids
     * are passed through unchanged to openDoor.
     */
    private void showOpenDoorDialog(String name, final String gateway_uid, final String type_code, final String device_uid, final String device_type_code) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_opendoor, null);
        builder.setView(view);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

        tv_content.setText(name);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the command is posted, so it is gone whatever the
                // send does.
                alertDialog.dismiss();
                openDoor(gateway_uid, type_code, device_uid, device_type_code);

            }
        });

        // The field is assigned before show(), so it is already set before any button click.
        alertDialog = builder.create();
        alertDialog.show();

    }

    private void openDoor(String gateway_uid, String type_code, String device_uid, String device_type_code) {

        // Whole seconds since the epoch, so two commands sent within the same second carry the
        // same msg_id.
        final long msg_id = System.currentTimeMillis() / 1000;//指令下发时间戳.
        // Built by string concatenation. The ids and openid are quoted, but both device_type
        // values are inserted bare, so they must be numeric text for the JSON to be valid. The
        // command always sets on_off to 1.
        String send = "{\n" +
                "\"msg_id\":" + msg_id + ",\n" +
                "\"openid\":" + "\"" + openid + "\",\n" +
                "\"msg_type\":" + "\"set\",\n" +
                "\"device_id\":" + "\"" + gateway_uid + "\",\n" +
                "\"device_type\":" + type_code + ",\n" +
                "\"devices\":[\n" +
                " {\"device_id\":" + "\"" + device_uid + "\"" + ",\"device_type\":" + device_type_code + ",\n" +
                "  \"services\":{\n" +
                "     \"door_switch\": {\n" +
                "      \"on_off\":1\n" +
                "      } \n" +
                "  }\n" +
                " }\n" +
                "]\n" +
                "}";
        LogUtils.e(TAG, "send==" + send);
        // Posted under the gateway uid. The target lock is named only inside the devices array.
        XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
    }


    /**
     * Looks up the four row views once per inflated row so rebinding does not search the layout
     * again.
     */
    public static class ViewHolder {

        public View rootView;
        public TextView tv_number;
        public ImageView iv_icon;
        public TextView tv_opendoor;
        public TextView tv_online;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.tv_opendoor = (TextView) rootView.findViewById(R.id.tv_opendoor);
            this.tv_online = (TextView) rootView.findViewById(R.id.tv_online);


        }

    }

    /**
     * On a message with what 100 it sets the ImageView given at construction to the closed-lock
     * icon. Messages with any other what are ignored.
     */
    class MyHandler extends Handler {
        ImageView iv;

        private MyHandler(ImageView iv) {
            this.iv = iv;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    iv.setImageResource(R.drawable.icon_lock_close);
                    break;
            }
        }
    }

}

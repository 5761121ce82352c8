/*
 * Lists the door locks under a gateway and opens one remotely after a confirmation dialog. Each
 * row shows the lock name and an icon chosen from its open and online state. A tap on an online
 * lock's icon, throttled to one dialog per two seconds across the whole list, shows the dialog.
 * Its confirm button routes the request by the gateway's product id: WIFI products get a JSON set
 * message with door_switch on_off 1, and GPRS products a short bracketed command. Both are posted
 * to the gateway through XLinkHelper, and the JSON carries the openid read from the author
 * preferences at construction.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import java.util.List;

public class WifiOpenDoorAdapter extends BaseAdapter {

    private static final String TAG = "WifiOpenDoorAdapter";

    private Context mContext;//上下文
    private List<DeviceBean> mList;//数据
    private LayoutInflater layoutInflater;
    /**
     * Holds the most recently built dialog; the cancel and confirm buttons dismiss whatever this
     * field refers to when tapped.
     */
    AlertDialog alertDialog;
    private GatewayBean mGatewayBean;
    /**
     * Read once in the constructor, so a later change of signed-in user takes effect only in a new
     * adapter.
     */
    private String openid;
    /**
     * Time of the last dialog shown, shared by all rows; it starts at 0, so the first tap always
     * passes.
     */
    private long lastTime;

    public WifiOpenDoorAdapter(Context context, List<DeviceBean> list,GatewayBean gatewayBean) {
        this.mList = list;
        this.mContext = context;
        this.mGatewayBean = gatewayBean;
        layoutInflater = LayoutInflater.from(context);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("openid", "");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_wifiopendoor,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DeviceBean deviceBean = mList.get(position);
        // Concatenation turns the value into text, so only a value that prints as 1 counts as
        // open.
        final String  isOpen=deviceBean.getIsOpen()+"";
        final String  status=deviceBean.getStatus();

        String  doorName=deviceBean.getDeviceName();
        viewHolder.tv_doorname.setText(doorName);

        if("1".equals(status)){
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_close);
        }else{
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_unline);

        }

        // Final icon: an open lock shows the open image whatever its status; a lock that is not
        // open shows the closed image when status is "1" and the offline image otherwise.
        if (isOpen.equals("1")) {//开启，关闭
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_open);
        } else {
            if("1".equals(status)){
                viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_close);
            }else{
                viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_unline);

            }
        }

        //点击事件
        viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only status "1" counts as online; taps on other locks show a toast and never
                // open the dialog.
                if("1".equals(status)){
                    long curTime =System.currentTimeMillis();
                    // Taps within 2000 ms of the last shown dialog are ignored: with a dialog
                    // shown at 10000 ms, a tap at 11500 is dropped and one at 12001 opens a
                    // dialog. lastTime moves only when a dialog is shown.
                    if(curTime-lastTime>2000) {
                        //显示开锁对话框
                        showOpenDoorDialog(deviceBean);
                        lastTime =curTime;
                    }
                }else{
                    SmartCommon.toastShort(mContext, "设备不在线");
                }

            }
        });

        return convertView;
    }

    /**
     * 显示开门的对话框
     */
    private void showOpenDoorDialog(final DeviceBean deviceBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Inflated without a parent because the builder attaches the view to the dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_opendoor, null);
        builder.setView(view);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        tv_content.setText(deviceBean.getDeviceName());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends; the send does not wait for any reply, so the dialog
                // gives no success feedback.
                alertDialog.dismiss();
                    //调用开门接口
                toOpenDoor(deviceBean);
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void toOpenDoor(DeviceBean deviceBean) {
        // Only product ids "183" and "186" are handled; for any other id the confirm button just
        // closes the dialog.
        if(mGatewayBean.getProduct_id().equals("183")){//WIFI 产品id
            openDoor(deviceBean);
        }else  if(mGatewayBean.getProduct_id().equals("186")){//GPRS 产品id
            openGprsDoor(deviceBean);
        }
    }

    private void openDoor(DeviceBean deviceBean) {
        try {
            // msg_id is the current time in whole seconds, so two opens within the same second
            // share an id.
            long msgId = System.currentTimeMillis() / 1000;
            String send = "{\n" + "\"msg_id\":"+msgId+",\n"  +"\"openid\":\""+openid+"\",\n"+"\"msg_type\":\"set\",\n" + "\"device_id\":\"" + mGatewayBean.getGateway_uid() + "\",\n" + "\"device_type\":" + mGatewayBean.getType_code() + ",\n" + "\"devices\":[\n" +
                    " {\"device_id\":\"" + deviceBean.getDeviceUid() + "\",\"device_type\":" +deviceBean.getType_code() + ",\n" +
                    "  \"services\":{\n" +
                    "     \"door_switch\": {\n" +
                    "      \"on_off\":1\n" +
                    "      } \n" +
                    "  }\n"+
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtils.e(TAG, "send==" + send);
            XLinkHelper.getIntance().postXLinkMessage(mGatewayBean.getGateway_uid(), send);
        } catch (Exception e) {
            LogUtils.e(TAG, "openDoor error==" + e);
            SmartCommon.toastShort(mContext, "开门失败");
        }
    }

    private void openGprsDoor(DeviceBean deviceBean) {
        try {
            // With gateway uid G1 and lock uid L1 the command reads "[cmd=302;", "uid=G1;",
            // "sub_id=L1;" and "]", each part on its own line.
            String send = "[cmd=302;\n"
                    +"uid="+ mGatewayBean.getGateway_uid() + ";\n"  +"sub_id="+deviceBean.getDeviceUid()+";\n"+"]";
            LogUtils.e(TAG, "send==" + send);
            XLinkHelper.getIntance().postXLinkMessage(mGatewayBean.getGateway_uid(), send);
        } catch (Exception e) {
            LogUtils.e(TAG, "openGprsDoor error==" + e);
            SmartCommon.toastShort(mContext, "开门失败");
        }
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView iv_icon;
        public TextView tv_doorname;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            tv_doorname = (TextView) rootView.findViewById(R.id.tv_doorname);

        }

    }
}

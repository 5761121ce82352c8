/*
 * Binds a list of DeviceBean records to rows that show an icon chosen by the device type code, a
 * name tagged with the end of the device UID, the last command description, the log time of day,
 * and an online or offline badge. Rows are recycled through a view holder stored as the view's
 * tag. Every shown field is written on each bind, so a reused row keeps nothing from its earlier
 * record. The list is held by reference, so the caller must call notifyDataSetChanged after
 * changing it.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.util.TransitionTime;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    public  Context     act;
    private List<DeviceBean> list;
    private LayoutInflater       mlayoutInflater;

    public DeviceAdapter(Context act, List<DeviceBean> list) {
        this.act = act;
        this.list = list;
        mlayoutInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DeviceBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeviceBean indoobean = list.get(i);
        final ViewHolder holder;
        // A recycled view carries its holder as its tag, so only a new row is inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mlayoutInflater.inflate(R.layout.smarthome_activity_alarm_device_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // getType_code() must be non-null. A code not listed here clears the background of tIcon.
        if (indoobean.getType_code().equals("4")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_infrared_sensor);
        } else if (indoobean.getType_code().equals("5")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_doormagnetic_alarm);
        } else if (indoobean.getType_code().equals("6")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_gas_alarm);
        } else if (indoobean.getType_code().equals("7")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_firm_detectors);
        } else if (indoobean.getType_code().equals("8")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_danger_button);
        } else if (indoobean.getType_code().equals("9")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_infrared_alarm);
        } else if (indoobean.getType_code().equals("13")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_lamp);
        } else if (indoobean.getType_code().equals("41")) {
            holder.tIcon.setBackgroundResource(R.drawable.icon_home_yaokong);
        } else {
            holder.tIcon.setBackgroundResource(0);
        }

        // Appends the last four UID characters in brackets: the name Lamp with UID ABCD1234 shows
        // Lamp[1234]. A non-empty UID must be at least four characters long for this substring to
        // work. A null or empty UID shows the bare name.
        String strUid = list.get(i).getDeviceUid();
        if (strUid != null && !strUid.equals("")) {
            strUid = strUid.substring(strUid.length() - 4, strUid.length());
            holder.tvName.setText(list.get(i).getDeviceName() + "[" + strUid + "]");
        } else {
            holder.tvName.setText(list.get(i).getDeviceName());
        }
        holder.tvInfo.setText(indoobean.getComandDesc());
        long timestamp = indoobean.getLogTime();
        // A zero log time is treated as absent, and tvTime is cleared.
        if (timestamp != 0) {
            // The long is turned into its decimal text and passed to TransitionTime.convert, which
            // renders it as hours, minutes and seconds.
            holder.tvTime.setText(TransitionTime.convert(timestamp + "", "HH:mm:ss"));
        } else {
            holder.tvTime.setText("");
        }
        // Only status "1" gets the online text and badge, and every other value shows offline.
        // getStatus() must return a non-null value.
        if (indoobean.getStatus().equals("1")) {
            holder.tv_device_status.setText("在线");
            holder.tv_device_status.setBackgroundResource(R.drawable.status_onlines);
        } else {
            holder.tv_device_status.setText("离线");
            holder.tv_device_status.setBackgroundResource(R.drawable.status_offline);
        }
        return view;
    }

    static class ViewHolder {
        public ImageView tIcon;
        public LinearLayout rlStatus;
        public TextView tvName, tvInfo, tvTime, tv_device_status;

        public ViewHolder(View view) {
            tIcon = (ImageView) view.findViewById(R.id.alarm_device_icon);
            tvName = (TextView) view.findViewById(R.id.alarm_device_text);
            tv_device_status = (TextView) view.findViewById(R.id.tv_device_status);
            tvInfo = (TextView) view.findViewById(R.id.alarm_device_info);
            tvTime = (TextView) view.findViewById(R.id.alarm_device_time);
            rlStatus = (LinearLayout) view.findViewById(R.id.alarm_device_status);
        }
    }

}

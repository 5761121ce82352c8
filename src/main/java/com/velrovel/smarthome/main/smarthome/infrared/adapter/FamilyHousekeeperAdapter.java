/*
 * Shows the user's devices, followed by one extra "add new device" row at the end. getCount
 * reports one more than the list size, and getItem returns null for that last position. getView
 * uses that null to draw the add entry; every other row shows the device name and an icon chosen
 * from its numeric type code. Code that handles clicks must treat the last position as the add
 * action and expect a null item there.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.calmeVik.exutil.GateWayKey;

import java.util.List;

public class FamilyHousekeeperAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBean> mList;
    private LayoutInflater mGroupInflater;

    public FamilyHousekeeperAdapter(Context context, List<DeviceBean> mList) {
        this.mList = mList;
        this.context = context;
        this.mGroupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The extra row is always present, so an empty list still gives a count of 1, showing only
        // the add entry.
        return mList.size()+1;
    }

    @Override
    public DeviceBean getItem(int position) {
        // Only the position equal to the list size maps to null. With three devices, positions 0
        // to 2 return devices and position 3 is the add row.
        return position==mList.size()?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.adapter_family_housekeeper_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the text and the icon are set in each branch, because a recycled view may come from
        // a device row or from the add row.
        if (getItem(position)==null) {
            holder.tv_device_name.setText("添加新设备");
            holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_add));
        }else {
            holder.tv_device_name.setText(getItem(position).getDeviceName());
            // The type code text must be numeric, or Integer.parseInt throws NumberFormatException
            // while the row is drawn.
            int type_code = Integer.parseInt(getItem(position).getType_code());
            // Codes not matched by any GateWayKey constant below get the nophoto placeholder.
            if (type_code==GateWayKey.H_ALARM) {
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_h_alarm));
            }else if (type_code==GateWayKey.SOCKET) {
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_socket));
            }else if (type_code==GateWayKey.CURTAINS) {
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_curtains));
            }else if (type_code==GateWayKey.W_LAMP) {
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_w_lamp));
            }else if (type_code==GateWayKey.AC_CONTROL){
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_ac_control));
            }else if (type_code==GateWayKey.TV_CONTROL){
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_tv_control));
            }else {
                holder.iv_son_device_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.nophoto));
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_device_name;
        public ImageView iv_son_device_icon;
        public ViewHolder(View rootView) {
            this.tv_device_name = (TextView) rootView
                    .findViewById(R.id.tv_device_name);
            this.iv_son_device_icon = (ImageView) rootView
                    .findViewById(R.id.iv_son_device_icon);
        }
    }
}

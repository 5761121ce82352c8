/*
 * Backs a list view of infrared device types. getCount and getItem read the list given to the
 * constructor, and getView fills one row layout with each bean's name and description.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceTypeBean;

import java.util.List;

/**
 * 红外设备类型列表：名称和说明。
 */
public class DeviceTypeAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceTypeBean> list;

    public DeviceTypeAdapter(Context context, List<DeviceTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public DeviceTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. Both text views are rewritten on every
        // call, so a reused row never keeps the old item's text. Passing parent with attachToRoot
        // false keeps the row's layout params without adding it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.smarthome_adapter_device_type, parent, false);
        }
        DeviceTypeBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(bean.getDevice_name());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(bean.getDescription());
        return convertView;
    }
}

/*
 * List adapter for door-open records: each row shows the record's time and device name, and its
 * phone number passed through SmartCommon.getHidePhone.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DoorOpenRecordBean;
import com.velrovel.smarthome.common.SmartCommon;

import java.util.List;

/**
 * 开门记录：时间、门锁名称、开门账号。
 */
public class DoorOpenedRecordAdapter extends BaseAdapter {
    private Context context;
    private List<DoorOpenRecordBean> list;

    public DoorOpenedRecordAdapter(Context context, List<DoorOpenRecordBean> list) {
        this.context = context;
        // The list is held by reference, not copied, so a caller that changes it must call
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; each of its three fields is set again below,
        // so no text from an earlier record remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.smarthome_adapter_door_opened_record, parent, false);
        }
        DoorOpenRecordBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreated_time());
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(bean.getDevice_name());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(SmartCommon.getHidePhone(bean.getPhone_number()));
        return convertView;
    }
}

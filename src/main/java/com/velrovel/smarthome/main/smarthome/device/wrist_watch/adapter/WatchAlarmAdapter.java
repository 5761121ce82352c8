/*
 * Binds watch alarm records to rows that show each record's message content and creation time,
 * reusing recycled row views.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.WatchAlarmBean;

import java.util.List;

/**
 * 手表报警记录：内容和时间。
 */
public class WatchAlarmAdapter extends BaseAdapter {
    private Context context;
    private List<WatchAlarmBean> list;

    public WatchAlarmAdapter(Context context, List<WatchAlarmBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count is read straight from the list, so the list passed in must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.smarthome_adapter_watch_alarm, parent, false);
        }
        // Both fields are set on every bind, so a recycled row never keeps an older record's text.
        WatchAlarmBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getMsg_content());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreated_time());
        return convertView;
    }
}

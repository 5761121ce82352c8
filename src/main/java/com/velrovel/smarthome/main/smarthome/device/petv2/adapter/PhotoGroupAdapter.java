/*
 * Lists photo groups, one row for each date string in timeList. Each row shows the date and a
 * nested grid. The grid's PhotoAdapter gets that date's photo list from dataMap and its selection
 * map from delMap. All three collections are stored by reference, not copied.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册按日期分组：每行一个日期和该日的照片网格（PhotoAdapter），选中状态写入 delMap 中该日的表。
 */
public class PhotoGroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> timeList;
    private HashMap<String, List<String>> dataMap;
    private HashMap<String, Map<Integer, Boolean>> delMap;

    public PhotoGroupAdapter(Context context, List<String> timeList, HashMap<String, List<String>> dataMap,
                             HashMap<String, Map<Integer, Boolean>> delMap) {
        this.context = context;
        this.timeList = timeList;
        this.dataMap = dataMap;
        this.delMap = delMap;
    }

    @Override
    public int getCount() {
        // A null timeList yields no rows.
        return timeList == null ? 0 : timeList.size();
    }

    @Override
    public String getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.smarthome_adapter_photo_group, parent, false);
        }
        // A recycled row gets a fresh grid adapter on every bind, so it never keeps an earlier
        // date's photos; a date missing from either map passes null to PhotoAdapter.
        String time = getItem(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(time);
        ((MyGridView) view.findViewById(R.id.gv_photos)).setAdapter(new PhotoAdapter(context, dataMap.get(time), delMap.get(time)));
        return view;
    }
}

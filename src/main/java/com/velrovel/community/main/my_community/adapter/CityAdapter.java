/*
 * Backs a list of LocationVO rows. Each row shows one city name in the city_item layout and reuses
 * the caller's list by reference.
 */
package com.velrovel.community.main.my_community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.LocationVO;

import java.util.List;

/**
 * 城市列表Adapter：每行显示城市名称
 */
public class CityAdapter extends BaseAdapter {
    private List<LocationVO> list;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<LocationVO> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns LocationVO instead of Object, so click handlers can read the city without a cast.
     */
    @Override
    public LocationVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its text is replaced on every call so a scrolled-away city
        // never shows up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(list.get(position).getLocation());
        return convertView;
    }
}

/*
 * Shows a list of BuildingBean entries as two-line rows, name on top and address below, indexing
 * straight into the list it was given.
 */
package com.velrovel.community.main.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.bean.BuildingBean;

import java.util.List;

/**
 * 地址微调的小区/楼栋列表：每行显示小区名和地址。列表由调用方持有并原地修改。
 */
public class BuildingListAdapter extends BaseAdapter {
    private Context context;
    private List<BuildingBean> list;

    public BuildingListAdapter(Context context, List<BuildingBean> list) {
        this.context = context;
        // The caller's list itself is kept, so after changing it the caller must call
        // notifyDataSetChanged for the rows to update.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BuildingBean getItem(int position) {
        // The typed return lets click handlers take the BuildingBean without a cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BuildingBean building = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(building.getHome_name());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(building.getAddress());
        return convertView;
    }
}

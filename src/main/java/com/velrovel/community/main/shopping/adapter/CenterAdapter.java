/*
 * Shows each CenterBean's center name as a one-line row, reading directly from the list passed in.
 */
package com.velrovel.community.main.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.bean.CenterBean;

import java.util.List;

/**
 * 服务中心选择弹窗的列表：每行显示服务中心名称。
 */
public class CenterAdapter extends BaseAdapter {
    private Context context;
    private List<CenterBean> list;

    public CenterAdapter(Context context, List<CenterBean> list) {
        this.context = context;
        // The list is kept by reference, so later changes to it need notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CenterBean getItem(int position) {
        // Returns the typed bean so the selection handler can read it without casting.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getCenter_name());
        return convertView;
    }
}

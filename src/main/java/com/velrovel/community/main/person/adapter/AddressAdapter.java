/*
 * Lists shipping addresses in the platform two-line row: name and phone on the first line, the
 * address on the second.
 */
package com.velrovel.community.main.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.bean.AddressVO;

import java.util.List;

/**
 * 收货地址列表：每行显示收货人、电话和地址。
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressVO> list;

    public AddressAdapter(Context context, List<AddressVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        // getItem still needs a real list.
        return list == null ? 0 : list.size();
    }

    @Override
    public AddressVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // android.R.layout.simple_list_item_2 gives text1 and text2, which are filled below.
            // Name and phone are joined with two spaces.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AddressVO address = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(address.getName() + "  " + address.getTel());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(address.getAddress());
        return convertView;
    }
}

/*
 * Backs the room picker for a new visitor invitation. It uses the caller's OwnerRoomBean list by
 * reference and returns typed items.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.OwnerRoomBean;

import java.util.List;

/**
 * 新建访客邀请：选择房屋的下拉列表，每行显示小区名+房屋名
 */
public class NewInvitateAdapter extends BaseAdapter {
    private List<OwnerRoomBean> list;
    private LayoutInflater inflater;

    public NewInvitateAdapter(Context context, List<OwnerRoomBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns OwnerRoomBean so the selection listener can read the chosen room without a cast.
     */
    @Override
    public OwnerRoomBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates item_room_name only when no recycled row is offered. Otherwise it reuses
            // the row and overwrites its text.
            convertView = inflater.inflate(R.layout.item_room_name, parent, false);
        }
        // The row text joins the village name and the building name with no separator, so "A" and
        // "3-101" give "A3-101". A null part appears as the text "null".
        OwnerRoomBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_room_name)).setText(bean.getHome_name() + bean.getBuilding_name());
        return convertView;
    }
}

/*
 * Backs a building or room list. Each row shows the building text, and a row whose exist_sub is 1
 * gets a trailing arrow meaning it has children.
 */
package com.velrovel.community.main.my_community.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.RoomNumberVO;

import java.util.List;

/**
 * 楼栋/房间列表Adapter：每行显示楼栋或房间名称，有下级的行带箭头
 */
public class RoomAdapter extends BaseAdapter {
    private List<RoomNumberVO> list;
    private LayoutInflater inflater;

    public RoomAdapter(Context context, List<RoomNumberVO> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns RoomNumberVO so the click handler can check exist_sub and decide whether to go down
     * a level.
     */
    @Override
    public RoomNumberVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_room_name, parent, false);
        }
        // With exist_sub 1, "Block 3" shows as "Block 3  >". Any other value, including 0, shows
        // the name alone.
        RoomNumberVO vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_room_name)).setText(vo.getBuilding() + (vo.getExist_sub() == 1 ? "  >" : ""));
        return convertView;
    }
}

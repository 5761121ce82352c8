/*
 * Backs a list of VillageVO rows. Each row shows the village name and an address line. The list is
 * kept by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.velrovel.community.main.convenience_service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.VillageVO;

import java.util.List;

/**
 * 小区列表Adapter：每行显示小区名称和地址，列表由调用方持有并刷新
 */
public class VillageAdapter extends BaseAdapter {
    private List<VillageVO> list;
    private LayoutInflater inflater;

    public VillageAdapter(Context context, List<VillageVO> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The row id is only the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both text views are set again on every call so no stale
        // text remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_village_choose, parent, false);
        }
        VillageVO vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_village_name)).setText(vo.getHome_name());
        // The address falls back to home_desc when address is null. If both are null the row shows
        // "" rather than passing null.
        String address = vo.getAddress() != null ? vo.getAddress() : vo.getHome_desc();
        ((TextView) convertView.findViewById(R.id.tv_village_address)).setText(address == null ? "" : address);
        return convertView;
    }
}

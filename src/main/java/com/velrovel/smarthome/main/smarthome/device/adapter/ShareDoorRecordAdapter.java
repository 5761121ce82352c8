/*
 * List adapter for door-share records in which each row holds a nested MyListView of that record's
 * users, filled by a new DoorUserAdapter each time the row is bound.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.ShareDoorRecordBean;
import com.velrovel.smarthome.view.MyListView;

import java.util.List;

/**
 * 门锁分享记录：每条记录列出其被分享的用户（DoorUserAdapter，可删除）。
 */
public class ShareDoorRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ShareDoorRecordBean> list;

    public ShareDoorRecordAdapter(Context context, List<ShareDoorRecordBean> list) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.smarthome_adapter_share_door_record, parent, false);
        }
        // Only the users list is read from a record; the nested list's adapter is replaced on
        // every getView, recycled rows included.
        List<ShareDoorRecordBean.UsersBean> users = list.get(position).getUsers();
        // A null users list clears the nested adapter, so a recycled row does not keep the
        // previous record's users.
        if (users != null) {
            ((MyListView) convertView.findViewById(R.id.lv_users)).setAdapter(new DoorUserAdapter(context, users));
        } else {
            ((MyListView) convertView.findViewById(R.id.lv_users)).setAdapter(null);
        }
        return convertView;
    }
}

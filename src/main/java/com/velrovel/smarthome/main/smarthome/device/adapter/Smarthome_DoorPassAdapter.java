/*
 * Feeds a list view of door-lock password entries: each row shows an entry's name and a delete
 * area that hands the row's position back to the hosting password-management activity. Rows are
 * recycled through a ViewHolder kept in each view's tag. The adapter reads the caller's list
 * directly, so the list's current contents decide what is drawn.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorManagerPassActivity;

import java.util.List;

public class Smarthome_DoorPassAdapter extends BaseAdapter {

    /**
     * Backing list shared with the caller; getCount and getView read it live, so changes show once
     * the caller calls notifyDataSetChanged.
     */
    private List<UserDoorOpenBean.DataBean> list;
    private LayoutInflater mlayoutInflater;
    private Context context;


    public Smarthome_DoorPassAdapter(Context context, List<UserDoorOpenBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int item) {
        // Returns the position itself, not the entry; code that needs the bean must read the list.
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserDoorOpenBean.DataBean mDataBean = list.get(position);
        final ViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.smarthome_adapter_pass, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.tvName.setText(mDataBean.getName());

        // A new listener is set on every bind, so the captured position always matches the row now
        // shown; in any other host activity the tap does nothing.
        holder.linear_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Smarthome_DoorManagerPassActivity) {
                    Smarthome_DoorManagerPassActivity act = (Smarthome_DoorManagerPassActivity) context;
                    act.longClickDialog(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        LinearLayout linear_del;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvpassword);
            linear_del = (LinearLayout) view.findViewById(R.id.password_delete_relative);
        }
    }
}

/*
 * Binds a list of devices to rows that each have a name, a select checkbox and an on/off switch.
 * Each row's two states live in maps the caller supplies per position, keyed by device id. getView
 * reads those maps to set the widgets, and each widget's listener writes changes back into the
 * same maps and then redraws the list. The three lists are shared with the caller and must stay
 * parallel: index i of each map list belongs to list item i.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.view.CheckSwitchButton;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.util.List;
import java.util.Map;

/**选择设备的适配器*/

public class SelectDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<UserDeviceVO> list;
    /**
     * For each position, a map from device id to whether that row is selected; it must hold an
     * entry for the row's id, because getView unboxes the stored Boolean.
     */
    private List<Map<Integer,Boolean>> isSelectList;
    /**
     * Same shape as isSelectList, holding the on/off switch state instead.
     */
    private List<Map<Integer,Boolean>> isOpenList;
    private LayoutInflater inflater;

    public SelectDeviceAdapter(Context context,List<UserDeviceVO> list,List<Map<Integer,Boolean>> isSelectList,List<Map<Integer,Boolean>> isOpenList) {
        this.list = list;
        this.isSelectList = isSelectList;
        this.isOpenList = isOpenList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public UserDeviceVO getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.smarthome_activity_add_scene_device_item,null);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.mCheckSwithcButton = (CheckSwitchButton) convertView.findViewById(R.id.mCheckSwithcButton);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_device_name.setText(getItem(position).getDevice_name());
        // The listener captures this bind's position, and every bind replaces it, so a recycled
        // row writes into the map of the entry it now shows.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state in this position's map under the device id, then
                // notifyDataSetChanged rebinds the visible rows from the maps.
                isSelectList.get(position).put(getItem(position).getId(),isChecked);
                notifyDataSetChanged();
            }
        });
        holder.mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenList.get(position).put(getItem(position).getId(),isChecked);
                notifyDataSetChanged();
            }
        });
        // The listeners are attached before this call. When the recycled box differs from the
        // stored value, the new listener fires and writes the same value back before redrawing. If
        // the map has no entry for the id, unboxing throws NullPointerException.
        holder.cb_select.setChecked(isSelectList.get(position).get(getItem(position).getId()));
        holder.mCheckSwithcButton.setChecked(isOpenList.get(position).get(getItem(position).getId()));
        return convertView;
    }

    private class ViewHolder{
        public TextView tv_device_name;
        public CheckSwitchButton mCheckSwithcButton;
        public CheckBox cb_select;
    }
}

/*
 * Lists devices as rows with a name and a checkbox, and collects the checked devices in a set the
 * adapter owns. The on/off switch in the row layout is hidden. Selection lives only in
 * selectedDevices, so each bind restores the box from the set and the choice survives scrolling
 * and row recycling.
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**设置场景里面的添加设备列表*/

public class SettingDeviceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserDeviceVO> list;
    private Context context;
    /**
     * Membership follows UserDeviceVO's equals and hashCode, so two equal devices share one entry.
     * The set starts empty and changes only through the checkbox listener.
     */
    private Set<UserDeviceVO> selectedDevices = new HashSet<UserDeviceVO>();


    public SettingDeviceListAdapter(Context context, List<UserDeviceVO> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list =  list;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return list== null ?0:list.size();
    }

    @Override
    public UserDeviceVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.smarthome_activity_add_scene_device_item,null);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.mCheckSwithcButton = (CheckSwitchButton) convertView.findViewById(R.id.mCheckSwithcButton);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_device_name.setText(getItem(position).getDevice_name());
        // The listener replaces whatever a recycled row carried; the box shows and records the
        // selection of this row's device.
        final UserDeviceVO device = getItem(position);
        // Clearing the old listener first keeps setChecked from firing the previous device's
        // listener on a recycled row. Without it, that other device would be added to or removed
        // from the set.
        holder.cb_select.setOnCheckedChangeListener(null);
        holder.cb_select.setChecked(selectedDevices.contains(device));
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the set is updated and the list is not redrawn, since the box already shows
                // the new state.
                if (isChecked) {
                    selectedDevices.add(device);
                } else {
                    selectedDevices.remove(device);
                }
            }
        });
        // Hidden on every bind, because this layout, also used by SelectDeviceAdapter, includes
        // the switch.
        holder.mCheckSwithcButton.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder{
        public TextView tv_device_name;
        public CheckSwitchButton mCheckSwithcButton;
        public CheckBox cb_select;
    }
}

/*
 * Shows a fixed array of device type names, with each icon chosen only by row position and not by
 * the name text. getView reuses the row view and its ViewHolder, sets the name from the array,
 * then picks the icon from a chain of position checks. Reordering or inserting names in the array
 * therefore means changing those position checks as well, or names and icons will no longer match.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;

public class DeviceType1Adapter extends BaseAdapter {
    private Context context;
    private String[] list;
    private LayoutInflater mGroupInflater;

    public DeviceType1Adapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
        this.mGroupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count is the array length, so every array entry becomes one row.
        return list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder clickHolder;
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.adapter_device_type1_item, null);
            clickHolder = new ViewHolder(convertView);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (ViewHolder) convertView.getTag();
        }
        clickHolder.tv_device_type_name.setText(getItem(position));
        // Positions 0 to 5 each get a fixed icon, and positions 4 and 5 both get the socket icon;
        // any position from 6 up gets the nophoto placeholder. For example, with eight names, rows
        // 6 and 7 show the placeholder.
        if (position == 0) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_ac_control));
        } else if (position == 1) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_w_lamp));
        } else if (position == 2) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_h_alarm));
        } else if (position == 3) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_curtains));
        } else if (position == 4) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_socket));
        } else if (position == 5) {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_socket));
        } else {
            clickHolder.iv_device_type_icon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.nophoto));
        }

        return convertView;
    }

    /**
     * Holds the name and icon views of one row so a recycled row is filled without new lookups.
     */
    public static class ViewHolder {
        public TextView tv_device_type_name;
        public ImageView iv_device_type_icon;

        public ViewHolder(View rootView) {
            this.tv_device_type_name = (TextView) rootView
                    .findViewById(R.id.tv_device_type_name);
            this.iv_device_type_icon = (ImageView) rootView
                    .findViewById(R.id.iv_device_type_icon);
        }
    }

}

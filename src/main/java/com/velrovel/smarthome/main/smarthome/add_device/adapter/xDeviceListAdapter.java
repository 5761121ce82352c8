/*
 * Shows DevInfo entries as rows of smarthome_item_devlist, each with the device id, an online or
 * offline label and a fixed product icon. Rows are recycled through an ItemHolder kept in the view
 * tag. Any exception during binding is printed, and the row is still returned.
 */
package com.velrovel.smarthome.main.smarthome.add_device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.vo.DevInfo;
import com.velrovel.smarthome.vo.ItemHolder;

import java.util.List;

public class xDeviceListAdapter extends BaseAdapter {

    /**
     * Public and read on every getCount and getView; a null list gives zero rows.
     */
    public List<DevInfo> DataSource;
    private Context context;
    private LayoutInflater mGroupInflater;

    public xDeviceListAdapter(Context c, List<DevInfo> DataSourceList) {
        this.context = c;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.DataSource = DataSourceList;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (DataSource != null) {
            count = DataSource.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so item data must come from DataSource by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = mGroupInflater.inflate(
                        R.layout.smarthome_item_devlist, null);
                holder = new ItemHolder();
                // The row is inflated with no parent, so layout params that fill the width and
                // wrap the height are set here for the ListView.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                // The tag holds this same holder object, so fields filled in after setTag are
                // still there when the row is recycled.
                convertView.setTag(holder);
                holder.subtitleText = (TextView) convertView
                        .findViewById(R.id.devname_text);
                holder.iconImage = (ImageView) convertView
                        .findViewById(R.id.lan_device_image);
                holder.valueText = (TextView) convertView.findViewById(R.id.device_state);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            DevInfo info = null;
            if (DataSource != null) {
                info = DataSource.get(position);
            }
            if (info != null && holder != null) {
                holder.subtitleText.setText(info.getDevid());
                // Only a status of 2 reads 在线; every other value, including 0, reads 不在线.
                holder.valueText.setText(2 == info.getStats() ? "在线" : "不在线");
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_image_product));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}

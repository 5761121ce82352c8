/*
 * Binds a list of discovered devices to rows of item_searchdevicelist. Each row shows the device
 * id, whether that id is already among the ids in listOld, and the device's IP when its services
 * carry device info. Rows are recycled through a ViewHolder kept in the view tag, so the shown
 * texts are rewritten on each bind.
 */
package com.velrovel.smarthome.main.smarthome.add_device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceListBean;

import java.util.List;

public class DeviceListViewAdapter extends BaseAdapter {

    /**
     * Public and read afresh on every getCount and getView, so a caller may replace or change it
     * and then refresh the list.
     */
    public List<DeviceListBean.DevicesBean> dataSource;
    /**
     * Ids of devices already added. A row reads 已添加 when its id is in this list and 新设备 otherwise.
     */
    public List<String> listOld;
    private Context context;
    private LayoutInflater mGroupInflater;

    public DeviceListViewAdapter(Context c, List<DeviceListBean.DevicesBean> DataSourceList, List<String> listOld) {
        this.context = c;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = DataSourceList;
        this.listOld = listOld;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        int count = 0;
        if (dataSource != null) {
            count = dataSource.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the device bean; the data comes from dataSource by
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and the row is returned as far as it was filled.
        try {
            ViewHolder holder = null;
            // Inflates a row and builds its holder only when there is nothing to recycle; a
            // recycled row reuses the holder from its tag.
            if (convertView == null) {
                convertView = mGroupInflater.inflate(
                        R.layout.item_searchdevicelist, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceListBean.DevicesBean devInfo = dataSource.get(position);
            if (devInfo != null) {
                String device_id = devInfo.getDevice_id();

                holder.tv_scan_content.setText("设备ID：" + device_id);

                if (!listOld.contains(device_id)) {
                    holder.tv_new_device.setText("新设备");
                } else {
                    holder.tv_new_device.setText("已添加");
                }

                DeviceListBean.DevicesBean.ServicesBean services = devInfo.getServices();
                // The IP text is cleared first and set only when services and device info exist.
                holder.tv_ip.setText("");
                if (services != null && services.getDevice_info() != null) {
                    String ip = services.getDevice_info().getIp();//本地IP
                    holder.tv_ip.setText("IP：" + ip);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Looks up the row's views once, when the row is created. tv_version, iv_more and linear_scan
     * are found here but are not written by getView.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_scan_content, tv_ip, tv_version, tv_new_device;
        public ImageView iv_more;
        public RelativeLayout linear_scan;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            tv_scan_content = (TextView) rootView.findViewById(R.id.tv_scan_content);
            tv_ip = (TextView) rootView.findViewById(R.id.tv_ip);
            iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
            tv_version = (TextView) rootView.findViewById(R.id.tv_version);
            tv_new_device = (TextView) rootView.findViewById(R.id.tv_new_device);
            linear_scan = (RelativeLayout) rootView.findViewById(R.id.linear_scan);

        }
    }
}

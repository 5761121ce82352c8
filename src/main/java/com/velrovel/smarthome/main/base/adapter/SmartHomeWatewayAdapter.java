/*
 * Lists the child devices of a smart gateway, each with a name and an icon picked by its numeric
 * type code. The constructor copies only devices flagged for display into a private list. Every
 * count, item lookup and row bind works on that filtered list, so positions never refer to the
 * caller's original list.
 */
package com.velrovel.smarthome.main.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.calmeVik.exutil.GateWayKey;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeWatewayAdapter extends BaseAdapter {

    /**
     * An owned copy, filled only in the constructor, so later changes to the caller's list do not
     * show here.
     */
    private List<DeviceBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater mGroupInflater;


    public SmartHomeWatewayAdapter(Context context, List<DeviceBean> list) {
        this.context = context;
        // Keeps only devices whose is_show is the string "true", and getIs_show must be non-null.
        // For example, three devices flagged "true", "false", "true" give a count of two.
        for(DeviceBean deviceBean :list){
            if(deviceBean.getIs_show().equals("true")){
                this.list.add(deviceBean);
            }
        }
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.mGroupInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.list.size();
    }

    public DeviceBean getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SmartHomeWatewayAdapter.ViewHolder holder = null;
        // A new row is inflated without a parent and gets its ViewHolder as its tag; a recycled
        // row reuses the holder already stored there.
        if(convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.adapter_smarthome_gateway_son_item, (ViewGroup)null);
            holder = new SmartHomeWatewayAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SmartHomeWatewayAdapter.ViewHolder)convertView.getTag();
        }

        DeviceBean deviceBean = getItem(position);

        // The type code must parse as an int, or NumberFormatException ends the bind.
        int type_code = Integer.parseInt(deviceBean.getType_code());
        holder.tv_smarthome_gateway_son_device_name.setText(deviceBean.getDeviceName());
        // Six GateWayKey codes have their own icon; any other code shows the generic no-photo
        // drawable.
        if(type_code == GateWayKey.H_ALARM){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_smart_h_alarm));
        }else if(type_code == GateWayKey.SOCKET){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_smart_home_socket));
        }else if(type_code == GateWayKey.CURTAINS){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_smart_curtains));
        }else if(type_code == GateWayKey.W_LAMP){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_smart_w_lamp));
        }else if(type_code == GateWayKey.AC_CONTROL){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_smart_ac_control));
        }else if(type_code == GateWayKey.TV_CONTROL){
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_smart_tv_control));
        }else{
            holder.iv_device_manage_image.setImageDrawable(context.getResources().getDrawable(R.drawable.nophoto));
        }

        return convertView;
    }
    public static class ViewHolder {
        public  TextView tv_smarthome_gateway_son_status;
        public  TextView tv_smarthome_gateway_son_device_name;
        public ImageView iv_device_manage_image;

        /**
         * Views are looked up once, when the row is inflated, and the holder is then kept in the
         * view's tag.
         */
        public ViewHolder(View rootView) {
            this.tv_smarthome_gateway_son_status = (TextView) rootView.findViewById(R.id.tv_smarthome_gateway_son_status);
            this.tv_smarthome_gateway_son_device_name = (TextView) rootView.findViewById(R.id.tv_smarthome_gateway_son_device_name);
            this.iv_device_manage_image = (ImageView) rootView.findViewById(R.id.iv_device_manage_image);
        }
    }
}

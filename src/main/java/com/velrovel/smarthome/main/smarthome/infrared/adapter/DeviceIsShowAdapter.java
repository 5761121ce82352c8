/*
 * Lists sub-devices with a name, a type icon, and one of two buttons that depends on whether the
 * device is marked as shown. The buttons do not change any data themselves: they pass the
 * DeviceBean and its position to the RemoveBack or AddBack callback supplied by the caller. The
 * caller can then update the list through addItem or removeItem, which change the list and refresh
 * the view. The list given to the constructor is used directly, so changes the caller makes to it
 * appear after the next notifyDataSetChanged.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.calmeVik.exutil.GateWayKey;

import java.util.List;

public class DeviceIsShowAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBean> list;
    private LayoutInflater mGroupInflater;
    private AddBack addBack;
    private RemoveBack removeBack;

    public DeviceIsShowAdapter(Context context, List<DeviceBean> list, RemoveBack removeBack,AddBack addBack) {
        this.context = context;
        this.list = list;
        this.mGroupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.removeBack = removeBack;
        this.addBack = addBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceBean getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Appends to the list the caller passed in, so the caller's list grows too, and then redraws
     * the rows.
     */
    public void addItem(DeviceBean deviceBean){
        list.add(deviceBean);
        notifyDataSetChanged();
    }
    
    /**
     * The position must be between 0 and size minus 1, or List.remove throws
     * IndexOutOfBoundsException. Later rows shift down by one, so positions captured by earlier
     * getView calls only match again after the redraw.
     */
    public void removeItem(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder clickHolder;
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.adapter_son_device_show_item, null);
            clickHolder = new ViewHolder(convertView);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (ViewHolder) convertView
                    .getTag();
        }

        final DeviceBean deviceBean = getItem(position);
        clickHolder.tv_device_name.setText(deviceBean.getDeviceName());
        // The flag is compared with the exact string "true", so values such as "TRUE" or "1" count
        // as hidden; the flag must not be null, or equals would throw.
        if (deviceBean.getIs_show().equals("true")) {
            // A shown device offers only the hide button and a hidden one only the show button, so
            // exactly one of the two is visible in each row.
            clickHolder.btn_gone_device.setVisibility(View.VISIBLE);
            clickHolder.btn_show_device.setVisibility(View.GONE);
        } else {
            clickHolder.btn_gone_device.setVisibility(View.GONE);
            clickHolder.btn_show_device.setVisibility(View.VISIBLE);
        }
        
        // The type code is stored as text and must be numeric, because Integer.parseInt throws
        // NumberFormatException on anything else.
        int type_code = Integer.parseInt(getItem(position).getType_code());
        // The code is matched against GateWayKey constants; any code not listed falls through to
        // the nophoto placeholder.
        if (type_code==GateWayKey.H_ALARM) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_h_alarm));
        }else if (type_code==GateWayKey.SOCKET) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_socket));
        }else if (type_code==GateWayKey.CURTAINS) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_curtains));
        }else if (type_code==GateWayKey.W_LAMP) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_w_lamp));
        }else if (type_code==GateWayKey.AC_CONTROL) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_ac_control));
        }else if (type_code==GateWayKey.TV_CONTROL) {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_smart_tv_control));
        }else {
            clickHolder.iv_device_type.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.nophoto));
        }
        
        // Both listeners are rebound on every getView and capture this call's bean and position,
        // so a recycled row never reports the item it showed before.
        clickHolder.btn_gone_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed on so the callback can give it to removeItem or look the
                // item up in the list.
                removeBack.removeBack(deviceBean,position);
            }
        });
        
        clickHolder.btn_show_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBack.addBack(deviceBean,position);
            }
        });
        
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_device_name;
        public ImageView iv_device_type;
        public ImageView iv_edit_device_name;
        public Button btn_gone_device;
        public Button btn_show_device;

        public ViewHolder(View rootView) {
            this.tv_device_name = (TextView) rootView.findViewById(R.id.tv_device_name);
            this.iv_device_type = (ImageView) rootView.findViewById(R.id.iv_device_type);
            this.iv_edit_device_name = (ImageView) rootView.findViewById(R.id.iv_edit_device_name);
            this.btn_gone_device = (Button) rootView.findViewById(R.id.btn_gone_device);
            this.btn_show_device = (Button) rootView.findViewById(R.id.btn_show_device);
        }
    }
    
    /**
     * Called when the hide button is tapped; the adapter's list is left unchanged unless the
     * implementer changes it.
     */
    public interface RemoveBack{
        void removeBack(DeviceBean deviceBean,int position);
    }
    /**
     * Called when the show button is tapped; as with RemoveBack, any change to the data is up to
     * the implementer.
     */
    public interface AddBack{
        void addBack(DeviceBean deviceBean,int position);
    }
}

/*
 * Lists the sub-devices of a gateway, showing each one's name and either a command description or
 * a sensor reading. The icon is chosen by the string in deviceUid: "1" and "2" get the light and
 * socket icons. "5" with type code 18 gets a monitor icon plus the temperature and humidity parsed
 * from the command JSON. Every other case hides the rl_light block. The rl_light block is made
 * visible again on each bind before this choice, so recycled rows start shown.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.SubDeviceBean;

import java.util.List;

public class SubDeviceAdapter extends BaseAdapter {
    private static final String TAG = "SubDeviceAdapter";

    private String status = "";
    public void setStatus(String status){
        // Joining with an empty string turns a null argument into the text "null".
        this.status = status+"";
    }
    private LayoutInflater inflater;
    private List<SubDeviceBean> mList;
    private Context mContext;
    public SubDeviceAdapter(Context context, List<SubDeviceBean> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Both branches return size(), so an empty list gives 0 and a null list throws.
        return mList.size()==0?0:mList.size();
    }

    @Override
    public SubDeviceBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the row's root view are
            // not applied.
            convertView = inflater.inflate(R.layout.item_subdevice_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SubDeviceBean subDeviceBean = mList.get(position);
        // A null entry skips all binding, leaving a recycled view's earlier contents in place.
        if (subDeviceBean!=null){
            String deviceName = subDeviceBean.getDeviceName();
            String deviceUid = subDeviceBean.getDeviceUid();
            int typeCode = subDeviceBean.getType_code();
            String comandDesc = subDeviceBean.getComandDesc();

            // Colour-value commands are not shown as text. In that case the attribute text is
            // cleared.
            if (comandDesc!=null && !comandDesc.equals("灯RGB颜色值") && !comandDesc.equals("灯光颜色值")){
                viewHolder.tv_light_attr.setText(comandDesc);
            }else{
                viewHolder.tv_light_attr.setText("");
            }
            viewHolder.tv_light.setText(deviceName);
            viewHolder.rl_light.setVisibility(View.VISIBLE);
            // deviceUid must not be null, or this equals call throws a NullPointerException.
            if (deviceUid.equals("1")){//灯
                viewHolder.iv_light.setImageResource(R.drawable.icon_demo_light);

            }else if (deviceUid.equals("2")){//插座
                viewHolder.iv_light.setImageResource(R.drawable.icon_demo_socket);
            } else if(deviceUid.equals("3")){
                    viewHolder.rl_light.setVisibility(View.GONE);
            }else if(deviceUid.equals("4")){
                    viewHolder.rl_light.setVisibility(View.GONE);
            } else if(deviceUid.equals("5")){//环境传感器
                // Only type code 18 counts as the environment sensor; other "5" devices have their
                // row content hidden.
                if (subDeviceBean.getType_code()==18){
                    try {
                        viewHolder.iv_light.setImageResource(R.drawable.icon_demo_monitor);
                        // For a command of {"temperature":"25","humidity":"60"} the text becomes
                        // 温度:25℃ 湿度:60%. A missing key prints as null, and a parse failure is
                        // swallowed, leaving the description set above.
                        JSONObject comand = JSONObject.parseObject(subDeviceBean.getComand());
                        if (comand!=null){
                            String temperature = comand.getString("temperature");
                            String humidity = comand.getString("humidity");
                            viewHolder.tv_light_attr.setText("温度:" + temperature + "℃ 湿度:" + humidity+"%");
                        }
                    }catch (Exception e){

                    }
                }else{
                    viewHolder.rl_light.setVisibility(View.GONE);
                }
            }else{
                viewHolder.rl_light.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView iv_light;
        public TextView tv_light;
        public ImageView iv_more;
        public TextView tv_light_attr;
        public RelativeLayout rl_light;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_light = rootView.findViewById(R.id.iv_light);
            this.tv_light = rootView.findViewById(R.id.tv_light);
            this.iv_more = rootView.findViewById(R.id.iv_more);
            this.tv_light_attr = rootView.findViewById(R.id.tv_light_attr);
            this.rl_light = rootView.findViewById(R.id.rl_light);
        }

    }
}

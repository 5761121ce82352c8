/*
 * Renders a timeline of security device log entries. Each row's look is picked from a flag in the
 * static DeviceInfoActivity.map, keyed by the row's position and the entry's created time. A false
 * flag draws a full date header (day, month, weekday) with the recent-record dot and a device_bg
 * coloured log line. A true flag, or no entry at all, draws a compact row with a short connector
 * and the earlier-record dot. getView only reads the map, so it must be filled before the list is
 * drawn.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.util.TransitionTime;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceInfoBean;
import com.velrovel.smarthome.main.smarthome.device.alarm.DeviceInfoActivity;

import java.util.List;

/**
 * 安防设备信息记录Adapter
 */

public class DeviceInfoAdapter extends BaseAdapter{
    /**
     * DeviceInfoBean列表
     * 信息记录列表
     */
    private List<DeviceInfoBean> list ;
    /**
     * 上下文
     */
    private Context con;
    /**
     * 布局填充器
     */
    private LayoutInflater mlayoutInflater;
    public DeviceInfoAdapter (Context context,List<DeviceInfoBean> list){
        this.con = context;
        this.list = list;
        mlayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the DeviceInfoBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfoBean model = list.get(position);
        ViewHolder holder;

        if(convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.smarthome_activity_alarm_deviceinfo_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The key is built with int + long arithmetic before the string join, so position 2 with
        // created time 1000 gives the key "1002", not "21000".
        if (DeviceInfoActivity.map.containsKey(position+model.getCreatedTime()+"")){
            // The stored Boolean is unboxed here; true selects the compact row, with the header
            // views hidden and the short connector shown.
            if( DeviceInfoActivity.map.get(position+model.getCreatedTime()+"")){
                holder.vSpace.setVisibility(View.GONE);
                holder.ivLoneLine.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.GONE);
                holder.tvMonth.setVisibility(View.GONE);
                holder.tvWeek.setVisibility(View.GONE);
                holder.ivShortLine.setVisibility(View.VISIBLE);
                holder.ivTimeDot.setBackgroundResource(R.drawable.icon_before_record);
                holder.tvLog.setTextColor(con.getResources().getColor(R.color.list_item_tv_color));
            }else {
                holder.vSpace.setVisibility(View.VISIBLE);
                // The long connector above the date header is hidden on the first row, which has
                // nothing above it.
                if (position != 0){
                    holder.ivLoneLine.setVisibility(View.VISIBLE);
                }else {
                    holder.ivLoneLine.setVisibility(View.GONE);
                }
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvMonth.setVisibility(View.VISIBLE);
                holder.tvWeek.setVisibility(View.VISIBLE);
                holder.ivShortLine.setVisibility(View.GONE);
                holder.ivTimeDot.setBackgroundResource(R.drawable.icon_lately_record);
                holder.tvLog.setTextColor(con.getResources().getColor(R.color.device_bg));
                // Only header rows fill the day, month and weekday views; compact rows hide them
                // instead of clearing them.
                changeTime(holder,model.getCreatedTime());
            }
        }else {
            // Entries missing from the map get the same compact look as a true flag; every view is
            // set in each branch, so recycled rows carry no state over.
            holder.vSpace.setVisibility(View.GONE);
            holder.ivLoneLine.setVisibility(View.GONE);
            holder.tvDay.setVisibility(View.GONE);
            holder.tvMonth.setVisibility(View.GONE);
            holder.tvWeek.setVisibility(View.GONE);
            holder.ivShortLine.setVisibility(View.VISIBLE);
            holder.ivTimeDot.setBackgroundResource(R.drawable.icon_before_record);
            holder.tvLog.setTextColor(con.getResources().getColor(R.color.list_item_tv_color));
        }
        try {
            // The created time plus one is formatted as HH:mm:ss and the message is appended
            // directly after it; if formatting throws, the text is left unchanged.
            holder.tvLog.setText(TransitionTime.convert((model.getCreatedTime()+1)+"","HH:mm:ss")+model.getMsgContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
    /**
     * Formats the time as "MM-dd" and splits it on the dash: for "03-07" the day view gets "07"
     * and the month view gets 3 followed by 月, because parseInt drops the leading zero. The
     * weekday comes from TransitionTime.DateToWeek, and any exception is printed and leaves the
     * views as they were.
     */
    public void changeTime(ViewHolder holder,long time){
        try {
            String dateTime = TransitionTime.convert(time+"","MM-dd");
            String[] dateTimeList = dateTime.split("-");
            holder.tvDay.setText(dateTimeList[1]);
            holder.tvMonth.setText(Integer.parseInt(dateTimeList[0])+"月");
            holder.tvWeek.setText(TransitionTime.DateToWeek(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static class ViewHolder {
        View vSpace;
        ImageView ivLoneLine;
        TextView tvDay;
        TextView tvMonth;
        TextView tvWeek;
        ImageView ivShortLine;
        ImageView ivTimeDot;
        TextView tvLog;



        public ViewHolder(View rootView) {
            this.vSpace = rootView.findViewById(R.id.device_space);
            this.ivLoneLine = (ImageView) rootView.findViewById(R.id.device_long);
            this.tvDay = (TextView) rootView.findViewById(R.id.device_day);
            this.tvMonth = (TextView) rootView.findViewById(R.id.device_month);
            this.tvWeek = (TextView) rootView.findViewById(R.id.device_week);

            this.ivShortLine = (ImageView) rootView.findViewById(R.id.device_short_line);
            this.ivTimeDot = (ImageView) rootView.findViewById(R.id.device_dot);
            this.tvLog = (TextView) rootView.findViewById(R.id.device_info);

        }
    }
}

/*
 * Binds recorded-video entries to list rows. Each row shows a time title and a date, both cut out
 * of the record's filename. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.velrovel.smarthome.main.smarthome.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.eventbus.HistoryBus;

import java.util.List;

public class Smarthome_HistoryAdapter extends BaseAdapter {

    public Context con;
    private LayoutInflater mlayoutInflater;
    private List<HistoryBus.GetVideoRecordBean> list;
    public Smarthome_HistoryAdapter(Context con, List<HistoryBus.GetVideoRecordBean> list) {

        this.con = con;
        this.list = list;
        mlayoutInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the record; callers that need the record read it from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        HistoryBus.GetVideoRecordBean data = list.get(position);
        // A recycled row already carries its ViewHolder as a tag; only new rows are inflated and
        // tagged.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {

            //加载item渲染的布局
            convertView = mlayoutInflater.inflate(R.layout.adapter_historylayout, parent, false);
            holder = new ViewHolder(convertView);
            //保存ViewHolder
            convertView.setTag(holder);

        }

        // Both text views are filled from the two parts of the parsed filename.
        String[] strings = getArray(data.getFilename());

        holder.tvTitle.setText(strings[0]);
        holder.tvTime.setText(strings[1]);



        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        public ViewHolder(View itemView) {
            tvTime = (TextView) itemView.findViewById(R.id.tv_history_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_history_name);
        }
    }

/**
 * The part before the first '.' is taken, and its last 12 characters are read as yyyyMMddHHmm. So
 * a name ending in YYYYMMDDhhmm.ext gives "hh:mm" plus a fixed suffix as the title and
 * "YYYY-MM-DD" as the date. Names shorter than 16 characters leave both parts null, which shows as
 * empty text.
 */
private String[] getArray(String file_name){
    String[] array = new String[2];
    try {
        if (file_name.length() >= 16) {
            int index = file_name.indexOf(".");
            String substring_s = file_name.substring(0, index);
            int length = substring_s.length();
            String substring_ss = substring_s.substring(length - 12, length);

            String substr_year = substring_ss.substring(0, 4);
            String substr_moon = substring_ss.substring(4, 6);
            String substr_day = substring_ss.substring(6, 8);
            String substr_hour = substring_ss.substring(8, 10);
            String substr_minute = substring_ss.substring(10, 12);

            array[0] = substr_hour + ":" + substr_minute + "  定时录像";
            array[1] = substr_year + "-" + substr_moon + "-" + substr_day;

        }
    }catch (Exception e){
        array[0] = "时间格式错误";
        array[1] = "时间格式错误";
        e.printStackTrace();
    }

    return array;
}

}

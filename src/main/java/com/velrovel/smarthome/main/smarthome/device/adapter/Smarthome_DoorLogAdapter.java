/*
 * Renders a door-open history as a timeline. Each row shows a date, a dot and a line of text built
 * from who opened the door, at what time and by which means. dealTome groups neighbouring rows: an
 * entry within 24 hours of the one above it gets a compact row with a short line, plain text
 * colour, the history icon and no date. Any other entry starts a new block with its date, red text
 * and the latest-news icon. Position 0 always starts a block, and grouping compares neighbours
 * only, so it relies on the caller's ordering.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorLogBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Smarthome_DoorLogAdapter extends BaseAdapter
{

    private List<UserDoorLogBean> list;
    private Context con;
    private LayoutInflater mlayoutInflater;

    public Smarthome_DoorLogAdapter(Context con, List<UserDoorLogBean> list)
    {
        this.list = list;
        this.con = con;
        mlayoutInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int item)
    {
        // Returns the position as an Integer, not the log entry.
        return item;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        UserDoorLogBean bean = list.get(position);

        ViewHolder holder;
        if (view != null)
        {
            holder = (ViewHolder) view.getTag();
        } else
        {
            view = mlayoutInflater.inflate(R.layout.smarthome_adapter_blurtooth_log, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // Position 0 has no previous entry for dealTome to read at position - 1, so it is always
        // drawn as the start of a block.
        if (position != 0)
        {

            if (dealTome(position))
            {
                holder.ivSpace.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.GONE);
                holder.ivLongLine.setVisibility(View.GONE);
                holder.ivShortLine.setVisibility(View.VISIBLE);

                holder.tvInfo.setTextColor(con.getResources().getColor(R.color.list_item_tv_color));
                holder.ivLogDot.setBackgroundResource(R.drawable.icon_history_message);
            } else
            {
                holder.ivSpace.setVisibility(View.VISIBLE);
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.ivLongLine.setVisibility(View.VISIBLE);
                holder.ivShortLine.setVisibility(View.GONE);

                holder.tvInfo.setTextColor(con.getResources().getColor(R.color.log_red_color));
                holder.ivLogDot.setBackgroundResource(R.drawable.icon_latest_news);

                // These later calls override the VISIBLE set above, so neither line shows on a
                // block-starting row. The compact branch shows only the short line.
                holder.ivShortLine.setVisibility(View.GONE);
                holder.ivLongLine.setVisibility(View.GONE);
            }
        } else
        {
            holder.ivSpace.setVisibility(View.VISIBLE);
            holder.tvDay.setVisibility(View.VISIBLE);
            holder.ivLongLine.setVisibility(View.VISIBLE);
            holder.ivShortLine.setVisibility(View.GONE);

            holder.tvInfo.setTextColor(con.getResources().getColor(R.color.log_red_color));
            holder.ivLogDot.setBackgroundResource(R.drawable.icon_latest_news);

            holder.ivShortLine.setVisibility(View.GONE);
            holder.ivLongLine.setVisibility(View.GONE);
        }


        String name = bean.getName();
        String detailLog;
        // A null or empty name shows 未知 (unknown). Three spaces separate each part of the text.
        if (name == null || name.equals(""))
        {
            detailLog = "未知   ";
        } else
        {
            detailLog = name + "   ";
        }

        // open_time is read as milliseconds since the epoch and formatted in the device's default
        // time zone. The formatters are created on every bind.
        long time = bean.getOpen_time();
        Date d = new Date(time);
        SimpleDateFormat sDay = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sTime = new SimpleDateFormat("HH:mm:ss");
        holder.tvDay.setText(sDay.format(d));
        // Example: name Guest, opened at 08:15:30 with type "01", gives Guest   08:15:30   用指纹开门.
        detailLog += (sTime.format(d) + "   ");

        String openWay = bean.getOpen_type();

        // "01" shows the fingerprint text and "02" the password text. Any other value, including
        // null, falls through to the door-card text.
        if (openWay != null && openWay.equals("01"))
        {
            detailLog += "用指纹开门";
        } else if (openWay != null && openWay.equals("02"))
        {
            detailLog += "用密码开门";
        } else
        {
            detailLog += "用门卡开门";
        }

        holder.tvInfo.setText(detailLog);
        return view;
    }

    /**
     * 处理当前与上一个时间是否在一天内
     */
    private boolean dealTome(int position)
    {

        // The absolute difference makes either list order work. The threshold is 86,400,000 ms, a
        // rolling 24 hours rather than a calendar day. Entries at 23:00 and 01:00 the next morning
        // are 2 hours apart, so this returns true, and the second row shows no date even though
        // the date changed.
        long time1 = list.get(position - 1).getOpen_time();
        long time2 = list.get(position).getOpen_time();
        long time = time2 - time1;

        if (Math.abs(time) <= 24 * 60 * 60 * 1000)
        {
            return true;
        }

        return false;
    }

    static class ViewHolder
    {
        /**
         * A plain View, not an ImageView, used only for spacing above a new block.
         */
        private View ivSpace;
        private TextView tvDay;
        private ImageView ivLongLine;
        private ImageView ivShortLine;
        private ImageView ivLogDot;
        private TextView tvInfo;

        public ViewHolder(View view)
        {
            ivSpace = view.findViewById(R.id.log_space);
            ivLongLine = (ImageView) view.findViewById(R.id.log_long_line);
            tvDay = (TextView) view.findViewById(R.id.log_day);
            ivShortLine = (ImageView) view.findViewById(R.id.log_short_line);
            ivLogDot = (ImageView) view.findViewById(R.id.log_dot);
            tvInfo = (TextView) view.findViewById(R.id.log_info);

        }
    }

}

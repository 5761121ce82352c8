/*
 * Binds a list of AlarmBean records to the rows of an AdapterView and reuses each row's view
 * holder, so recycled rows skip looking up their child views again. getView picks the two images
 * and whether the detail text shows, first from the record's valid flag and then from its status,
 * and then fills the text fields from the same record. The list is held by reference, so the
 * caller must call notifyDataSetChanged after changing it.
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
import com.velrovel.smarthome.bean.AlarmBean;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    public Context        con;
    private List<AlarmBean> list;
    private LayoutInflater mlayoutInflater;

    public AlarmAdapter(Context con, List<AlarmBean> list) {
        this.con = con;
        this.list = list;
        mlayoutInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the AlarmBean, so a caller that wants the
        // record must index the list itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlarmBean indoobean = list.get(i);
        final ViewHolder holder;
        // A recycled row already carries its holder as its tag, which was set when it was inflated
        // below, so only a new row is inflated and has its children looked up.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mlayoutInflater.inflate(R.layout.smarthome_activity_alarm_alarm_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // A valid flag of 1 wins over status: the row gets the cancelled images whatever its
        // status is, and the detail text is hidden.
        if (indoobean.getValid() == 1) {

            holder.ivSeal.setBackgroundResource(R.drawable.icon_already_cancel);
            holder.ivAlarmType.setBackgroundResource(R.drawable.icon_cancel);
            holder.dealDetail.setVisibility(View.GONE);
        } else {
            // For any other valid value, status 0 or 1 hides the detail text and any other status,
            // such as 2, shows it. Each branch sets both images and the visibility, so a recycled
            // row keeps none of them from its earlier record.
            if (indoobean.getStatus() == 0) {
                holder.ivSeal.setBackgroundResource(R.drawable.icon_not_imagineword);
                holder.ivAlarmType.setBackgroundResource(R.drawable.icon_not_alertness);
                holder.dealDetail.setVisibility(View.GONE);
            } else if (indoobean.getStatus() == 1) {
                holder.ivSeal.setBackgroundResource(R.drawable.icon_imagineword);
                holder.ivAlarmType.setBackgroundResource(R.drawable.icon_cancel);
                holder.dealDetail.setVisibility(View.GONE);
            } else {
                holder.ivSeal.setBackgroundResource(R.drawable.icon_already_dinish);
                holder.ivAlarmType.setBackgroundResource(R.drawable.icon_alertness);
                holder.dealDetail.setVisibility(View.VISIBLE);
            }

        }
        // The text fields are overwritten on every bind, and that includes the detail text even
        // while it is hidden.
        holder.ivSeal.setVisibility(View.VISIBLE);
        holder.tvTttle.setText(indoobean.getDevice_name());
        holder.tvText.setText(indoobean.getMsg_content());
        holder.tvTime.setText(indoobean.getCreated_time());
        holder.dealDetail.setText(indoobean.getRec_name());
        holder.alarm_deal_time.setText(indoobean.getUp_time());
        return view;
    }

    class ViewHolder {
        public ImageView ivAlarmType, ivSeal;
        public TextView tvTttle, tvText, tvTime, dealDetail, alarm_deal_time;

        public ViewHolder(View view) {
            ivAlarmType = (ImageView) view.findViewById(R.id.alarm_type);
            tvTttle = (TextView) view.findViewById(R.id.alarm_alarm_text);
            tvText = (TextView) view.findViewById(R.id.alarm_alarm_text_text);
            tvTime = (TextView) view.findViewById(R.id.alarm_alarm_time);
            ivSeal = (ImageView) view.findViewById(R.id.alarm_alarm_seal);
            dealDetail = (TextView) view.findViewById(R.id.alarm_deal_data);
            alarm_deal_time = (TextView) view.findViewById(R.id.alarm_deal_time);
        }
    }

}

/*
 * Feeds a list of alarm records, where each row shows the first image of a record and its creation
 * time. Images load through Glide into the row's image view, and the created-time string is parsed
 * and reformatted through DataUitls. Rows are recycled by keeping a ViewHolder in each row view's
 * tag, so the layout is inflated only when no recycled view is passed in. The list given to the
 * constructor is read directly by getCount, getItem and getView.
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

import com.bumptech.glide.Glide;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmRecordBean;
import com.velrovel.smarthome.utils.DataUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警记录Adapter
 */

public class AlarmRecordAdapter extends BaseAdapter {
    /**
     * 预警记录列表
     */
    private List<AlarmRecordBean> alarmRecordBeanList = new ArrayList<>();
    /**
     * Context
     */
    public Context act;
    /**
     * 网关UID
     */
    private String gateway_uid;
    /**
     * 布局填充器
     */
    private LayoutInflater mlayoutInflater;

    /**
     * @param context 上下文
     * @param alarmRecordBeans 预警记录列表
     */
    public AlarmRecordAdapter(Context context, List<AlarmRecordBean> alarmRecordBeans) {
        this.act = context;
        // The caller's list is stored by reference and not copied, so later changes to it show on
        // the next redraw; it must not be null, since getCount calls size() on it.
        this.alarmRecordBeanList = alarmRecordBeans;
        mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return alarmRecordBeanList.size();
    }

    @Override
    public AlarmRecordBean getItem(int item) {
        return alarmRecordBeanList.get(item);
    }

    @Override
    public long getItemId(int id) {
        // Row ids are the positions, so an item's id changes when items before it are added or
        // removed.
        return id;
    }

    /**
     * Context.getDrawable, used below for the fallback image, exists only from API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.adapter_alarm_record_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        List<AlarmRecordBean.Images> imagePath = getItem(position).getImgs();

        if (imagePath != null && imagePath.size() > 0) {
            Glide.with(act)
                    .load((imagePath.get(0)).getAbs_path())
                    .placeholder(R.drawable.nophoto)
                    .error(R.drawable.nophoto)
                    .into(holder.iv_alarm_record);

        } else {
            // Clearing cancels any Glide request still pending on a recycled view, so an earlier
            // record's image cannot land in this row after the placeholder is set.
            Glide.clear(holder.iv_alarm_record);
            holder.iv_alarm_record.setImageDrawable(act.getDrawable(R.drawable.nophoto));
        }
        try {
            // The string time is parsed to a long and formatted back; if either step throws, the
            // title is blanked so a recycled row does not keep an earlier record's time.
            long date = DataUitls.getStringToDate(getItem(position).getCreated_time());
            holder.tv_alarm_record_title.setText(DataUitls.getDateToString(date));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_alarm_record_title.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_alarm_record;
        TextView tv_alarm_record_title;

        public ViewHolder(View rootView) {
            this.iv_alarm_record = (ImageView) rootView.findViewById(R.id.iv_alarm_record);
            this.tv_alarm_record_title = (TextView) rootView.findViewById(R.id.tv_alarm_record_title);
        }
    }
}

/*
 * Lists pet feeder records, one row per PetFeedRecordBean. Each row shows a feed type label, a
 * formatted creation time and, for feeding events, the number of portions. Rows are recycled
 * through a view holder kept as the view's tag. The type code decides both the label and whether
 * the count text or the icon is shown.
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
import com.velrovel.smarthome.bean.PetFeedRecordBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;

import java.util.List;

/**
 * 宠物喂食器喂食记录
 */
public class PetFeedRecordAdapter extends BaseAdapter {

    private Context                  context;
    private List<PetFeedRecordBean> list;
    private LayoutInflater           layoutInflater;

    public static class ViewHolder {
        public  View     rootView;
        public  TextView tv_feedtype;//喂食状态
        public  TextView tv_time;
        public  TextView tv_number;//喂食数量
        public  ImageView iv_icon;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_feedtype = (TextView) rootView.findViewById(R.id.tv_feedtype);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        }
    }

    public PetFeedRecordAdapter(Context context, List<PetFeedRecordBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_petfeedrecord, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PetFeedRecordBean petFeedRecordBean = list.get(position);
        // Types 1 to 4 each set their own label. For any other value the label is not written
        // during this bind.
        int type = petFeedRecordBean.getType();
        if (type == 1) {
            viewHolder.tv_feedtype.setText("手动喂食");
        } else if (type == 2) {
            viewHolder.tv_feedtype.setText("定时喂食");
        } else if (type == 3) {
            viewHolder.tv_feedtype.setText("喂食盘已满");
        } else if (type == 4) {
            viewHolder.tv_feedtype.setText("无食物4");
        }

        // Types 1 and 2 show the count and hide the icon. Types 3 and 4, and any other value, hide
        // the count and show the icon.
        if (type == 1||type == 2) {
            viewHolder.tv_number.setVisibility(View.VISIBLE);
            viewHolder.iv_icon.setVisibility(View.GONE);
        }else {
            viewHolder.tv_number.setVisibility(View.GONE);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
        }

        long created_time = petFeedRecordBean.getCreated_time();
        // The raw created_time is passed unchanged to SmartTimeUtil.getChDate, and its result is
        // displayed as is.
        String chDate = SmartTimeUtil.getChDate(created_time);
        viewHolder.tv_time.setText(chDate);

        int number = petFeedRecordBean.getNumber();
        // The count is written on every bind, even while hidden, followed by the portion unit: 2
        // gives 2份.
        viewHolder.tv_number.setText(number + "份");
        return convertView;
    }


}

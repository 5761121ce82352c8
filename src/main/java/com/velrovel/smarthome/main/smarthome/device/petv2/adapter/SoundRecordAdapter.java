/*
 * Lists sound recordings as rows with name, time, date and size. Each row is marked selected or
 * not from a position-keyed state map shared with the caller. getView fills any missing entry with
 * false, so once a row is drawn the map holds a value for that position. All four text views of a
 * row take the same selected state.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.SoundRecordBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;

import java.util.HashMap;
import java.util.List;

public class SoundRecordAdapter extends BaseAdapter
{
    private List<SoundRecordBean> list;
    private LayoutInflater        layoutInflater;
    private Context               context;

    /**
     * Keys are row positions as decimal strings, such as "0" or "1", and values say whether that
     * row is selected.
     */
    private HashMap<String, Boolean> states;

    public SoundRecordAdapter(Context context, List<SoundRecordBean> list, HashMap<String, Boolean> state)
    {
        this.context = context;
        this.list = list;
        this.states = state;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.adapter_petsoundrecordlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SoundRecordBean soundRecordBean = list.get(position);
        String record_name = soundRecordBean.getRecord_name();
        long created_time = soundRecordBean.getCreated_time();
        viewHolder.tv_sound_name.setText(record_name);

        // The same created_time gives two texts: a time from getChineseTime and a date from
        // getDate.
        viewHolder.tv_soundrecord_time.setText(SmartTimeUtil.getChineseTime(created_time));
        viewHolder.tv_soundrecord_date.setText(SmartTimeUtil.getDate(created_time));
        viewHolder.tv_sound_size.setText(soundRecordBean.getRecord_size());

        boolean res = false;
        // An absent entry and a false entry both mean unselected. An absent entry is written back
        // as false, so drawing position 2 with no entry leaves states holding "2" mapped to false.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false)
        {
            res = false;
            states.put(String.valueOf(position), false);
        }
        else
        {
            res = true;
        }
        // setSelected runs on every call, for both true and false, so a recycled row never keeps
        // the previous row's state.
        viewHolder.tv_sound_name.setSelected(res);
        viewHolder.tv_soundrecord_time.setSelected(res);
        viewHolder.tv_soundrecord_date.setSelected(res);
        viewHolder.tv_sound_size.setSelected(res);
        return convertView;
    }

    public static class ViewHolder
    {
        public View     rootView;
        public TextView tv_sound_name;
        public TextView tv_soundrecord_time;
        public TextView tv_soundrecord_date;
        public TextView tv_sound_size;

        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            this.tv_sound_name = (TextView) rootView.findViewById(R.id.tv_sound_name);
            this.tv_soundrecord_time = (TextView) rootView.findViewById(R.id.tv_soundrecord_time);
            this.tv_soundrecord_date = (TextView) rootView.findViewById(R.id.tv_soundrecord_date);
            this.tv_sound_size = (TextView) rootView.findViewById(R.id.tv_sound_size);
        }
    }
}

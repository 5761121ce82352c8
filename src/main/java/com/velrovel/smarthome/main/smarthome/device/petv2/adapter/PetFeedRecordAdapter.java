/*
 * Turns a list of feeding record beans into list rows. Each row shows an event label, a formatted
 * time and a count. The caller owns the list, and getCount and getView read it on every call, so
 * changes to it appear when the list view redraws. Rows reuse recycled views through the
 * ViewHolder kept in each view's tag.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.PetFeedRecordBean;
import com.velrovel.smarthome.utils.SmartTimeUtil;

import java.util.List;

public class PetFeedRecordAdapter extends BaseAdapter
{
    /**
     * Shared with the caller, not copied.
     */
    private List<PetFeedRecordBean> list=null;
    private LayoutInflater layoutInflater;
    private Context                     context;

    public PetFeedRecordAdapter(Context context, List<PetFeedRecordBean> list)
    {
        this.context = context;
        this.list=list;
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
        // convertView is null when the list has no recycled row to offer. In that case the layout
        // is inflated and its holder stored as the tag, so later calls on that view skip the
        // findViewById lookups.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.adapter_petfeedrecord, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PetFeedRecordBean petFeedRecordBean = list.get(position);
        int type = petFeedRecordBean.getType();
        // Type codes 1 to 4 pick the manual feed, timing feed, tray full and no food labels. Any
        // other type sets no text on the label.
        if (type == 1)
        {
            viewHolder.tv_sound_name.setText(context.getResources().getString(R.string.manual_feed));
        } else if (type == 2)
        {
            viewHolder.tv_sound_name.setText(context.getResources().getString(R.string.timing_feed));
        }
        else if (type == 3)
        {
            viewHolder.tv_sound_name.setText(context.getResources().getString(R.string.tray_is_full));
        }
        else if (type == 4)
        {
            viewHolder.tv_sound_name.setText(context.getResources().getString(R.string.no_food));
        }

        long created_time = petFeedRecordBean.getCreated_time();
        // created_time goes to SmartTimeUtil.getEnDate as a long, and the returned string is shown
        // as it is.
        String chDate = SmartTimeUtil.getEnDate(created_time);
        viewHolder.tv_soundrecord_time.setText(chDate);

        int number = petFeedRecordBean.getNumber();
        // Appending "" turns the int into its decimal text, so 3 becomes "3". Passing the int
        // itself to setText would be read as a string resource id.
        viewHolder.tv_soundrecord_number.setText(number+"");
        return convertView;
    }

    /**
     * Holds the three text views, found once for each inflated row.
     */
    public static class ViewHolder
    {
        public View     rootView;
        public TextView tv_sound_name;
        public TextView tv_soundrecord_time;
        public TextView tv_soundrecord_number;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_sound_name = (TextView) rootView.findViewById(R.id.tv_sound_name);
            this.tv_soundrecord_time = (TextView) rootView.findViewById(R.id.tv_soundrecord_time);
            this.tv_soundrecord_number = (TextView) rootView.findViewById(R.id.tv_soundrecord_number);
        }
    }

}

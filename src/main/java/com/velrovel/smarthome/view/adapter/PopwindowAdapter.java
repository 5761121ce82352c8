/*
 * Binds each AlarmPopBean in the supplied list to one inflated row, showing its name and a
 * selection marker. The marker depends on the mode flag and the bean's isIschoice value. In
 * single-choice mode only chosen rows show the image marker. In multi-choice mode every row shows
 * a checkbox whose checked state mirrors the bean. Rows are reused through a ViewHolder stored in
 * the view tag, so the marker shows the bean as it is when the row is bound.
 */
package com.velrovel.smarthome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmPopBean;

import java.util.List;

public class PopwindowAdapter extends BaseAdapter {
    public Context con;
    private boolean type = true;  //单多选 单选：true  多选：false
    /**
     * Held by reference and never copied; it must be non-null, because getCount and getView read
     * it directly.
     */
    private List<AlarmPopBean> list;
    private LayoutInflater mlayoutInflater;

    //type- 单多选 单选：true  多选：false
    public PopwindowAdapter(Context con, List<AlarmPopBean> list, boolean type) {
        this.type = type;
        this.con = con;
        this.list = list;
        mlayoutInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int item) {
        // Returns the boxed position itself, not the bean at that position.
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmPopBean bean = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // A recycled row already carries its holder in the tag, so the child view lookups are
            // skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.smarthome_popwindow_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.tvName.setText(bean.getName());
        //单选
        if (type && bean.isIschoice()) {
            viewHolder.ivSingle.setVisibility(View.VISIBLE);
            viewHolder.checkbox.setVisibility(View.GONE);
        } else if (type && !bean.isIschoice()) {
            viewHolder.ivSingle.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.GONE);
        } else if (!type && bean.isIschoice()) {
            viewHolder.ivSingle.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            viewHolder.checkbox.setChecked(true);
        } else if (!type && !bean.isIschoice()) {
            viewHolder.ivSingle.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            viewHolder.checkbox.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        ImageView ivSingle;
        CheckBox checkbox;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.pop_name);
            ivSingle = (ImageView) view.findViewById(R.id.pop_single);
            checkbox = (CheckBox) view.findViewById(R.id.pop_multi);
        }

    }
}

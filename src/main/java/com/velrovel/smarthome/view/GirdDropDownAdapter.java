/*
 * Supplies one centred text row per string in the given list for a drop-down filter menu, and
 * colours the row at checkItemPosition differently from the others. Callers move the highlight
 * with setCheckItem, which redraws the visible rows.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉筛选菜单的列表：选中的一项高亮。
 */
public class GirdDropDownAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made; a position
     * outside the list highlights no row.
     */
    private int checkItemPosition = 0;

    public GirdDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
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
        // A recycled view is reused only when it is a TextView. Padding, text and both colours are
        // set again on every call, so a reused row never keeps the highlight from its previous
        // position.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(list.get(position));
        tv.setTextColor(position == checkItemPosition ? 0xFFFF8800 : Color.DKGRAY);
        tv.setBackgroundColor(position == checkItemPosition ? 0xFFF5F5F5 : Color.WHITE);
        return tv;
    }
}

/*
 * Feeds a TimeListView with the given strings and adds one blank spacer row before them and one
 * after. Each spacer is a plain View whose height is reset on every bind to the top of the list's
 * middle rectangle. Each string row is an inflated TextView of fixed height. setSelectedPosition
 * marks one list position red, turns the rest gray and redraws the list.
 */
package com.velrovel.community.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.view.TimeListView;

public class TimeAdapter extends BaseAdapter {

    private int itemHeight;
    private Context context;
    private String[] datas;
    /**
     * List position, not array index; the default 0 is a spacer, so no string row is red until
     * this is set.
     */
    private int selectedPosition;

    public TimeAdapter(Context context, String[] datas, int itemHeight) {
        this.context = context;
        this.datas = datas;
        this.itemHeight = itemHeight;
    }

    /**
     * itemHeight stays 0 here, and that is the height given to each string row.
     */
    public TimeAdapter(Context context, String[] datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Example: three strings give 5 positions; 0 and 4 are spacers, and 1 to 3 show indices 0
        // to 2.
        return datas == null || datas.length == 0 ? 0 : datas.length + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0 || position == datas.length + 1)
            return null;
        else
            return datas[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == datas.length + 1)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = new View(context);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    break;
            }

        }
        switch (type) {
            case 0:
                // The parent must be a TimeListView for this cast. Recycled spacers are resized
                // too, and a spacer keeps its old height when the rectangle is null.
                RectF rectF = ((TimeListView) parent).getMiddleRectF();
                if (rectF != null)
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rectF.top));
                break;
            case 1:
                TextView tv = (TextView) convertView;
                tv.setText(datas[position - 1]);
                // This compares list positions, so selectedPosition 2 turns datas[1] red.
                if (position == selectedPosition)
                    tv.setTextColor(Color.RED);
                else
                    tv.setTextColor(Color.GRAY);
                break;
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}

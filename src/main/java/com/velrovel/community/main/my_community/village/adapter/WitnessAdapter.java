/*
 * Shows a fixed array of report reasons, each with a checkbox. The tick state lives in the
 * caller's map under the row index as a string. The adapter only reads that map, so the caller
 * updates it on click and then refreshes the list.
 */
package com.velrovel.community.main.my_community.village.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrovel.community.R;

import java.util.HashMap;

/**
 * 举报理由列表Adapter：勾选状态按行号(字符串)从调用方的state中读取
 */
public class WitnessAdapter extends BaseAdapter {
    private String[] reasons;
    private HashMap<String, Boolean> state;
    private LayoutInflater inflater;

    public WitnessAdapter(Context context, String[] reasons, HashMap<String, Boolean> state) {
        this.reasons = reasons;
        this.state = state;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the length of the reasons array, which cannot change after
        // construction.
        return reasons.length;
    }

    @Override
    public String getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_witness, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_reason)).setText(reasons[position]);
        // The key for position 2 is "2". A missing key or a null value counts as unticked.
        Boolean checked = state.get(String.valueOf(position));
        ((CheckBox) convertView.findViewById(R.id.cb_reason)).setChecked(checked != null && checked);
        return convertView;
    }
}

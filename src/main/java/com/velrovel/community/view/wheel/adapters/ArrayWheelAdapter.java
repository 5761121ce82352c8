/*
 * A WheelViewAdapter over a fixed array: each item becomes a centred TextView showing the
 * element's toString. getEmptyItem returns the same kind of view with no text. Observer
 * registration only records observers in a list.
 */
package com.velrovel.community.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组数据的滚轮适配器：每项显示为一行居中文字。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A TextView passed in is reused; anything else gets a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newText();
        // Out-of-range indexes and null elements both show empty text.
        tv.setText(index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "");
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newText();
        tv.setText("");
        return tv;
    }

    private TextView newText() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        // Vertical padding is 8 dp on each side, converted with the screen density.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}

/*
 * Supplies wheel item views by index, reusing convertView where one is given. It also supplies an
 * empty-item view and an item count, and lets data-set observers register and unregister.
 */
package com.velrovel.smarthome.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    View getItem(int index, View convertView, ViewGroup parent);
    int getItemsCount();
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
    View getEmptyItem(View convertView, ViewGroup parent);
}

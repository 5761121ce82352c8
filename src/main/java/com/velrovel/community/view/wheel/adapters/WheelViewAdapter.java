/*
 * View-based wheel data: the item count, item views by index and empty views, each built from a
 * convertView and parent, plus DataSetObserver registration for change notices.
 */
package com.velrovel.community.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	View getItem(int index, View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
	View getEmptyItem(View convertView, ViewGroup parent);
}

/*
 * Lists AMap POI search results. Each row shows the item's title and its snippet, and the list of
 * PoiItem is used by reference.
 */
package com.velrovel.community.main.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velrovel.community.R;

import java.util.List;

/**
 * 附近停车场列表：每行一个搜到的停车场及其位置，点行去导航
 */
public class NearbyParkAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> poiItems;

    public NearbyParkAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it shifts when the search results are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_nearby_park, parent, false);
        }
        // Title and snippet are copied from the PoiItem as they are, so an empty snippet leaves
        // the location line blank.
        PoiItem item = poiItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_park_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_park_location)).setText(item.getSnippet());
        return convertView;
    }
}

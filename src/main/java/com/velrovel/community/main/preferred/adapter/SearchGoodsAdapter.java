/*
 * Presents search history with a fixed title row in front, so every list position is shifted by
 * one against the data list.
 */
package com.velrovel.community.main.preferred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.bean.SearchGoodsHistoryVO;

import java.util.List;

/**
 * 搜索历史列表：第 0 行是标题（滑动它清空全部记录），第 N 行显示 data[N-1] 的关键字。
 */
public class SearchGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<SearchGoodsHistoryVO> data;

    public SearchGoodsAdapter(Context context, List<SearchGoodsHistoryVO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One extra row for the title; an empty history still shows it, giving a count of 1.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The title row has no data item; position 3 maps to data.get(2).
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // The title row and the history rows share one layout, so a recycled view can switch
        // between them freely.
        tv.setText(position == 0 ? "历史搜索（滑动清空）" : data.get(position - 1).getContent());
        return convertView;
    }
}

/*
 * Supplies a list with one image row per drawable resource id in the adVert array. getCount
 * reports the array length. getView inflates a row only when none is recycled, keeps its ImageView
 * in a ViewHolder stored as the row's tag, and sets the background to the id for that position.
 */
package com.velrovel.smarthome.main.smarthome.prefered.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrovel.smarthome.R;

import java.util.List;

public class HeadShakeAdapter extends BaseAdapter{
    private Context con;
    private LayoutInflater mlayoutInflater;
    private int[] adVert;
    public HeadShakeAdapter(Context con, List<String> list,int[] adVert) {
        this.con = con;
        this.adVert = adVert;
        mlayoutInflater = LayoutInflater.from(con); //用于将布局文件变成视图
    }

    @Override
    public int getCount() {
        // adVert must be non-null; with three ids the list shows three rows.
        return adVert.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is just the boxed position, matching getItemId.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {  //由于listview复用，拿到缓存
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // A newly inflated row gets its holder stored in the tag, so findViewById runs once
            // per row view.
            view = mlayoutInflater.inflate(R.layout.item_preferred_iv, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        // Row i shows adVert[i], e.g. position 2 uses the third id, and setting it on every call
        // overwrites what a recycled row showed before.
        viewHolder.iv_icon.setBackgroundResource(adVert[i]);
        return view;
    }
    public class ViewHolder {
        public ImageView iv_icon;
        public ViewHolder(View rootView) {
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        }
    }
}

/*
 * Shows photo thumbnails from path or URL strings, each with a selection mark. Selection is kept
 * in a position-keyed map that the caller passes in and shares. Tapping a thumbnail opens
 * Smarthome_LocalPhotoBrowseActivity with every path and the tapped index. Tapping the mark flips
 * that position's entry and recomputes the static isDel flag on Smarthome_AlbumActivity_v2, which
 * ends true only while at least one entry is true. The map needs an entry for every position
 * shown, because getView and the click handler unbox map.get(position) directly.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_LocalPhotoBrowseActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.Smarthome_AlbumActivity_v2;

import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> dataMap;
    private Context context;
    /**
     * Selection state by row position. The adapter writes into this same map object, so the caller
     * sees every toggle.
     */
    private Map<Integer, Boolean> map;

    public PhotoAdapter(Context context, List<String> dataMap, Map<Integer, Boolean> map) {
        inflater = LayoutInflater.from(context);
        this.dataMap = dataMap;
        this.context = context;
        this.map = map;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return dataMap == null ? 0 : dataMap.size();
    }

    @Override
    public String getItem(int position) {
        return dataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_photo_item_v2, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final String path =  getItem(position);
        // Only a non-null, non-empty string is handed to Glide. Glide caches both source and
        // resized images on disk and shows nophoto if the load fails.
        if(path!=null&&!path.equals("")){
            String url = path;
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto).crossFade().into(holder.iv_image_item);
        }

        holder.iv_image_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Every path is followed by a comma, so ["a","b"] becomes "a,b,". The substring
                // with length - 0 keeps the whole string, final comma included.
                StringBuilder sb = new StringBuilder();
                for (String s : dataMap) {
                    sb.append(s + ",");
                }
                String tmp = sb.substring(0, sb.length() - 0);

                // position is the tapped row's index in dataMap, which matches the order of the
                // paths in the joined string.
                context.startActivity(new Intent(context, Smarthome_LocalPhotoBrowseActivity.class).putExtra("index", position).putExtra("photos", tmp));
            }
        });

        if (map.get(position))
            holder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.drawable.pictures_selected));
        else
            holder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.drawable.picture_unselected));
        final ViewHolder finalHolder = holder;
        holder.id_item_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reset first so that the loop below can set it back to true. If no entry is true,
                // it stays false.
                Smarthome_AlbumActivity_v2.isDel = false;
                // Flips the stored value for this row only and leaves other rows' entries
                // untouched.
                if (map.get(position)) {
                    map.put(position, false);
                } else {
                    map.put(position, true);
                }

                // Redraws this row's mark right away through the captured holder, with no
                // notifyDataSetChanged call.
                if (map.get(position)) {
                    finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.drawable.pictures_selected));
                } else {
                    finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.drawable.picture_unselected));
                }

                // Deletion is possible as long as any photo is selected
                for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                    if (entry.getValue()) {
                        Smarthome_AlbumActivity_v2.isDel = true;
                        break;
                    }
                }
            }
        });


        return view;

    }

    static class ViewHolder {
        ImageView iv_image_item;
        ImageView id_item_select;

        public ViewHolder(View view) {
            iv_image_item = (ImageView)view.findViewById(R.id.iv_image_item);
            id_item_select = (ImageView)view.findViewById(R.id.id_item_select);
        }
    }
}

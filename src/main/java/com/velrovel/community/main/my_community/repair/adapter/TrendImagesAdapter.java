/*
 * Supplies the cells of a post's photo grid from a list of RepairBean.FilesBean. getView loads
 * each file's path plus a fixed suffix through Glide, or clears any earlier load and shows nophoto
 * when the path is null or empty. Tapping a cell opens PhotoBrowseUrlActivity with every path
 * joined by commas and the tapped position as start index. RepairServiceAdapter builds a new
 * instance for each multi-photo row it binds.
 */
package com.velrovel.community.main.my_community.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.bean.RepairBean;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;

import java.util.ArrayList;
import java.util.List;

public class TrendImagesAdapter extends BaseAdapter {
    /**
     * Held by reference from the caller; a null list gives zero cells in getCount, while getItem
     * and getView index it directly.
     */
    private List<RepairBean.FilesBean> files;
    private LayoutInflater inflater;
    private Context context;
    public TrendImagesAdapter(Context context, List<RepairBean.FilesBean> mFilesList) {
        this.inflater = LayoutInflater.from(context);
        this.files=mFilesList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A cell is inflated once and keeps its ImageView in the holder stored in the tag;
        // recycled cells are refilled below.
        if (view ==null){
            holder = new ViewHolder();
            view =inflater.inflate(R.layout.image_item,viewGroup,false);
            holder.iv_image_item = (ImageView) view.findViewById(R.id.iv_image_item);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String path=files.get(position).getAbs_path();
        // A null or empty path starts no load; the cell clears any earlier load and shows the
        // placeholder.
        if(path!=null&&!path.equals("")){
            // The suffix is appended to every non-empty path before loading; the click handler
            // below passes the plain paths.
            String url=path+"@!dynamic";
            Glide .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.nophoto)
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(holder.iv_image_item);
        }else{
            Glide.clear(holder.iv_image_item);
            holder.iv_image_item.setImageResource(R.drawable.nophoto);
        }
        // Set again on every bind so the handler captures this cell's position; it reads files at
        // tap time, and the joined string keeps a trailing comma, e.g. paths a and b become
        // "a,b,".
        holder.iv_image_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> bitmapList=new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    String url=files.get(i).getAbs_path();
                    bitmapList.add(url);
                }
                String tmp = null;
                StringBuilder sb = new StringBuilder();
                for (String string : bitmapList) {
                    sb.append(string + ",");
                }
                tmp = sb.substring(0, sb.length());
                context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", position).putExtra("photos", tmp));
            }
        });

        return view;
    }
    class ViewHolder{
        public ImageView iv_image_item;
    }
}

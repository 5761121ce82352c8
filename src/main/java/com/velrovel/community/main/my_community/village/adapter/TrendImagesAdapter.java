/*
 * Binds a list of image file beans to grid cells, reusing each cell's ImageView through a
 * ViewHolder stored in the view tag. Each cell loads its image with Glide, with disk caching and a
 * fallback drawable. A cell with no path is reset to that drawable. Tapping any cell opens
 * PhotoBrowseUrlActivity with every path joined into one comma-separated string, plus the tapped
 * position.
 */
package com.velrovel.community.main.my_community.village.adapter;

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
import com.velrovel.community.bean.VillageDynamicVO;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendImagesAdapter extends BaseAdapter {
    private List<VillageDynamicVO.FilesBean> files;
    private LayoutInflater inflater;
    private Context context;
    private int width = 0;
    public TrendImagesAdapter(Context context, List<VillageDynamicVO.FilesBean> files,int width, int number) {
        inflater = LayoutInflater.from(context);
        this.files = files;
        this.context=context;

        // The -1 applies after the division. For example, width 1000, number 3 and dip2px giving 4
        // yield (1000 - 4*2)/3 - 1 = 330 - 1 = 329. The number argument must be at least 1,
        // because 0 throws ArithmeticException here.
        this.width = (width - (DensityUtil.dip2px(context, 2) * (number - 1))) / (number)-1;

    }
    @Override
    public int getCount() {
        // A null list reports zero items, so the adapter never calls getItem on it.
        return files==null?0:files.size();
    }

    @Override
    public VillageDynamicVO.FilesBean getItem(int position) {
        // Only called with positions below getCount, so files is non-null here.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.image_item, parent, false);
            holder.iv_image_item = (ImageView) view.findViewById(R.id.iv_image_item);
            view.setTag(holder);
        } else {
            // A recycled view already holds its ViewHolder, so findViewById runs once per inflated
            // cell.
            holder = (ViewHolder) view.getTag();
        }
        VillageDynamicVO.FilesBean fb = getItem(position);
        String path=fb.getAbs_path();

        // For a null or empty path no load happens; the cell is cleared to the placeholder.
        if (path != null && !path.equals("")) {
            // The suffix is added only to the URL Glide loads; the click handler passes the bare
            // paths.
            String url = path +"@!wlsq_dynamic188_188";
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto).placeholder(R.drawable.nophoto).crossFade().dontAnimate().into(holder.iv_image_item);
        } else {
            // Clearing cancels any request still bound to this recycled view, so an earlier image
            // cannot arrive after the fallback is set.
            Glide.clear(holder.iv_image_item);
            holder.iv_image_item.setImageResource(R.drawable.nophoto);
        }
        // The listener is replaced on every bind so it captures this call's position.
        holder.iv_image_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> bitmapList = new ArrayList<String>();
                for (int i = 0; i < files.size(); i++) {
                    bitmapList.add(files.get(i).getAbs_path());
                }
                 StringBuilder sb = new StringBuilder();
                // Each path is followed by a comma, so paths a and b become "a,b,".
                for (String string : bitmapList) {
                    sb.append(string+",");
                }

                String tmp=sb.substring(0, sb.length());
                 context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", position).putExtra("photos",tmp));
            }
        });
        return view;
    }
    class ViewHolder {
        public ImageView iv_image_item;
    }
}

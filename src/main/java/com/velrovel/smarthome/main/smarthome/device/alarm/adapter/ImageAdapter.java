/*
 * Shows up to three thumbnails of the files attached to an alarm handling entry, and opens a photo
 * browser when one is tapped. getCount caps the grid at three, but the click handler passes the
 * paths of every file, so the browser receives more paths than are shown. Each thumbnail loads
 * from the file path with "@!dynamic" appended, while the browser gets the plain paths.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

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
import com.velrovel.smarthome.bean.AlarmInfoBean;
import com.velrovel.smarthome.main.smarthome.device.alarm.PhotoBrowseUrlActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AlarmInfoBean.UserHandleListBean.FilesBean> files ;



    public ImageAdapter(Context context, List<AlarmInfoBean.UserHandleListBean.FilesBean> files) {
        super();

        this.inflater=LayoutInflater.from(context);
        this.files = files;
        this.context=context;
    }

    @Override
    public int getCount() {
        // Clamps the count to 0 to 3: a null list gives 0, two files give 2, and five files give
        // 3.
        int count = 0;
        if(files==null){
            count=0;
        }
        else if(files.size()<3){
            count=files.size();
        }else {
            count = 3;
        }
        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null==convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_alarm_handler_item, parent,false);
            holder.iv_image_item = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = files.get(position).getAbs_path();
        // A null or empty path leaves this view empty.
        if(path!=null && !path.equals("")){
            String url = path + "@!dynamic";
                // Loading through the application context ties the request to the app instead of
                // the activity, and DiskCacheStrategy.ALL caches both the source and the resized
                // image on disk.
                Glide.with(context.getApplicationContext())
                        .load(url)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.nophoto)
                        .crossFade()
                        .into(holder.iv_image_item);
        } else {
            // Clearing the request and the drawable stops a recycled view from showing another
            // file's image when this path is empty.
            Glide.clear(holder.iv_image_item);
            holder.iv_image_item.setImageDrawable(null);
        }

       // A new listener is set on every bind, so a recycled view always opens the browser at its
       // current position.
       holder.iv_image_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> bitmapList = new ArrayList<>();
                // The paths are joined with a comma after each one, so paths a and b give "a,b,";
                // the substring call returns the string unchanged.
                for (int i = 0 ; i<files.size();i++){
                    bitmapList.add(files.get(i).getAbs_path());
                }
                String tmp = "";
                for (String string : bitmapList){
                    tmp = tmp + string +",";
                }
                tmp = tmp.substring(0,tmp.length());
                // "index" is the tapped grid position, which matches the file's index in the list
                // because the grid shows files from the start.
                context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class)
                        .putExtra("index",position)
                        .putExtra("photos",tmp));
            }
        });

        return convertView;
    }
    class ViewHolder{
        public ImageView iv_image_item;
    }
}

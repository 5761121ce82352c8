/*
 * Shows up to three thumbnails of a handling record's files, each with a capture time, and opens a
 * full-screen browser when one is tapped. getCount limits the grid to three cells. The tap
 * handler, however, passes every file's path and time to PhotoBrowseUrlActivity along with the
 * tapped position, so the browser receives all of them. Images load through Glide with the
 * application context.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.utils.DateUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmInfoBean;
import com.velrovel.smarthome.main.smarthome.device.alarm.PhotoBrowseUrlActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater                       inflater;
    private List<AlarmInfoBean.UserHandleListBean.FilesBean> files;
    private Context                              context;


    public ImageAdapter(Context context, List<AlarmInfoBean.UserHandleListBean.FilesBean> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells; otherwise the count is the smaller of the size and three.
        // For example, 5 files show 3 cells and 2 files show 2.
        int count = 0;
        if (files == null) {
            count = 0;
        } else if (files.size() < 3) {
            count = files.size();
        } else {
            count = 3;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_alarm_handler_item, viewGroup, false);
            holder.iv_image_item = (ImageView) view.findViewById(R.id.item_grida_image);
            holder.tv_zhuapai_time = (TextView) view.findViewById(R.id.tv_zhuapai_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_zhuapai_time.setVisibility(View.VISIBLE);
        String path = files.get(position).getAbs_path();      //图片地址
        // With a null or empty path no load is started, and iv_image_item is cleared.
        if (path != null && !path.equals("")) {
            // The suffix is appended before loading, and a failed load shows the nophoto drawable.
            String url = path + "@!dynamic";
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.nophoto)
                    .crossFade()
                    .into(holder.iv_image_item);
        } else {
            // Glide.clear cancels any load still pending from this view's earlier binding, so that
            // load cannot fill the row afterward.
            Glide.clear(holder.iv_image_item);
            holder.iv_image_item.setImageDrawable(null);
        }
        holder.tv_zhuapai_time.setText(DateUtils.getTime2(files.get(position).getCreated_time()));
        holder.iv_image_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                List<String> bitmapList = new ArrayList<>();
                // Built at tap time from the current files list, so it covers every file and not
                // just the three shown. timeList[i] pairs with the i-th path.
                String[] timeList = new String[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    bitmapList.add(files.get(i).getAbs_path());
                    timeList[i] = files.get(i).getCreated_time();

                }

                String tmp = "";
                // Joins the paths with a comma after each one, so three files give a,b,c, and a
                // null path is joined as the text null.
                for (String string : bitmapList) {
                    tmp += string + ",";
                }
                tmp = tmp.substring(0, tmp.length());
                // position is the tapped cell's index, which is also its index in photos, because
                // the grid shows files starting from the first.
                context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", position).putExtra("photos", tmp).putExtra
                        ("timeList", timeList));
            }
        });
        return view;
    }

    class ViewHolder {
        public ImageView iv_image_item;
        public TextView  tv_zhuapai_time;
    }
}

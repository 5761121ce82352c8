/*
 * Binds a list of HomeLiveBean entries to rows that show either a play icon or a live picture,
 * plus a name. updateData swaps the list contents in place and refreshes the view. In getView,
 * type 0 shows the play icon and type 1 loads img_url into the picture view with Glide.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;

import java.util.List;

public class HomeLiveAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<HomeLiveBean> mList;
    /**
     * Returned by getPosition.
     */
    private int mPosition;

    /**
     * Keeps the caller's list itself, and updateData later clears and refills that same object.
     */
    public HomeLiveAdapter(Context context, List<HomeLiveBean> homeLiveBeen) {
        this.mContext = context;
        this.mList = homeLiveBeen;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null argument is ignored and an empty list empties the adapter. The argument must be a
     * different object from the stored list, because clear() runs before addAll().
     */
    public void updateData(List<HomeLiveBean> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HomeLiveBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_homelive, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeLiveBean homeLiveBean = mList.get(position);
        String img_url = homeLiveBean.getImg_url();
        int type = homeLiveBean.getType();

        //TYPE为0显示播放图标
        if (type == 0) {
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            viewHolder.iv_livepic.setVisibility(View.GONE);
            viewHolder.iv_icon.setImageResource(R.drawable.selector_player_bg);
        } else if (type == 1) {//TYPE为1加载直播图片
            viewHolder.iv_livepic.setVisibility(View.VISIBLE);
            viewHolder.iv_icon.setVisibility(View.GONE);
            // A random signature gives each bind a new cache key, so Glide never finds an earlier
            // entry and fetches img_url again. DiskCacheStrategy.ALL still writes each result
            // under its one-off key. icon_livepic is shown while loading and on failure.
            Glide.with(mContext)
                    .load(img_url)
                    .asBitmap()
                    .signature(new StringSignature("" + Math.random()))//清除glide的缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_livepic)
                    .placeholder(R.drawable.icon_livepic)
                    .into(viewHolder.iv_livepic);
        }

        String live_name = homeLiveBean.getLive_name();
        // A null name clears the text of whatever row this view showed before.
        if (live_name != null) {
            viewHolder.tv_name.setText(live_name);
        } else {
            viewHolder.tv_name.setText("");
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_icon;
        public View rootView;
        public TextView tv_name;
        public ImageView iv_livepic;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.iv_livepic = (ImageView) rootView.findViewById(R.id.iv_livepic);
        }
    }
}

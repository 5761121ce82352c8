/*
 * Renders ShangPuBean stores as rows showing a name, an address, a distance, an online-shop label,
 * an open flag and a logo. getView reuses rows through a ViewHolder kept in the view tag, and sets
 * each text and visibility from the store at that position. Logo paths that do not start with http
 * get a fixed image host prefixed before Glide loads them. Rows here attach no click handling.
 */
package com.velrovel.community.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.bean.ShangPuBean;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ShangPuBean> mList;
    private ListView lv;
    private String type = null;


    public StoreAdapter(Context context, List<ShangPuBean> list, ListView lv) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mList = list;
        this.lv = lv;
    }

    public StoreAdapter(Context context, List<ShangPuBean> list, String type, ListView lv) {
        mContext = context;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
        this.mList = list;

    }

    @Override
    public int getCount() {
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public ShangPuBean getItem(int id) {
        return mList.get(id);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row is inflated, with its holder stored in the tag, only when no recycled view is
        // offered; otherwise the holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.home_service_shop_item, null);
            viewHolder.shop_type_icon = (ImageView) convertView.findViewById(R.id.shop_type_icon);
            viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_online_shop = (TextView) convertView.findViewById(R.id.tv_online_shop);
            viewHolder.open_flag = (TextView) convertView.findViewById(R.id.open_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ShangPuBean stroVo = getItem(i);

        viewHolder.shop_name.setText(stroVo.getStore_name());
        String url = stroVo.getStore_address();
        // An address equal to the literal "[]" is replaced by a fixed placeholder text; any other
        // value is shown as it is.
        if (url.equals("[]")) {
            viewHolder.shop_address.setText("暂无详细地址");
        } else {
            viewHolder.shop_address.setText(url);
        }
        // A positive shop_id shows tv_online_shop and shows the open flag when open_flag is null
        // or "off", hiding it for any other value; a shop_id of 0 or less hides both. Each path
        // sets visibility explicitly because a recycled row keeps its last state. Example: shop_id
        // 7 with open_flag "on" shows the label and hides the flag.
        if (stroVo.getShop_id() > 0) {
            if (stroVo.getOpen_flag() != null) {
                if (stroVo.getOpen_flag().equals("off")) {
                    viewHolder.open_flag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.open_flag.setVisibility(View.GONE);
                }
            } else {
                viewHolder.open_flag.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_online_shop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_online_shop.setVisibility(View.GONE);
            viewHolder.open_flag.setVisibility(View.GONE);
        }
        viewHolder.tv_distance.setText(stroVo.getDistance());
        String urlpath = getItem(i).getStore_logo();
        //相对路径的店铺图标补全为完整地址
        if ((null!=urlpath)&&!urlpath.startsWith("http")){
            urlpath ="http://img.example/"+ getItem(i).getStore_logo();
        }

        // centerCrop fills the icon, nophoto is shown while the image loads, and crossFade
        // animates the change when the image arrives.
        Glide.with(mContext)
                .load(urlpath)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.nophoto)
                .crossFade()
                .into(viewHolder.shop_type_icon);

        return convertView;
    }

    /**
     * Holds the row's child views so that recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        public ImageView shop_type_icon;
        public TextView shop_name;
        public TextView shop_address;
        public TextView shop_jieshao;
        public TextView tv_distance;
        public TextView tv_online_shop;
        public TextView open_flag;
    }

}

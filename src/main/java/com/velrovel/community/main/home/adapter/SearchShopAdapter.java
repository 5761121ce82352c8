/*
 * Shows shop search results as list rows with name, address, distance, logo and online/closed
 * markers, built from ShopBean items. Rows are recycled through a ViewHolder filled once on
 * inflate. Each bind then applies the address placeholder rule, the online-shop rules keyed on
 * shop_id and open_flag, and the logo address rule before Glide loads the image.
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
import com.velrovel.community.bean.ShopBean;

import java.util.List;

public class SearchShopAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ShopBean> mList;
    /**
     * Stays null unless the four-argument constructor is used.
     */
    private String type = null;
    private ListView lv;

    public SearchShopAdapter(Context mContext, List<ShopBean> mList,
                             ListView lv) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mList = mList;
        this.lv = lv;
    }
    public SearchShopAdapter(Context mContext, List<ShopBean> mList, String type,
                             ListView lv) {
        this.mContext = mContext;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }
    @Override
    public int getCount() {
        // Equal to the list size, 0 when empty.
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public ShopBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.home_service_shop_item,
                    null);
            holder.shop_type_icon = (ImageView) convertView
                    .findViewById(R.id.shop_type_icon);
            holder.shop_name = (TextView) convertView
                    .findViewById(R.id.shop_name);
            holder.shop_address = (TextView) convertView
                    .findViewById(R.id.shop_address);

            holder.tv_distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            holder.tv_online_shop = (TextView) convertView
                    .findViewById(R.id.tv_online_shop);
            holder.open_flag = (TextView) convertView
                    .findViewById(R.id.open_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopBean stroVo = getItem(position);
        holder.shop_name.setText(stroVo.getStore_name());

        String store_address= stroVo.getStore_address();
        // An address of the literal "[]" is shown as the fixed no-address text. A null address
        // throws here.
        if(store_address.equals("[]")){
            holder.shop_address.setText("暂无详细地址");
        }else{
            holder.shop_address.setText(stroVo.getStore_address());
        }
        // A positive shop_id marks an online shop: the online tag shows, and the closed marker
        // shows when open_flag is "off" or null. Other shops hide both markers.
        if (stroVo.getShop_id()>0){
            if(stroVo.getOpen_flag()!=null) {
                if (stroVo.getOpen_flag().equals("off")){
                    holder.open_flag.setVisibility(View.VISIBLE);
                }else {
                    holder.open_flag.setVisibility(View.GONE);
                }
            }else{
                holder.open_flag.setVisibility(View.VISIBLE);
            }
            holder.tv_online_shop.setVisibility(View.VISIBLE);
        }else {
            holder.tv_online_shop.setVisibility(View.GONE);
            holder.open_flag.setVisibility(View.GONE);
        }
        holder.tv_distance.setText(stroVo.getDistance());
        String url=getItem(position).getStore_logo();
        // A relative logo path gets a fixed image-host prefix; for example "logo/1.png" becomes
        // prefix + "logo/1.png". Values that start with "http" and null values pass through
        // unchanged.
        if (url!=null&&!url.startsWith("http")){
            url="http://img-bucket.storage.example/"+getItem(position).getStore_logo();
        }
        Glide.with(mContext).load(url).centerCrop().diskCacheStrategy( DiskCacheStrategy.ALL).placeholder(R.drawable.nophoto).crossFade().into(holder.shop_type_icon);
        return convertView;
    }


    /**
     * Holds the row's views, set once when the row is inflated.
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

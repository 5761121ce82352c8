/*
 * Shows BianMinBean categories as cells with a class name and an icon, and launches an activity
 * when a cell is tapped. getView reuses cells through a ViewHolder kept in the view tag and binds
 * the category at the given position. Tapping the 更多 entry opens ShopTypeActivity with no extras.
 * Any other category opens StoreListActivity with its name, sc_id and agent_id.
 */
package com.velrovel.community.main.home.adapter;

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
import com.velrovel.community.R;
import com.velrovel.community.bean.BianMinBean;
import com.velrovel.community.main.preferred.shop.ShopTypeActivity;
import com.velrovel.community.main.preferred.shop.StoreListActivity;
import com.velrovel.community.view.SquareLayout;

import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<BianMinBean> mList;
    /**
     * Holds the icon, the label and the clickable square container of one cell, so a reused cell
     * avoids repeated lookups.
     */
    private static class ViewHolder {
        public ImageView shop_type_icon;
        public TextView shop_type;
        public SquareLayout sl_home_service;
    }
    public ShopTypeAdapter(Context context, List<BianMinBean> list){
        mContext=context;
        this.mList=list;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BianMinBean getItem(int id) {
        return mList.get(id)  ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new cell is inflated, with its holder stored as the tag, only when nothing is
        // recycled; a reused cell gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.home_service_item, null);
            viewHolder.shop_type_icon = (ImageView) convertView.findViewById(R.id.shop_type_icon);
            viewHolder.shop_type = (TextView) convertView.findViewById(R.id.shop_type);
            viewHolder.sl_home_service = (SquareLayout) convertView.findViewById(R.id.sl_home_service);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BianMinBean  stroVo=getItem(position);
        viewHolder.shop_type.setText(stroVo.getClassName());
        // Reads the icon straight from mList; this is the same element that getItem returned for
        // this position.
        String urlpath=mList.get(position).getClassIcon();
        Glide.with(mContext).load(urlpath).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto_r)
                .into(viewHolder.shop_type_icon);
        // The listener is set again on each bind, and onClick calls getItem(position) at tap time
        // rather than using the bound bean, so it acts on whatever the list holds at that index
        // when the tap happens.
        viewHolder.sl_home_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getItem(position).getClassName().equals("更多")){

                    mContext.startActivity(new Intent(mContext, ShopTypeActivity.class));
                }else {
                    // StoreListActivity receives the class name under "type", sc_id under "id" and
                    // agent_id under "agent_id".
                    Intent intent = new Intent(mContext, StoreListActivity.class);
                    intent.putExtra("type", getItem(position).getClassName());
                    intent.putExtra("id", getItem(position).getSc_id());
                    intent.putExtra("agent_id",getItem(position).getAgent_id());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}

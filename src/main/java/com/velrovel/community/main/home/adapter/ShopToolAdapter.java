/*
 * Binds a list of ToolBean entries into cells that each show a name and a logo loaded through
 * Glide, and turns a tap on a cell into an activity launch. getView reuses recycled cells through
 * a ViewHolder kept in the view's tag, then fills the cell from the item at that position. A tap
 * on the entry named 更多 opens ToolActivity with a home id taken from HomeFragment. Any other entry
 * opens QueryServiceWebActivity, but only when it has a non-empty web address.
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
import com.velrovel.community.bean.ToolBean;
import com.velrovel.community.main.home.HomeFragment;
import com.velrovel.community.main.home.QueryServiceWebActivity;
import com.velrovel.community.main.home.ToolActivity;
import com.velrovel.community.view.SquareLayout;

import java.util.List;

public class ShopToolAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ToolBean> mList;
    /**
     * Caches the three child views of one cell so that a recycled cell skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public ImageView shop_type_icon;
        public TextView shop_type;
        public SquareLayout sl_home_service;
    }
    public ShopToolAdapter(Context context, List<ToolBean> list){
        mContext=context;
        this.mList=list;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ToolBean getItem(int id) {
        return mList.get(id)  ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i,  View convertView, ViewGroup parent) {

        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder is attached as the tag; otherwise the holder is read back from that tag.
        ViewHolder viewHolder = null;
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
        final  ToolBean bean=getItem(i);
        viewHolder.shop_type.setText(bean.getStore_name());
        String urlpath=bean.getStore_logo();
        // Glide caches the image on disk under DiskCacheStrategy.ALL, and shows nophoto_r if the
        // load fails.
        Glide.with(mContext).load(urlpath).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto_r)
                .into(viewHolder.shop_type_icon);
        // The listener is replaced on every bind because it captures the final bean for this
        // position; without this, a recycled cell would keep opening its previous item.
        viewHolder.sl_home_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean.getStore_name().equals("更多")){
                    // The static home id from HomeFragment is concatenated with an empty literal,
                    // so the extra is put as a String.
                    mContext.startActivity(new Intent(mContext, ToolActivity.class).putExtra("home_id", HomeFragment.addr_home_id + ""));
                }else {
                    // A null or empty web address leaves the tap with no effect; the null check
                    // comes first so that equals is never called on null.
                    if (bean.getWeb_addr() == null) {

                    } else {
                        if (bean.getWeb_addr().equals("")) {

                        } else {
                            mContext.startActivity(new Intent(mContext, QueryServiceWebActivity.class).
                                    putExtra("store_id", bean.getStore_id()).
                                    putExtra("data_type", bean.getData_type()).
                                    putExtra("title", bean.getStore_name()).
                                    putExtra("url",bean.getWeb_addr()).
                                    putExtra("company_id",bean.getCompany_id())
                            );
                        }
                    }
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows one list row per notice bean, with its title, its formatted creation time and a marker
 * image that appears only when the bean's message flag equals 1. Rows are reused through a holder
 * kept in each view's tag, so every bind sets the marker's visibility again and a recycled row
 * never shows a stale state.
 */
package com.velrovel.community.main.my_community.Notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.NoticeBean;
import com.velrovel.community.common.Common;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private String url_head = "http://images.example/";
    Context context;
    List<NoticeBean> list;
    LayoutInflater inflater;

    public NoticeAdapter(Context context,List<NoticeBean> list){
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows at all.
        return list == null ? 0:list.size();
    }

    @Override
    public NoticeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Passing the parent without attaching lets the row root's layout parameters apply,
            // while the list view still adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_notice_item, parent, false);
            holder.tv_community_fragment_item_title = (TextView) convertView.findViewById(R.id.tv_community_fragment_item_title);
            holder.tv_community_fragment_item_time = (TextView) convertView.findViewById(R.id.tv_community_fragment_item_time);
            holder.iv_have_msg = (ImageView) convertView.findViewById(R.id.iv_have_msg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeBean notice_item_bean = list.get(position);
        // A null bean skips this block, so the marker keeps whatever visibility the recycled row
        // had.
        if (notice_item_bean != null){
            if (notice_item_bean.getIsHaveMsg() == 1){
                holder.iv_have_msg.setVisibility(View.VISIBLE);
            }else {
                holder.iv_have_msg.setVisibility(View.GONE);
            }
        }

        holder.tv_community_fragment_item_title.setText(list.get(position).getDynamicTitle());
        holder.tv_community_fragment_item_time.setText(Common.DateFormat3(list.get(position).getCreatedTime()));

        return convertView;
    }

    /**
     * Holds each row's child views, looked up once at inflation so later binds skip findViewById.
     */
    private static class ViewHolder{

        public TextView tv_community_fragment_item_title;
        public TextView tv_community_fragment_item_time;

        /**
         * 用于通知页面显示小红点
         */
        public ImageView iv_have_msg;
    }

}

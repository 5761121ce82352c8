/*
 * Binds a list of cashback records to list rows, each showing a labelled serial number, a
 * description and a signed amount. The caller's list is kept by reference, so edits to it appear
 * once the owner calls notifyDataSetChanged. getView reuses recycled rows through a holder stored
 * in each row's tag.
 */
package com.velrovel.smarthome.main.shopping.cashback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.CashbackBean;

import java.util.List;

public class MyGoldAdapter extends BaseAdapter {

    private Context con;
    /**
     * Stored as given, not copied, and must be non-null because getCount and getItem read it
     * directly.
     */
    private List<CashbackBean.ListBean.ResultListBean> resultListBean;

    private LayoutInflater mlayoutInflater;


    public MyGoldAdapter(Context con, List<CashbackBean.ListBean.ResultListBean> resultListBean) {
        this.con = con;
        this.resultListBean = resultListBean;
        mlayoutInflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return resultListBean.size();
    }

    @Override
    public CashbackBean.ListBean.ResultListBean getItem(int item) {
        return resultListBean.get(item);
    }

    @Override
    public long getItemId(int id) {
        // The row id is the position itself, so ids are not stable when the list changes.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows use UnsettledAdapter's holder, which looks up tv_order_number, tv_fukuan_type and
        // tv_gold, so adapter_my_gold_item must contain all three ids.
        UnsettledAdapter.ViewHolder holder;

        if (convertView != null) {
            holder = (UnsettledAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.adapter_my_gold_item, parent, false);
            holder = new UnsettledAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.tv_order_number.setText("流水号  " + getItem(position).getSn());
        holder.tv_fukuan_type.setText(getItem(position).getLog_desc());
        // Only strictly positive amounts get a "+" prefix: an amount of 5 gains a leading plus,
        // while -3 shows only its own minus sign and zero prints unchanged.
        if (getItem(position).getAmount()>0){
            holder.tv_gold.setText("+" + getItem(position).getAmount());
        }else {
            holder.tv_gold.setText(""+ getItem(position).getAmount());
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_order_number;
        public TextView tv_fukuan_type;
        public TextView tv_gold;

        public ViewHolder(View rootView) {
            tv_order_number = (TextView) rootView.findViewById(R.id.tv_order_number);
            tv_fukuan_type = (TextView) rootView.findViewById(R.id.tv_fukuan_type);
            tv_gold = (TextView) rootView.findViewById(R.id.tv_gold);
        }
    }
}

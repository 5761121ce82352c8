/*
 * Fills list rows from cashback records, writing a labelled serial number, a description and an
 * amount marked with "+" when positive. Rows are recycled through the nested holder kept in each
 * view's tag, so each row view is inflated and searched once, not on every bind.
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

public class UnsettledAdapter extends BaseAdapter {

    private Context con;
    /**
     * The caller's list reference is kept, not a copy, and must be non-null; later edits to it
     * show after notifyDataSetChanged.
     */
    private List<CashbackBean.ListBean.ResultListBean> resultListBean;

    private LayoutInflater mlayoutInflater;


    public UnsettledAdapter(Context con, List<CashbackBean.ListBean.ResultListBean> resultListBean) {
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
        // Positions double as item ids, so an id names a slot, not a record.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            // A recycled row was tagged with its holder when it was first inflated below, so its
            // views need no new lookup.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.adapter_unsettled_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.tv_order_number.setText("流水号  " + getItem(position).getSn());
        holder.tv_fukuan_type.setText(getItem(position).getLog_desc());
        // Zero and negative amounts print unchanged, so only strictly positive values gain the "+"
        // prefix.
        if (getItem(position).getAmount()>0){
            holder.tv_gold.setText("+" + getItem(position).getAmount());
        }else {
            holder.tv_gold.setText(""+ getItem(position).getAmount());
        }
        return convertView;
    }

    /**
     * MyGoldAdapter also uses this holder, so changing these fields or ids affects both lists.
     */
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

/*
 * Binds a list of NotPaidBean bills to history rows showing the total, bill number, bill time and
 * a status label. The status integer either picks the label text or hides the label, and rows are
 * recycled through a ViewHolder kept in the view's tag. Each adapter callback writes a line
 * through LogUtil.
 */
package com.velrovel.community.main.my_community.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.lib.util.LogUtil;

import java.util.List;

public class PaidBillAdapter extends BaseAdapter {

    private static final String TAG = "PaidBillAdapter";
    Context context;
    List<NotPaidBean> dataList;
    private LayoutInflater layoutInflater;

    public PaidBillAdapter(Context context, List<NotPaidBean> dataList) {
        // The list size is read before the list is stored, so a null list throws during
        // construction.
        LogUtil.e(TAG, "dataList.size()==" + dataList.size());
        this.context = context;
        this.dataList = dataList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        LogUtil.e(TAG, "====getCount" + dataList.size());
        // Both branches give the list size.
        return dataList.size() != 0 ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        LogUtil.e(TAG, "====getItem");
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        LogUtil.e(TAG, "====getItemId");
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LogUtil.e(TAG, "getView=== ====");
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_paidbill, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NotPaidBean bean = dataList.get(i);
        double total_amount = bean.getTotal_amount();
        String bill_no = bean.getBill_no();
        String bill_time = bean.getBill_time();
        int type = bean.getStatus();

        // status 3 hides the label
        if (type == 3) {
            // The other branch sets VISIBLE again because a recycled row may have been hidden for
            // an earlier bill with status 3.
            viewHolder.tv_bill_type.setVisibility(View.GONE);
        } else {
            viewHolder.tv_bill_type.setVisibility(View.VISIBLE);
            // Status 0 shows unpaid, 1 paid, 2 expired; any other value apart from 3, such as 4 or
            // -1, shows offline payment.
            if (type == 0) {
                viewHolder.tv_bill_type.setText("未支付");
            } else if (type == 1) {
                viewHolder.tv_bill_type.setText("已支付");
            } else if (type == 2) {
                viewHolder.tv_bill_type.setText("已过期");
            } else {
                viewHolder.tv_bill_type.setText("线下支付");
            }
        }

        // The double is appended as is, e.g. 88 shows as "￥88.0".
        viewHolder.tv_total.setText("￥" + total_amount);
        // The bill number goes into tv_bill_date after the payment bill prefix, e.g. "缴费单："
        // followed by "B1001".
        viewHolder.tv_bill_date.setText("缴费单：" + bill_no);
        viewHolder.tv_bill_time.setText(bill_time);

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it finds the row's five views once per
     * inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_bill_date;
        public TextView tv_bill_time;
        public TextView tv_total;
        public TextView tv_bill_type;
        public ImageButton ibtn;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_bill_type = (TextView) rootView.findViewById(R.id.tv_bill_type);
            this.tv_bill_time = (TextView) rootView.findViewById(R.id.tv_bill_time);
            this.tv_bill_date = (TextView) rootView.findViewById(R.id.tv_bill_date);
            this.tv_total = (TextView) rootView.findViewById(R.id.tv_total);
            this.ibtn = (ImageButton) rootView.findViewById(R.id.ibtn);
        }
    }
}

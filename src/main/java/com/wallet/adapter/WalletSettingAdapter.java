/*
 * List adapter for balance history entries. Each row shows the entry's description, a signed
 * amount whose sign and colour come from its log type, and its time formatted by
 * TimeUtils.getTime. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wallet.R;
import com.wallet.bean.BalanceDetailedListBean;
import com.wallet.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class WalletSettingAdapter extends BaseAdapter {
    private List<BalanceDetailedListBean.InExpDetailBean> list;
    private LayoutInflater mlayoutInflater;
    public Context act;
    /**
     * At least one integer digit and exactly two decimals, with no grouping: 5 becomes "5.00", 0.5
     * becomes "0.50" and 1234.567 becomes "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public WalletSettingAdapter(Context activity, List<BalanceDetailedListBean.InExpDetailBean> bankRights) {
        this.act = activity;
        this.list = bankRights;
        this.mlayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BalanceDetailedListBean.InExpDetailBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceDetailedListBean.InExpDetailBean bean = list.get(position);
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.adapter_wallet_balancedetail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.recharge.setText(bean.getLogDesc());

        // Log type 1 gets "+" and colour color5414e; any other value gets "-" and color323232. For
        // example, type 1 with amount 12.5 shows "+12.50", and type 2 with amount 3 shows "-3.00".
        String logTypeString = "-";
        if(bean.getLogType()==1){
            logTypeString = "+";
            // The colour is set in both branches because a recycled row keeps the colour of the
            // row it last showed.
            viewHolder.recharge_number.setTextColor(act.getResources().getColor(R.color.color5414e));
        }else {
            viewHolder.recharge_number.setTextColor(act.getResources().getColor(R.color.color323232));
        }
        viewHolder.recharge_number.setText(logTypeString+df.format(bean.getAmount()));
        viewHolder.recharge_time.setText(TimeUtils.getTime(bean.getLogDate()));
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView recharge;
        public TextView recharge_time;
        public TextView recharge_number;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.recharge = (TextView) rootView.findViewById(R.id.recharge);
            this.recharge_time = (TextView) rootView.findViewById(R.id.recharge_time);
            this.recharge_number = (TextView) rootView.findViewById(R.id.recharge_number);
        }

    }
}

/*
 * Fills list rows with parking payment records for a BaseAdapter-backed list. getView reuses rows
 * through a ViewHolder stored as the row tag. It sets the type icon, title and duration text from
 * order_type, then the parking name, amount, card and formatted pay time. It also makes the
 * underlined tv_pay_shensu text open ParkingExceptionActivity with the record's ids.
 */
package com.velrovel.community.main.park.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.bean.CarEntryRecordBean;
import com.velrovel.community.main.park.ParkingExceptionActivity;

import java.util.List;

public class CarEntryRecordAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    private Context mContext;
    /**
     * Kept by reference rather than copied, so getCount and getView read whatever this list holds
     * when the list redraws.
     */
    private List<CarEntryRecordBean.ResultListBean> mList;

    public CarEntryRecordAdapter(Context context, List<CarEntryRecordBean.ResultListBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is final so the click listener below can use the record bound at this position.
        final CarEntryRecordBean.ResultListBean bean = mList.get(position);
        ViewHolder holder;
        // A null convertView means a new row, which is inflated and given its holder; otherwise
        // the holder saved as the tag is reused and no findViewById runs.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_carentryrecord, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only order types 1 and 2 set the icon, title and duration views. For type 2, use_time is
        // shown as a month count: a value of 3 gives "缴费时长: 3个月".
        if (bean.getOrder_type() == 1) {
            holder.tv_park_type_icon.setBackgroundResource(R.drawable.icon_p_temporary);
            holder.tv_park_type.setText("临停缴费");
            holder.tv_park_long.setText("停车时长: " + bean.getUse_time());
        } else if (bean.getOrder_type() == 2) {
            holder.tv_park_type_icon.setBackgroundResource(R.drawable.icon_p_month);
            holder.tv_park_type.setText("月卡充值");
            holder.tv_park_long.setText("缴费时长: " + bean.getUse_time() + "个月");
        }

        holder.tv_park_name.setText(bean.getParkingName());
        // The empty-string prefix turns the amount into text before setText.
        holder.tv_pay.setText("" + bean.getPay_amount());
        holder.tv_park_number.setText(bean.getCard());
        // pay_time is formatted by TimeUtils.getTime before it is shown.
        holder.tv_pay_time.setText("支付时间: " + TimeUtils.getTime(bean.getPay_time()));

        // setFlags gives the link text the underline flag; it runs on every bind, which is
        // harmless because it sets the same value.
        holder.tv_pay_shensu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A new listener is set on each bind, so a reused row's link always acts on the record now
        // at this position.
        holder.tv_pay_shensu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is sent under the key record_id, alongside parking_id, order_no and
                // order_type.
                mContext.startActivity(new Intent(mContext, ParkingExceptionActivity.class)
                        .putExtra("parking_id", bean.getParking_id())
                        .putExtra("record_id", bean.getOrder_id())
                        .putExtra("order_no", bean.getOrder_no())
                        .putExtra("order_type", bean.getOrder_type())
                );
            }
        });


        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row instead of on every bind.
     */
    public static class ViewHolder {
        public View rootView;
        TextView tv_park_name;
        TextView tv_park_type;
        TextView tv_pay;
        TextView tv_park_number;
        TextView tv_pay_time;

        TextView tv_pay_shensu;
        TextView tv_park_long;
        ImageView tv_park_type_icon;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_park_type_icon = (ImageView) rootView.findViewById(R.id.tv_park_type_icon);
            this.tv_park_type = (TextView) rootView.findViewById(R.id.tv_park_type);
            this.tv_pay = (TextView) rootView.findViewById(R.id.tv_pay);
            this.tv_park_name = (TextView) rootView.findViewById(R.id.tv_park_name);
            this.tv_park_number = (TextView) rootView.findViewById(R.id.tv_park_number);
            this.tv_park_long = (TextView) rootView.findViewById(R.id.tv_park_how_long);
            this.tv_pay_time = (TextView) rootView.findViewById(R.id.tv_pay_time);
            tv_pay_shensu = (TextView) rootView.findViewById(R.id.tv_shensu);
        }
    }
}

/*
 * Turns a list of NotPaidBean bills into rows showing the home, room, payer, bill number, bill
 * time and total, plus one added line per cost detail entry. Each bind clears and rebuilds that
 * detail block inside the recycled row. A "go to pay" view in each row opens ToPayBillActivity
 * with the bill at that position put into the intent as a serializable extra under "notPaidBean".
 * Views are cached in a ViewHolder stored as the row's tag.
 */
package com.velrovel.community.main.my_community.room.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.NotPaidBean;
import com.velrovel.community.main.my_community.room.ToPayBillActivity;
import com.velrovel.lib.util.LogUtil;

import java.util.List;

public class NotPaidBillAdaptet extends BaseAdapter {
    private static final String TAG="NotPaidBillAdaptet";
    private LayoutInflater layoutInflater;
    Context context;
    List<NotPaidBean> mList;
    /**
     * Overwritten on each getView call with the current bill's cost details, so it only holds the
     * data of the row bound last.
     */
    List<NotPaidBean.BillcostDetailBean> billcost_detail;
    public NotPaidBillAdaptet(Context ctx, List<NotPaidBean> mList)
    {
        this.context=ctx;
        this.mList=mList;
        this.layoutInflater=LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so the result is mList.size(); an empty list yields no
        // rows.
        return mList.size()!=0 ? mList.size():0;

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    //convertView:ListView中的源源不断的填充的itemview控件，不能让这些itemview重复new ,
    // ListView在进行填充item数据的时候，会有一个缓存机制！
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null)
        {
            convertView=layoutInflater.inflate(R.layout.item_notpaidbill,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        NotPaidBean bean=mList.get(position);
        bean.getStatus();
        final double total_amount=bean.getTotal_amount();
        String bill_no=bean.getBill_no();
        String bill_time=bean.getBill_time();
        bean.getBill_type();
        String building_room_name=bean.getBuilding_room_name();
        bean.getCreated_time();
        bean.getCreator_id();
        bean.getDel_flag();
        bean.getHome_id();
        final String payer=bean.getPayer();
        bean.getPhone_number();
        String home_name=bean.getHome_name();

        // An empty detail list leaves the added block empty; a null one would throw on size()
        // below.
        billcost_detail=bean.getBillcost_detail();
        int listSize=billcost_detail.size();
        LogUtil.e(TAG,"动态添加：billcost_detail.size()=="+billcost_detail.size());
            // Removes the detail lines left from the bill this recycled row showed before; without
            // it each rebind would append new lines under the old ones.
            viewHolder.ll_add_layout.removeAllViews();
            if(listSize>0)
            {
                for(int i=0;i<listSize;i++)
                {
                    NotPaidBean.BillcostDetailBean bill=billcost_detail.get(i);
                        // Each cost entry gets its own freshly inflated insert_layout, with the
                        // cost name in tv_add1 and the cost value in tv_add2, so a bill with three
                        // entries adds three lines.
                        LinearLayout ll_add = (LinearLayout) View.inflate(context, R.layout.insert_layout, null);
                    final  TextView tv_1=(TextView)ll_add.findViewById(R.id.tv_add1);
                    tv_1.setTextColor(context.getResources().getColor(R.color.tv_text_color));
                    final  TextView tv_2=(TextView)ll_add.findViewById(R.id.tv_add2);
                    tv_2.setTextColor(context.getResources().getColor(R.color.black));
                    tv_1.setText(bill.getCost_name());
                    tv_2.setText(bill.getCost()+"");

                    viewHolder.ll_add_layout.addView(ll_add);

                }

            }

        viewHolder.tv_1.setText(home_name);
        viewHolder.tv_2.setText(building_room_name+"");
        viewHolder.tv_3.setText(payer);
        viewHolder.tv_billno_value.setText(bill_no);
        viewHolder.tv_billtime_value.setText(bill_time);
        // The double is appended as is, so 120.5 shows as "￥120.5" and 100 as "￥100.0".
        viewHolder.tv_total_amount.setText("￥"+total_amount+"");

        // The listener is replaced on every bind, so a recycled row opens the bill for its current
        // position; the bean is read from mList at click time, not at bind time.
        viewHolder.ibtn_gotopay.setOnClickListener(new View.OnClickListener() {//点击去缴费，携带该item对应的bean对象
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ToPayBillActivity.class);
                NotPaidBean d=mList.get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("notPaidBean",d);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        return convertView;

    }
    /**
     * Looks up the row's views once, when the row is inflated; getView then reuses these
     * references for every later bind of that row.
     */
    class ViewHolder
    {
        public View rootView;
        public TextView tv_total_amount;
        public TextView tv_billno_key;
        public TextView tv_billtime_key;
        public TextView tv_billtime_value;
        public TextView tv_billno_value;
        public TextView tv_home_id_key;
        public TextView tv_building_room_id_key;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView ibtn_gotopay;
        public TextView tv_payer_key;
        public RelativeLayout rl11;
        public RelativeLayout rl12;
        public LinearLayout ll_add_layout;

        public ViewHolder(View rootView)
        {
            this.rootView=rootView;
            this.tv_total_amount=(TextView) rootView.findViewById(R.id.tv_total_amount);
            this.tv_billno_key=(TextView)rootView.findViewById(R.id.tv_billno_key);
            this.tv_billtime_key=(TextView)rootView.findViewById(R.id.tv_billtime_key);
            this.tv_billtime_value=(TextView)rootView.findViewById(R.id.tv_billtime_value);
            this.tv_billno_value=(TextView)rootView.findViewById(R.id.tv_billno_value);
            this.tv_home_id_key=(TextView)rootView.findViewById(R.id.tv_home_id_key);
            this.tv_building_room_id_key=(TextView)rootView.findViewById(R.id.tv_building_room_id_key);
            this.tv_payer_key=(TextView)rootView.findViewById(R.id.tv_payer_key);
            this.rl11=(RelativeLayout) rootView.findViewById(R.id.rl11);
            this.tv_1=(TextView) rootView.findViewById(R.id.tv_1);
            this.tv_2=(TextView) rootView.findViewById(R.id.tv_2);
            this.tv_3=(TextView) rootView.findViewById(R.id.tv_3);
            this.rl12=(RelativeLayout) rootView.findViewById(R.id.rl12);
            this.ll_add_layout=(LinearLayout)rootView.findViewById(R.id.ll_add_layout);
            this.ibtn_gotopay=(TextView)rootView.findViewById(R.id.ibtn_gotopay);
        }

    }
}

/*
 * Binds a list of bill records to the rows of a ListView. For each row, getView reuses a recycled
 * view and its cached ViewHolder when one is passed in. Otherwise it inflates the row layout and
 * caches the row's child views in the view tag. It then fills in the amount, the formatted
 * creation time, a payment icon and a description, all taken from the record at that position. The
 * list is used as given, so changes to it only appear after the owner notifies the adapter.
 */
package com.velrovel.smarthome.main.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.util.TransitionTime;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.BillDetailsBean;

import java.util.List;

public class BillDetailsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<BillDetailsBean> list;

	public BillDetailsAdapter(Context activity, List<BillDetailsBean>list) {
		super();
		mContext=activity;
		this.list=list;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_billdetails, null);
			viewHolder = new ViewHolder(convertView);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BillDetailsBean billDetailsBean = list.get(position);
		String money = billDetailsBean.getPayDesc();
		// split takes a regex, so the dot must be escaped. An amount with one decimal digit gets a
		// trailing zero: "12.5" splits into "12" and "5", so "12.50" is shown. "12" and "12.50"
		// are left as they are.
		String[] strs=money.split("\\.");
		if(strs.length>=2) if(strs[1].length()==1)money+="0";
		viewHolder.tv_bill_money.setText(money);
		// Concatenating with "" turns the creation time into a string, which is passed to
		// TransitionTime.convert along with the display pattern.
		String time = TransitionTime.convert(billDetailsBean.getCreateTime() + "", "yyyy-MM-dd HH:mm:ss");
		viewHolder.tv_bill_time.setText(time);
		String payTypeStr = billDetailsBean.getPayTypeStr();
		if(payTypeStr!=null){
			// Only the two exact payment-label texts get their own icons; any other non-null label
			// shows the balance icon.
			if(payTypeStr.equals("支付宝支付")){
				viewHolder.iv_pay.setImageResource(R.drawable.smart_icon_alipay);
			}else if(payTypeStr.equals("微信支付")){
				viewHolder.iv_pay.setImageResource(R.drawable.smart_icon_weichart);
			}else{
				viewHolder.iv_pay.setImageResource(R.drawable.smart_icon_balancepay);
			}
		}

		//订单描述信息
		String orderDetail = billDetailsBean.getOrderDetail();
		String consumDescStr = billDetailsBean.getConsumDescStr();//没有消费原因提供使用支付方式
		// The description falls back from the order detail to the consumption reason, and then to
		// the payment-type label.
		if(orderDetail !=null){
			viewHolder.tv_bill_type.setText(orderDetail);
		}else if(consumDescStr !=null){
			viewHolder.tv_bill_type.setText(consumDescStr);
		}else{
			viewHolder.tv_bill_type.setText(payTypeStr);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_bill_type;
		public TextView tv_bill_time;
		public TextView tv_bill_money;
		public View rootView;
		public ImageView iv_pay;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.tv_bill_type = (TextView) rootView.findViewById(R.id.tv_bill_type);
			this.tv_bill_time = (TextView) rootView.findViewById(R.id.tv_bill_time);
			this.tv_bill_money = (TextView) rootView.findViewById(R.id.tv_bill_money);
			this.iv_pay = (ImageView) rootView.findViewById(R.id.iv_pay);
		}
	}

}

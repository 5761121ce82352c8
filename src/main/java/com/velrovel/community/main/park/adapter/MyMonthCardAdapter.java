/*
 * Renders a list of month-card beans as list rows, one row per bean, and reuses row views through
 * a ViewHolder kept in each view's tag. Each row shows the card name, a card number chosen by card
 * type, and an expiry line. The pay button appears only when an expiry date is present. Tapping
 * pay shows a blacklist toast when the bean's status is 2; otherwise it opens
 * CarMonthPayIndexActivity with the bean passed as an extra.
 */
package com.velrovel.community.main.park.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.community.R;
import com.velrovel.community.bean.MyMonthCardBean;
import com.velrovel.community.main.park.CarMonthPayIndexActivity;

import java.util.List;

public class MyMonthCardAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater mInflater;
	private List<MyMonthCardBean> mList;

	public MyMonthCardAdapter(Context context, List<MyMonthCardBean> list, Dialog dialog, String openid) {
		this.mContext = context;
		this.dialog = dialog;
		this.openid = openid;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The bean is final so the click listener created below captures the bean for this
		// position. The listener is set on every call because a recycled row would otherwise keep
		// an earlier row's bean.
		final MyMonthCardBean bean = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_mymonthcard, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.park_month_title.setText(bean.getName());
		// Card type 4 always shows getCard(). Other types show getCardNo() when it is non-empty
		// and fall back to getCard(): for example, type 1 with cardNo "" shows the card value.
		if (bean.getCardType() == 4) {
			holder.park_month_number.setText(bean.getCard());
		} else if (bean.getCardNo() != null && !bean.getCardNo().equals("")) {
			holder.park_month_number.setText(bean.getCardNo());
		} else {
			holder.park_month_number.setText(bean.getCard());
		}

		String outtime = bean.getExpDate();
		// The literal text "null" is treated like a missing date. In all three missing cases the
		// pay button is hidden, so only rows with a known expiry can be renewed.
		if (outtime != null && !outtime.equals("null") && !outtime.equals("")) {
			holder.park_month_pay.setVisibility(View.VISIBLE);
			holder.park_month_outdate.setText(bean.getExpDate() + "到期");
		} else {
			holder.park_month_pay.setVisibility(View.GONE);
			holder.park_month_outdate.setText("到期时间获取失败，请与停车场联系");
		}
		holder.park_month_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.getStatus() == 2) {
					Toast.makeText(mContext, "你已经被列入黑名单，无法对月卡续费", Toast.LENGTH_LONG).show();
				} else {
					Intent it = new Intent(mContext, CarMonthPayIndexActivity.class);
					// putExtra with this bean compiles only if MyMonthCardBean is Serializable or
					// Parcelable. The pay screen reads it back under the key myMonthCardBean.
					it.putExtra("myMonthCardBean", bean);
					mContext.startActivity(it);
				}
			}
		});
		return convertView;
	}

	private String openid;
	private Dialog dialog;

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public static class ViewHolder {
		public View rootView;
		TextView park_month_title;
		TextView park_month_number;
		TextView park_month_outdate;
		Button park_month_pay;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.park_month_title = (TextView) rootView.findViewById(R.id.park_month_title);
			this.park_month_number = (TextView) rootView.findViewById(R.id.park_month_number);
			this.park_month_outdate = (TextView) rootView.findViewById(R.id.park_month_outdate);
			this.park_month_pay = (Button) rootView.findViewById(R.id.park_month_card_pay);
		}
	}

}

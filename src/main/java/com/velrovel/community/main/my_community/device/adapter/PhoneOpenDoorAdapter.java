/*
 * Lists GatewayVO entries as rows for phone door opening, writing each gateway's name into
 * tv_phone_open_door4. Rows are recycled through a ViewHolder held in the view tag.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.GatewayVO;
import com.velrovel.community.dao.VillageDao;

import java.util.List;

public class PhoneOpenDoorAdapter extends BaseAdapter {

	Context context;
	List<GatewayVO> list;
	private VillageDao vd;
	LayoutInflater inflater;

	public PhoneOpenDoorAdapter(Context context, List<GatewayVO> list) {
		this.context = context;
		this.list = list;
		// One VillageDao is created per adapter from the given context.
		vd = new VillageDao(context);
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// For a new row, its three text views are found once and cached in the holder before
			// it is stored as the tag.
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.activity_phone_open_door_item, null);

			holder.tv_phone_open_door1 = (TextView) convertView
					.findViewById(R.id.tv_phone_open_door1);
			holder.tv_phone_open_door2 = (TextView) convertView
					.findViewById(R.id.tv_phone_open_door2);
			holder.tv_phone_open_door4 = (TextView) convertView
					.findViewById(R.id.tv_phone_open_door4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The gateway name is written on every bind, including for recycled rows.
		holder.tv_phone_open_door4.setText(list.get(position).getGateway_name());

		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_phone_open_door1;

		public TextView tv_phone_open_door2;

		/**
		 * 设备名称
		 */
		public TextView tv_phone_open_door4;
	}
}

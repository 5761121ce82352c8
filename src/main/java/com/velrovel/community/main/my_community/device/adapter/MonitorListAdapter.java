/*
 * Lists GatewayVO entries with each gateway's name and an online or offline label. Rows are
 * recycled through a ViewHolder kept in the view tag, and the caller's list is used directly.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.GatewayVO;
import com.velrovel.community.dao.VillageDao;

import java.util.List;

public class MonitorListAdapter extends BaseAdapter {

	Context context;
	List<GatewayVO> list;
	private VillageDao vd;
	LayoutInflater inflater;

	public MonitorListAdapter(Context context, List<GatewayVO> list) {
		this.context = context;
		this.list = list;
		// One VillageDao is created per adapter from the given context and used during getView.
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
			// For a new row, the three views are found once and cached in the holder before it is
			// stored as the tag.
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.activity_intercom_list_item,
					null);

			holder.tv_devinfo_alias = (TextView) convertView
					.findViewById(R.id.tv_devinfo_alias);
			holder.tv_devinfo_start = (TextView) convertView
					.findViewById(R.id.tv_devinfo_start);
			holder.iv_is_play = (ImageView) convertView
					.findViewById(R.id.iv_is_play);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_devinfo_alias.setText(list.get(position).getGateway_name());
		vd.selectVillageByHomeId(list.get(position).getHome_id());

		// State 1 shows "在线" (online). Any other value, including 0, shows "不在线" (offline).
		holder.tv_devinfo_start.setText(list.get(position).getState() == 1 ? "在线"
				: "不在线");

		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_is_play;

		/**
		 * 设备名称
		 */
		public TextView tv_devinfo_alias;

		/**
		 * 在线状态
		 */
		public TextView tv_devinfo_start;
	}
}

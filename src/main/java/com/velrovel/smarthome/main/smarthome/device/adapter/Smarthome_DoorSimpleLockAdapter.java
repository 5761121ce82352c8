/*
 * Supplies a fixed four-cell grid for the simple door lock screen: card management, fingerprint
 * management, settings and help. The connected flag picks, for the first three cells, black text
 * with the active icon or gray text with the inactive icon. The help cell looks the same in both
 * states. The flag is read only in getView, so callers set it and then refresh the grid.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;

public class Smarthome_DoorSimpleLockAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts false, so cells draw in the offline style until setConnected(true) is called and the
	 * grid redraws.
	 */
	private boolean isConnected;

	private int blackColor;
	private int grayColor;

	public Smarthome_DoorSimpleLockAdapter(Context context) {
		mContext = context;
		// Both colors are resolved once here instead of on every bind.
		grayColor = mContext.getResources().getColor(R.color.grid_gray);
		blackColor = mContext.getResources().getColor(R.color.black);
	}

	@Override
	public int getCount() {
		// Fixed count; getView maps positions 0 to 3 to their own labels and icons, and any
		// position above 2 falls into the help branch.
		return 4;
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_smarthome_doorsimplelock_item, parent, false);
			holderView.iv_icon = (ImageView) convertView.findViewById(R.id.simple_doorlock_icon);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.simple_doorlock_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (position == 0) {
			holderView.tv_name.setText("管理门卡");
			if (isConnected) {
				holderView.tv_name.setTextColor(blackColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.sim_btn_card_door);
			} else {
				holderView.tv_name.setTextColor(grayColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.un_sim_btn_card_door);
			}
		} else if (position == 1) {
			holderView.tv_name.setText("管理指纹");
			if (isConnected) {
				holderView.tv_name.setTextColor(blackColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.btn_main_fingerprint);
			} else {
				holderView.tv_name.setTextColor(grayColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.un_btn_main_fingerprint);
			}
		} else if (position == 2) {
			holderView.tv_name.setText("设置中心");
			if (isConnected) {
				holderView.tv_name.setTextColor(blackColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.sim_btn_set);
			} else {
				holderView.tv_name.setTextColor(grayColor);
				holderView.iv_icon.setBackgroundResource(R.drawable.un_sim_btn_set);
			}
		} else {
			// This branch ignores the connected flag, so help keeps black text and the same icon
			// whether or not the lock is connected.
			holderView.tv_name.setText("帮助说明");
			holderView.tv_name.setTextColor(blackColor);
			holderView.iv_icon.setBackgroundResource(R.drawable.btn_help_2);
		}
		return convertView;
	}

	class HolderView {
		ImageView iv_icon;
		TextView tv_name;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Changes only the field; the caller must refresh the grid for the cells to change color.
	 */
	public void setConnected(boolean connected) {
		isConnected = connected;
	}
}

/*
 * Builds the door-lock settings menu from four fixed labels and adapts each row to its index.
 * Index 1 adds a check box for the password switch, index 3 shows a version text and its detail,
 * and the other rows show only the label. The switch's starting state comes from preferences keyed
 * by the signed-in openid. Changes are passed to the hosting settings activity, which decides what
 * to do with them.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.smarthome.device.door.Smarthome_DoorSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.simpledoor.Smarthome_DoorSimpleLockActivity;

public class Smarthome_DoorSettingAdapter extends BaseAdapter {

	private LayoutInflater mlayoutInflater;
	private Context con;

	/**
	 * Row order matters: getView picks extra widgets by index, so reordering these labels moves
	 * the switch and the version display onto other rows.
	 */
	private String[] array = { "同步时间", "管理密码",  "清空所有数据","设备升级"};

	public Smarthome_DoorSettingAdapter(Context con) {
		this.con = con;
		mlayoutInflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String name = array[position];
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mlayoutInflater.inflate(R.layout.smarthome_adapter_door_setting, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.tvName.setText(name);

		// Every branch sets the visibility of all three optional widgets, because a recycled row
		// may arrive still showing another row's widgets.
		if (position == 1) {
			holder.tvVersion.setVisibility(View.GONE);
			holder.tvVersionInfo.setVisibility(View.GONE);
			holder.cbPassSwicth.setVisibility(View.VISIBLE);
			String openid = SmartSharedPreferences.getSharedPreferencesAuthor(con).getString("openid", "");
			// The stored value defaults to 1, so with no saved setting the box starts checked;
			// with openid "u1" the key read is "u1_is_open_pwd".
			int style=PreferencesUtils.getInt(con,openid + "_is_open_pwd",1);
			holder.cbPassSwicth.setChecked(style==1);
			// The adapter does not save the new state itself; only the settings activity receives
			// it, and in any other host the change is dropped.
			holder.cbPassSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(con instanceof Smarthome_DoorSettingActivity){
						Smarthome_DoorSettingActivity act = (Smarthome_DoorSettingActivity) con;
						act.openSwitch(isChecked);
					}
				}
			});

		} else if (position == 3) {
			holder.cbPassSwicth.setVisibility(View.GONE);
			holder.tvVersion.setVisibility(View.VISIBLE);
			holder.tvVersionInfo.setVisibility(View.VISIBLE);
			// Both texts are read from static fields of the simple-lock activity at bind time, so
			// they show whatever that activity last stored; detail "x" appears as "(x)".
			holder.tvVersion.setText(Smarthome_DoorSimpleLockActivity.cur_gversion);
			holder.tvVersionInfo.setText("(" + Smarthome_DoorSimpleLockActivity.cur_gversion_info + ")");
		} else {
			holder.cbPassSwicth.setVisibility(View.GONE);
			holder.tvVersion.setVisibility(View.GONE);
			holder.tvVersionInfo.setVisibility(View.GONE);
		}

		return convertView;
	}


	static class ViewHolder {
		TextView tvName,tvVersionInfo, tvVersion;
		CheckBox cbPassSwicth;

		public ViewHolder(View view) {
			this.tvName = (TextView) view.findViewById(R.id.tvsetting);
			this.tvVersionInfo = (TextView) view.findViewById(R.id.version_info);
			this.tvVersion = (TextView) view.findViewById(R.id.version);
			this.cbPassSwicth = (CheckBox) view.findViewById(R.id.pass_switch);

		}
	}
}

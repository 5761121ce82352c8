/*
 * Holds Bluetooth devices found during a scan and shows each as a row. A row gives the device
 * name, the last five characters of its address and whether it is bonded. addDevice skips a device
 * already in the list, and getDevice and clear let the caller read and reset the list. getView
 * recycles rows through a ViewHolder kept in the view tag.
 */
package com.velrovel.smarthome.main.smarthome.add_device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class Smarthome_AddBlueToothAdapter extends BaseAdapter{
	private Context con;
	private List<BluetoothDevice> list;
	private LayoutInflater mlayoutInflater;

	public Smarthome_AddBlueToothAdapter(Context con) {
		this.con = con;
		list = new ArrayList<BluetoothDevice>();
		mlayoutInflater = LayoutInflater.from(con);
	}

	/**
	 * contains relies on BluetoothDevice.equals, which compares addresses, so repeated scan
	 * results for one device add a single row. The list view is not refreshed here.
	 */
	public void addDevice(BluetoothDevice device) {
		if (!list.contains(device)) {
			list.add(device);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
	 */
	public BluetoothDevice getDevice(int position) {
		return list.get(position);
	}

	public void clear() {
		list.clear();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int item) {
		// Returns the position, not the device; getDevice returns the device itself.
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	// 显示蓝牙设备的名称、MAC地址后五位和配对状态
	public View getView(int position, View view, ViewGroup parent) {
		BluetoothDevice device = list.get(position);
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			// Inflates against the parent without attaching it, so the row gets layout params
			// suited to the ListView.
			view = mlayoutInflater.inflate(R.layout.smarthome_adapter_addbluetooth, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		String tvName = device.getName();// 获取蓝牙名字
		String tvAdress = "";// 获取蓝牙mac地址后五位
		// For 00:11:22:AA:BB:CC the last five characters give MAC:(BB:CC). An address shorter than
		// five characters throws inside the try, and the text stays empty.
		try {
			tvAdress = device.getAddress().substring(
					device.getAddress().length() - 5);
			tvAdress = "MAC:(" + tvAdress + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A device with no readable name is shown as 未知.
		holder.tvName.setText(tvName == null ? "未知" : tvName);
		holder.tvAdress.setText(tvAdress);
		// Every state other than BOND_BONDED, including BOND_BONDING, shows as not connected, so a
		// recycled row always gets its status text, colour and icon set.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			holder.tvDetail.setTextColor(this.con.getResources().getColor(R.color.list_item_tv_color));
			holder.tvDetail.setText("未连接");
			holder.ivTips.setVisibility(View.VISIBLE);
		} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			holder.tvDetail.setTextColor(this.con.getResources().getColor(R.color.device_bg));
			holder.tvDetail.setText("已匹配");
			holder.ivTips.setVisibility(View.GONE);
		}

		return view;
	}

	static class ViewHolder {
		LinearLayout linearTitle;
		TextView tvType, tvName, tvAdress, tvDetail;
		ImageView ivTips;

		public ViewHolder(View view) {
			linearTitle = (LinearLayout) view
					.findViewById(R.id.blute_tooth_linear);
			tvType = (TextView) view.findViewById(R.id.blute_tooth_type);
			tvName = (TextView) view.findViewById(R.id.blute_tooth_name);
			tvAdress = (TextView) view.findViewById(R.id.blute_tooth_adress);
			tvDetail = (TextView) view.findViewById(R.id.blute_tooth_detail);
			ivTips = (ImageView) view.findViewById(R.id.blute_tooth_no);
		}

	}
}

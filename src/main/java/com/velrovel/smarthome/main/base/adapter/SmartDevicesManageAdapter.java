/*
 * Renders one row per gateway record. Each row shows an icon picked from its type code and product
 * id, a name with a short id suffix, a status line, an alarm count bubble and, for type "1", an
 * armed or disarmed label. Rows of type "39" or "12" with product id "204" also embed a nested
 * list of child devices, read from the local database and sorted newest first. That list is
 * wrapped in a SmartHomeWatewayAdapter whose item clicks open a device control screen. The row's
 * type code is kept in a field that the status step reads back later in the same getView call.
 */
package com.velrovel.smarthome.main.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.smarthome.device.exhibition.Smarthome_ExhibitionLight_Activity;
import com.velrovel.smarthome.main.smarthome.infrared.AirConditionerActivity;
import com.velrovel.smarthome.view.MyListView;
import com.calmeVik.exutil.GateWayKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SmartDevicesManageAdapter extends BaseAdapter {
	private String TAG = "SmartDevicesManageAdapter";
	List<GatewayBean> list;
	Context context;
	LayoutInflater inflater;
	private String openid;
	/**
	 * Written on every getView call with the current row's type code, and read back by the status
	 * block at the end of getView, so it only has meaning during one bind.
	 */
	private String type_code ;

	/**
	 * openid is passed to the database lookup for a gateway's child devices.
	 */
	public SmartDevicesManageAdapter(Context context, List<GatewayBean> list, String openid) {
		this.openid = openid;
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	public GatewayBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.smarthome_devices_manage_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GatewayBean gatewayBean = getItem(position);
		final String online_status = gatewayBean.getOnline_status();//在线状态
		final String pwderror = gatewayBean.getPwd_error();
		final String status = gatewayBean.getStatus();
		 type_code = gatewayBean.getType_code();
		String product_id = gatewayBean.getProduct_id();

		// A null type code takes the final else, which shows the default image and hides the
		// bubble, defence label and child list.
		if(type_code != null){
			if (type_code.equals("1")) {
				holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_warnerh);
			}  else if (type_code.equals("3")) {
				holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_lock);
			} else if (type_code.equals("11")) {
				holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_children_watch);
			} else if (type_code.equals("12")) {
				// Types "12", "39" and "43" pick the icon by product id, so those records need a
				// non-null product id; an unlisted product id under "12" falls back to the camera
				// icon.
				if (product_id.equals("131")) {//灯泡摄像机
					holder.iv_device_manage_image.setImageResource(R.drawable.icon_bulb_camera);
				} else if (product_id.equals("124") || product_id.equals("128") || product_id.equals("178") || product_id.equals("164")) {//摄像机
					holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_ip_camera);
				} else if (product_id.equals("129") || product_id.equals("123")) {//摇头机
					holder.iv_device_manage_image.setImageResource(R.drawable.icon_yaotouji);
				} else if (product_id.equals("130")) {//联动报警
					holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_warnerh);
				} else {
					holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_ip_camera);
				}
			} else if (type_code.equals("15")) {
				holder.iv_device_manage_image.setImageResource(R.drawable.con_icon_audio_gateway);

			} else if (type_code.equals("39")) {
				if (product_id.equals("162")) {//财富展示台
					holder.iv_device_manage_image.setImageResource(R.drawable.icon_exhibition);
				}else if (product_id.equals("204")) {//智能网关
					holder.iv_device_manage_image.setImageResource(R.drawable.icon_smart_home_geteway);
				} else {//优载云
					holder.iv_device_manage_image.setImageResource(R.drawable.icon_youzaiyun);
				}

			} else if (type_code.equals("42")) {//扫地机器人
				holder.iv_device_manage_image.setImageResource(R.drawable.icon_sweep);
			} else if (type_code.equals("44")) {//饮水机
				holder.iv_device_manage_image.setImageResource(R.drawable.icon_yinshui);
			} else if (type_code.equals("46")) {//宠物食盆
				holder.iv_device_manage_image.setImageResource(R.drawable.icon_pet);
			} else if (type_code.equals("43")) {//智能插座
				// Under "43" only "183" gets its own icon; every other product id, listed or not,
				// gets the same one.
				if(product_id.equals("183")){
					holder.iv_device_manage_image.setImageResource(R.drawable.home_wifi);
				}else if(product_id.equals("186")){
					holder.iv_device_manage_image.setImageResource(R.drawable.home_gprs);
				}else if(product_id.equals("174")){
					holder.iv_device_manage_image.setImageResource(R.drawable.home_gprs);
				}else{
					holder.iv_device_manage_image.setImageResource(R.drawable.home_gprs);
				}
			} else {
				holder.iv_device_manage_image.setImageResource(R.drawable.nophoto_r);
			}

			// Each branch sets visibility for the bubble, defence label and child list explicitly,
			// because a recycled row may have shown them for a different gateway.
			if(type_code.equals("39")||type_code.equals("12")){
				holder.tv_device_defence_text.setVisibility(View.GONE);
				// A non-zero getBj_num is shown as a number in the bubble; zero hides it.
				if (list.get(position).getBj_num() != 0) {
					holder.tv_devicde_bubble.setText(list.get(position).getBj_num() + "");
					holder.tv_devicde_bubble.setVisibility(View.VISIBLE);
				} else {
					holder.tv_devicde_bubble.setVisibility(View.GONE);
				}
				if(product_id.equals("204")){
					holder.lv_smart_gateway_son.setVisibility(View.VISIBLE);
					// The child list is reloaded from the database and a new adapter is built on
					// every bind of this row.
					List<DeviceBean> deviceBeanList = getLocationData(gatewayBean.getGateway_uid(),openid);
					// Sorts newest first by created time. For example, o1 at 100 and o2 at 200
					// give i = 100 > 0, so compare returns 1 and o1 is placed after o2. Equal
					// times return 0. Returning only the sign keeps large time gaps from
					// overflowing an int.
					Collections.sort(deviceBeanList,new Comparator<DeviceBean>() {
						@Override
						public int compare(DeviceBean o1, DeviceBean o2) {
							long i = o2.getCreatedTime() - o1.getCreatedTime();
							if (i == 0) {
								return (int)(o1.getCreatedTime() - o2.getCreatedTime());
							}
							return i > 0 ? 1 : -1;
						}
					});
					final SmartHomeWatewayAdapter smartHomeWatewayAdapter = new SmartHomeWatewayAdapter(context, deviceBeanList);
					holder.lv_smart_gateway_son.setAdapter(smartHomeWatewayAdapter);
					holder.lv_smart_gateway_son.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes the child adapter's filtered list, so getItem
							// returns the same device the clicked row shows.
							DeviceBean deviceBean = smartHomeWatewayAdapter.getItem(position);
							if(deviceBean.getType_code() != null){
								// The child's type code must be numeric, or parseInt throws; this
								// local int shadows the type_code field.
								int type_code = Integer.parseInt(deviceBean.getType_code());
								if(type_code == GateWayKey.AC_CONTROL){//空调
									// The air conditioner screen gets the device under "device",
									// while the lamp screen gets it under "deviceBean"; both get
									// the parent gateway under "gateway". The other matched codes
									// start nothing.
									context.startActivity(new Intent(context, AirConditionerActivity.class).putExtra("device",deviceBean).putExtra("gateway",gatewayBean));
								}else if(type_code == GateWayKey.W_LAMP){//智能灯泡
									Intent intent = new Intent(context,Smarthome_ExhibitionLight_Activity.class);
									intent.putExtra("deviceBean",deviceBean);
									intent.putExtra("gateway",gatewayBean);
									intent.putExtra("status","2");
									context.startActivity(intent);
								}else if(type_code == GateWayKey.H_ALARM){//火警烟感
								}else if(type_code == GateWayKey.SOCKET){//R型插孔
								}else if(type_code == GateWayKey.CURTAINS){//窗帘
								}else if(type_code == GateWayKey.TV_CONTROL){//电视
								}else if(type_code == GateWayKey.FAN){//风扇
								}
							}
						}
					});
				}else{
					holder.lv_smart_gateway_son.setVisibility(View.GONE);
				}

			}else if(type_code.equals("1")){
				holder.lv_smart_gateway_son.setVisibility(View.GONE);
				if (list.get(position).getBj_num() != 0) {
					holder.tv_devicde_bubble.setText(list.get(position).getBj_num() + "");
					holder.tv_devicde_bubble.setVisibility(View.VISIBLE);
				} else {
					holder.tv_devicde_bubble.setVisibility(View.GONE);
				}
				holder.tv_device_defence_text.setVisibility(View.VISIBLE);
				// For type "1", status must be non-null: "1" shows the armed label in one colour,
				// and any other value shows the disarmed label.
				if(status.equals("1")){
					holder.tv_device_defence_text.setText("已布防");
					holder.tv_device_defence_text.setTextColor(context.getResources().getColor(R.color.ab2fe));
				}else{
					holder.tv_device_defence_text.setText("已撤防");
					holder.tv_device_defence_text.setTextColor(context.getResources().getColor(R.color.aaa));
				}
			}else{
				holder.tv_devicde_bubble.setVisibility(View.GONE);
				holder.tv_device_defence_text.setVisibility(View.GONE);
				holder.lv_smart_gateway_son.setVisibility(View.GONE);
			}
		}else{
			holder.iv_device_manage_image.setImageResource(R.drawable.nophoto_r);
			holder.tv_devicde_bubble.setVisibility(View.GONE);
			holder.tv_device_defence_text.setVisibility(View.GONE);
			holder.lv_smart_gateway_son.setVisibility(View.GONE);
		}

		// Colons are removed and the last four characters kept, so "AA:BB:CC:DD" becomes
		// "AABBCCDD" and the row reads "name[CCDD]". The stripped id must keep at least four
		// characters, or substring throws. A null or empty id shows the bare name.
		String strUid = list.get(position).getGateway_uid();
		if (strUid != null && !strUid.equals("")) {
			strUid = strUid.replaceAll(":", "");
			strUid = strUid.substring(strUid.length() - 4, strUid.length());
			holder.tv_device_manage_name.setText(list.get(position).getGateway_name() + "[" + strUid + "]");
		} else {
			holder.tv_device_manage_name.setText(list.get(position).getGateway_name());
		}


		//设置状态
		if("3".equals(type_code)){
			holder.tv_device_status.setText("");
		}else{
			// This block runs after the type block so the offline and error cases can hide the
			// defence label even when type "1" just made it visible.
			if (online_status != null && !online_status.equals("")) {
				// Both "0" and any non-empty value other than "1" read as offline.
				if (online_status.equals("0")) {
					holder.tv_device_status.setText("离线");
					holder.tv_device_defence_text.setVisibility(View.GONE);
					holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.aaa));
				} else if (online_status.equals("1")) {
					// Online records need a non-null pwd_error, and "2" replaces the online text
					// with the password-error text.
					if (pwderror.equals("2")) {
						holder.tv_device_status.setText("设备密码错误");
						holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.fe0000));
					} else {
						holder.tv_device_status.setText("在线");
						holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.color_5fc433));
					}
				} else {
					holder.tv_device_status.setText("离线");
					holder.tv_device_defence_text.setVisibility(View.GONE);
					holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.aaa));
				}
			} else {
				// With no online status yet, "2" still shows the password error; otherwise the row
				// reads as connecting.
				if (pwderror.equals("2")) {
					holder.tv_device_status.setText("设备密码错误");
					holder.tv_device_defence_text.setVisibility(View.GONE);
					holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.fe0000));
				} else {
					holder.tv_device_status.setText("连接中...");
					holder.tv_device_defence_text.setVisibility(View.GONE);
					holder.tv_device_status.setTextColor(context.getResources().getColor(R.color.aaa));
				}
			}
		}


		return convertView;
	}




	/**
	 * Holds the row's views, found once at inflation; tv_devicde_bubble maps to the
	 * R.id.tv_device_bubble view.
	 */
	private static class ViewHolder {
		public ImageView iv_device_manage_image;
		public TextView tv_device_manage_name;
		private MyListView lv_smart_gateway_son;
		public TextView tv_device_status;
		public TextView tv_device_defence_text;
		public TextView tv_devicde_bubble;
		public RelativeLayout rl_item;

		public ViewHolder(View convertView) {
			iv_device_manage_image = (ImageView) convertView.findViewById(R.id.iv_device_manage_image);
			tv_device_manage_name = (TextView) convertView.findViewById(R.id.tv_device_manage_name);
			lv_smart_gateway_son = (MyListView) convertView.findViewById(R.id.lv_smart_gateway_son);
			tv_device_status = (TextView) convertView.findViewById(R.id.tv_device_status);
			tv_device_defence_text = (TextView) convertView.findViewById(R.id.tv_device_defence_text);
			tv_devicde_bubble = (TextView) convertView.findViewById(R.id.tv_device_bubble);
			rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
		}

	}

	/**
	 * Returns an empty list when DatabaseHelper throws; the exception is only printed.
	 */
	private List<DeviceBean> getLocationData(String gateway_uid, String openid)
	{
		List<DeviceBean> list = null;
		try {
			//初始化操作
			DatabaseHelper orderHelper = new DatabaseHelper(context);
			// Each call opens a new DatabaseHelper and queries the "family_device" table by
			// gateway uid and openid.
			list = orderHelper.selectDevice("family_device", gateway_uid, openid);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<DeviceBean>();
		}
		return list;
	}

}

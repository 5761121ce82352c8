/*
 * Maps device type codes, held as decimal strings, to the arrays of ability names each type
 * supports. The static codes are read only once, when the single instance is built on the first
 * getInstance call. At that point they become keys of deviceMaps, whose values are that instance's
 * ability arrays. Callers look up a type's abilities with getInstance().deviceMaps.get(code).
 * Later changes to the static codes never reach the map, and a key put later replaces an earlier
 * one with the same code.
 */
package com.calmeVik.exutil;

import java.util.HashMap;

public class CapacityKey {

	/**
	 * Stays null until the first getInstance call creates it, then is returned by every later
	 * call.
	 */
	private static CapacityKey capacityKey;

	// All device type
	public static String grid_alarm_type = "1";
	public static String infrared_type = "4"; 
	public static String magnetometer_type = "5";
	public static String gas_type = "6";
	public static String smoke_type = "7";
	public static String danger_button_type = "8";
	public static String window_type = "9";
	/**
	 * No put in the constructor uses this code, so deviceMaps.get("3") returns null.
	 */
	public static String alarmhorn_Id = "3";
	public static String horn_type = "10";
	public static String gateway_type = "39";  
	public static String builddevice_type="43"; 
	public static String sub_builddevice_type="45";  //锁的子设备
	public static String drinking_type= "44";//饮水机
	public static String teapot_type= "20";  //热水壶
	public static String air_conditioner_type = "24";
	public static String tv_type = "25";
	public static String water_purifier_type = "26"; 
	public static String Heater_type="28";
	public static String camera_type="12";
	public static String lamp_type= "13";
	public static String warm_type = "47";
	public static String three_lamp_type = "48";
	/**
	 * Shares the value "25" with tv_type. The constructor puts this key last, so
	 * deviceMaps.get("25") yields three_tv_ability ({"infra_red"}) rather than tv_ability.
	 */
	public static String three_tv_type = "25";
	public static String socket_type="14";
	public static String sweep_type = "42";
	public static String yaokongqi_type = "41";//通用型遥控器
	public static String monitor_type = "18";
	public static String petmachine_type = "46";



	/**
	 * Ability arrays belong to the instance and are not final. The map stores references to these
	 * same arrays, so changing an element here changes what map lookups return.
	 */
	public  String[] grid_alarm_ability = new String[] { "operation_status",
			"alarm_switch", "auto_alarm_time", "device_list", "device_version",
			"device_update", "infrared_alarm", "device_info", "add_sub_device",
			"smoke_alarm", "storage", "motion_detection" };
	
	public  String[] infrared_ability = new String[] { "operation_status",
	"infrared_alarm" };
	
	public  String[] magnetometer_ability = new String[] { "operation_status",
	"magnetometer_switch" };
	
	
	public  String[] gas_ability = new String[] { "operation_status",
	"gas_alarm" };
	
	public  String[] smoke_ability = new String[] { "operation_status",
	"smoke_alarm" };
	
	public  String[] danger_button_ability = new String[] { "operation_status",
	"button_switch" };

	/**
	 * Holds the same names as infrared_ability but is a separate array, so editing one leaves the
	 * other unchanged.
	 */
	public  String[] window_ability = new String[] { "operation_status",
	"infrared_alarm" };
	
	public  String[] alarmhorn_ability = new String[] { "operation_status",
	"buzzer_alarm" };
	
	public  String[] horn_ability = new String[] { "operation_status",
	"buzzer_alarm" };
	
	
	
	/**
	 * Contains every grid_alarm_ability name except motion_detection, plus dev_mode, power_switch,
	 * lightbuld and infra_red.
	 */
	public  String[] gateway_ability = new String[] { "operation_status",
	"dev_mode","alarm_switch", "auto_alarm_time", "device_list", "device_version",
	"device_update", "infrared_alarm", "device_info", "add_sub_device",
	"smoke_alarm", "storage", "power_switch", "lightbuld", "infra_red" };
	
	public  String[] builddevice_ability = new String[] { "operation_status",
		"door_switch", "error", "communication", "device_version", "device_info" };
	
	public  String[] sub_builddevice_ability = new String[] { "operation_status",
	"door_switch", "error" };
	
	public  String[] drinking_ability = new String[]{"operation_status","cooling_switch","heating_switch","flow","button_switch"};

	public  String[] teapot_ability = new String[]{"operation_status","fire","soak","keep_warm","count_down","task_finish"};
	
	public  String[] air_conditioner_ability = new String[]{"infra_red"};
	
	public  String[] tv_ability = new String[] {"operation_status", "power_switch",
			"wxmsg_music", "wxmsg_file", "audio_volume", "wifi_setup","lan_discovery", "wechat_to_device"};
	
	public  String[] water_purifier_ability = new String[] {"operation_status", "Water_purification",
			"filter_condition", "power_switch", "flow", "wifi_setup","lan_discovery"};
	
	public  String[] Heater_ability = new String[] {"operation_status", "Water_heater",
			"Power_switch", "wifi_setup", "lan_discovery"};
	
	public  String[] camera_ability =  new String[] {"operation_status","ptz_control",
			"definition", "picture_inversion", "device_restart",
			"restore_factory", "device_info", "storage", "storage_set",
			"device_version", "power_switch", "get_video_record","motion_detection" };

	public  String[] lamp_ability = new String[]{"operation_status","power_switch", "lightbuld"};

	public  String[] warm_ability = new String[]{"power_switch", "lightbuld"};

	public  String[] three_lamp_ability = new String[]{"power_switch", "lightbuld"};

	public  String[] three_tv_ability = new String[]{"infra_red"};

	public  String[] socket_ability = new String[]{"operation_status","outlet", "lan_discovery"};

	public String[] sweep_ability = new String[]{"operation_status", "roomba_switch",
			"ptz_control", "definition", "picture_inversion", "device_restart",
			"restore_factory", "device_info", "storage", "storage_set",
			"device_version", "power_switch", "roomba_switch", "ptz_control"};
	//通用遥控器
	public String[] yaokongqi_ability=new String[]{
			"operation_status",	"button_switch", "power_switch"
	};

	public  String[] monitor_ability = new String[]{"operation_status", "environmental_monitoring",
			"power_switch", "temperature_drop_alarm", "temperature_rise_alarm"};

	public  String[] petmachine_ability = new String[]{"automatic_feeding_task", "del_automatic_feeding_task",
			"automatic_feeding", "manual_feeding", "full_alarm",
			"empty_alarm", "operation_status", "device_version", "device_info", "get_video_record"};
	/*
	 * list capacity,for deviceType,corresponding capacity array
	 */
	public HashMap<String, String[]> deviceMaps = new HashMap<String, String[]>();

	/**
	 * Field initializers run before this body, so every ability array already exists when it is
	 * put. The order of puts only matters where two codes are equal, and then the later put wins.
	 */
	private CapacityKey() {
		// HashMap matches keys with String.equals, so a code must match exactly: "4" finds
		// infrared_ability, but "04" or " 4" returns null.
		deviceMaps.put(grid_alarm_type, grid_alarm_ability);
		deviceMaps.put(infrared_type, infrared_ability);
		deviceMaps.put(magnetometer_type, magnetometer_ability);
		deviceMaps.put(gas_type, gas_ability);
		deviceMaps.put(smoke_type, smoke_ability);
		deviceMaps.put(danger_button_type, danger_button_ability);
		deviceMaps.put(window_type, window_ability);
		deviceMaps.put(horn_type, horn_ability);
		
		deviceMaps.put(air_conditioner_type,air_conditioner_ability);
		deviceMaps.put(tv_type, tv_ability);
		deviceMaps.put(water_purifier_type, water_purifier_ability);
		deviceMaps.put(Heater_type, Heater_ability);
		deviceMaps.put(camera_type, camera_ability);
		deviceMaps.put(lamp_type, lamp_ability);
		deviceMaps.put(socket_type, socket_ability);
		deviceMaps.put(monitor_type, monitor_ability);
		deviceMaps.put(gateway_type, gateway_ability);
		
		deviceMaps.put(sweep_type, sweep_ability);
		deviceMaps.put(yaokongqi_type, yaokongqi_ability);
		deviceMaps.put(drinking_type, drinking_ability);
		deviceMaps.put(builddevice_type, builddevice_ability);
		deviceMaps.put(sub_builddevice_type, sub_builddevice_ability);
		deviceMaps.put(petmachine_type, petmachine_ability);
		deviceMaps.put(three_lamp_type, three_lamp_ability);
		deviceMaps.put(warm_type, warm_ability);
		deviceMaps.put(teapot_type, teapot_ability);
		deviceMaps.put(three_tv_type, three_tv_ability);
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static CapacityKey getInstance() {
		if (capacityKey == null) {
			capacityKey = new CapacityKey();
		}
		return capacityKey;
	}

}

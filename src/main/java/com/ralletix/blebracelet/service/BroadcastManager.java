/*
 * Builds the intents the Bluetooth service sends to the app's screens and broadcasts them through
 * one helper. Service start and stop, connection state and error messages share one action and are
 * told apart by the ACTION extra. Lock reports use a second action and carry their message in
 * their own extra.
 */
package com.ralletix.blebracelet.service;

import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙服务向界面发的广播：服务启停、连接状态、错误信息（ACTION_BLESERVICE），门锁上报（ACTION_BLUETOOTHCALLBACK）
 */
public class BroadcastManager {

	public static void sendStartBleService(Context context) {
		Intent intent = new Intent(BLEService.ACTION_BLESERVICE);
		intent.putExtra(BLEService.ACTION, BLEService.START_BLE_SERVICE);
		send(context, intent);
	}

	public static void sendStopBleService(Context context) {
		Intent intent = new Intent(BLEService.ACTION_BLESERVICE);
		intent.putExtra(BLEService.ACTION, BLEService.STOP_BLE_SERVICE);
		send(context, intent);
	}

	public static void sendConnectionState(Context context, int state) {
		Intent intent = new Intent(BLEService.ACTION_BLESERVICE);
		intent.putExtra(BLEService.ACTION, BLEService.ACTION_CONNECTION_STATE_CHANGE);
		intent.putExtra(BLEService.CONNECTION_STATE, state);
		send(context, intent);
	}

	public static void sendErrorMessage(Context context, String message) {
		Intent intent = new Intent(BLEService.ACTION_BLESERVICE);
		intent.putExtra(BLEService.ACTION, BLEService.ACTION_ERROR_MSG);
		intent.putExtra(BLEService.ERROR_MSG, message);
		send(context, intent);
	}

	public static void sendBackCallMessage(Context context, String message) {
		Intent intent = new Intent(BLEService.ACTION_BLUETOOTHCALLBACK);
		intent.putExtra(BLEService.ACTION_BLUECALLBACK, message);
		send(context, intent);
	}

	private static void send(Context context, Intent intent) {
		// With no context the message is dropped without notice.
		if (context == null) {
			return;
		}
		// Naming the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}

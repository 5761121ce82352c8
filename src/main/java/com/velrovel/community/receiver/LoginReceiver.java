/*
 * Handles three broadcast actions. The login action clears stored preferences and opens
 * LoginActivity in a new task. The main_switch action sends message 0 to MainActivity's static
 * myVideoHandler. Package removal sets the JPush alias to an empty string when the removed package
 * is this app.
 */
package com.velrovel.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.login.LoginActivity;

import java.util.Set;

/**
 * 描    述：管理全局退出操作
 */
public class LoginReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.velrovel.community.login")) {
			BaseApplication.removeSharedPreferences();
			// NEW_TASK is needed because a receiver's context is not an activity.
			Intent loginIntent = new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		} else if (intent.getAction().equals("com.velrovel.community.main_switch")) {
			MainActivity.myVideoHandler.sendEmptyMessage(0);
		}else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			//接受卸载广播
			String packageName = intent.getDataString();
			if (!TextUtils.isEmpty(packageName)){
				// The data string carries a "package:" scheme prefix, so it is compared with the
				// prefix included.
				if (packageName.equals("package:com.velrovel.community"))
				JPushInterface.setAlias(context.getApplicationContext(),
						"", new TagAliasCallback() {
							@Override
							public void gotResult(int code, String s, Set<String> set) {
							}
						});
			}
			Log.e("卸载","卸载");
		}
	}
}

/*
 * On every broadcast it receives, without inspecting the Intent, it creates a WeChat API object
 * for the context and registers the app id with it.
 */
package com.velrovel.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描    述：微信注册的广播
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
	}
}

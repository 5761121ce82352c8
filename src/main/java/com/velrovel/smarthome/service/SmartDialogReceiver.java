/*
 * Opens SmarthomeOfflineActivity on the SHOWDIALOG broadcast; NEW_TASK is required when starting
 * an activity from a receiver context, and CLEAR_TOP closes activities above an existing instance.
 */
package com.velrovel.smarthome.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrovel.smarthome.main.base.SmarthomeOfflineActivity;

public class SmartDialogReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.velrovel.smarthome.SHOWDIALOG")) {
      context.startActivity(new Intent(context, SmarthomeOfflineActivity.class).setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

  }
}

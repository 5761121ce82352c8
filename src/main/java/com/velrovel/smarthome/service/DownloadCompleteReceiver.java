/*
 * Handles a download-manager broadcast by comparing the finished download's ID with the one stored
 * under download_apkid. On a match with a completion action, it marks the stored package path
 * complete and hands that path to AppUtil for installation.
 */
package com.velrovel.smarthome.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.AppUtil;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private DownloadManager downloadManager;
    private static final String TAG="DownloadCompleteReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // The default is the incoming ID, so with no stored ID the check passes: id 42 and no
        // entry give sp_id 42.
        long sp_id=SmartSharedPreferences.getSharedPreferences(context).getLong("download_apkid", id);
        LogUtils.e(TAG,"id == "+id+" ,sp_id=="+sp_id);
        if (id == sp_id) {
            new AppUtil(context);
            // Reads the path DownLoadService saved; an empty entry yields a File for an empty
            // path.
            String path=SmartSharedPreferences.getSharedPreferences(context).getString("app_abs_name", "");
            File file=new File(path);
            Uri uri=Uri.fromFile(file);
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                // Sets the same path-keyed flag that DownLoadService sets, so both mark the file
                // complete the same way.
                SmartSharedPreferences.getSharedPreferences(context).edit().putBoolean(path, true).apply();
                //下载完成后进行安装
                AppUtil.installApkFile(context, uri);
            }
        }

    }


}

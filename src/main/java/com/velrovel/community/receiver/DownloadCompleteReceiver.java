/*
 * Reacts to the system DownloadManager's completion broadcast. Only when the finished id equals
 * the id saved as "download_apkid" and external storage is mounted does it mark the saved
 * "app_abs_name" path as complete. It then passes that file's Uri to
 * DownloadManageUtiil.installApkFile.
 */
package com.velrovel.community.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.utils.DownloadManageUtiil;
import com.velrovel.community.utils.LogUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // The defaults differ (0 here, -1 for the stored id), so a broadcast without an id
            // never matches an absent stored id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long sp_id = BaseApplication.getSharedPreferences().getLong("download_apkid", -1L);
            LogUtils.e(TAG, "id == " + id + " ,sp_id==" + sp_id);
            if (id == sp_id) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // These keys are read from getSharedPreferences, not from the user
                    // preferences.
                    String path = BaseApplication.getSharedPreferences().getString("app_abs_name", "");
                    //更新sp,下载完成
                    BaseApplication.getSharedPreferences().edit().putBoolean(path, true).apply();
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    //调用系统api进行安装
                    DownloadManageUtiil.installApkFile(context, uri);
                }
            }
        }

    }
}

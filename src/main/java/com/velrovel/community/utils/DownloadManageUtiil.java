/*
 * Queues an apk download with the system DownloadManager and records its id and target path in
 * shared preferences for later steps, and starts the package installer for a given uri.
 */
package com.velrovel.community.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.velrovel.community.common.MyConstants;
import com.velrovel.smarthome.common.SmartSharedPreferences;

import java.io.File;

/**
 * 新版本 apk: 用系统 DownloadManager 下载到 Download/, 下载完成由 DownloadCompleteReceiver 安装.
 * 下载的 id 和路径记在 BaseApplication.getSharedPreferences() 同一个文件里.
 */
public class DownloadManageUtiil {
    public static void downLoadApkFile(Context context, String downloadUrl) {
        // The timestamp makes each file name unique, so a new download never collides with an
        // older apk in the same folder.
        String name = "WlsqCommunity_" + System.currentTimeMillis() + ".apk";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Built from the same folder and name as the request destination, so the stored path
        // matches where the file lands.
        String path = new File(dir, name).getAbsolutePath();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        request.setTitle("社区新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(request);
        // Besides the id and path, a false flag is stored with the path itself as its key; apply
        // writes asynchronously.
        SmartSharedPreferences.getSharedPreferences(context).edit()
                .putLong(MyConstants.DOWNLOAD_APKID, id)
                .putString(MyConstants.APP_ABS_NAME, path)
                .putBoolean(path, false)
                .apply();
    }

    public static void installApkFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context such as a receiver start the installer, and the
        // read grant lets the installer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 当前版本名, 取不到时为 ""
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

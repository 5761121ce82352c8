/*
 * Adds a version-code lookup, an update notice dialog and an APK install launcher to the community
 * module's AppUtil. Only the dialog needs the Context held by the instance; the other two methods
 * are static.
 */
package com.velrovel.smarthome.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本号、版本更新提示和安装包安装。
 */
public class AppUtil extends com.velrovel.community.utils.AppUtil {

    private final Context context;

    public AppUtil(Context context) {
        this.context = context;
    }

    /** 当前版本号，取不到时为0 */
    public static int getVerCode(Context context) {
        try {
            // Reads the manifest versionCode. Any lookup failure is logged and reported as 0, so 0
            // means unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 提示新版本在后台下载，下载完成后自动安装 */
    public void showDownloadDialog() {
        // The button has no listener, so it only dismisses the dialog. An AlertDialog needs an
        // Activity context to show its window.
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("新版本正在后台下载，下载完成后将自动安装")
                .setPositiveButton("确定", null)
                .show();
    }

    /** 打开系统安装界面安装 uri 指向的安装包 */
    public static void installApkFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open a content Uri. If no app can handle the intent, the exception is logged
        // and swallowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

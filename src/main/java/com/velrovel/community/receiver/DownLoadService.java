/*
 * Downloads an APK from the "url" extra, whether the service is started or bound, and shows
 * progress in a custom notification and an optional callback. The "IS_DOWNLOADING" user preference
 * is set true when a download begins. It is set false on an empty URL, success, failure, cancel
 * and destroy. The target path is stored under "app_abs_name", and a boolean keyed by that path
 * marks whether a verified file exists. After success the archive's package name and signatures
 * are compared with the installed app: a match opens the system installer, and a mismatch deletes
 * the file.
 */
package com.velrovel.community.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.utils.LogUtils;

import java.io.File;
import java.util.Arrays;

/**
 * des：下载服务
 */
public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";
    private Notification notification = null;
    private NotificationManager manager = null;
    /**
     * The same id is used both to post progress updates and to cancel the notification.
     */
    private static final int NOTIFICATION_ID = 0x12;
    /**
     * Set by bound clients through the DownLoadBinder instance, and null-checked before each
     * progress report.
     */
    private DownLoadProgressCallback downLoadProgressCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "---onCreate()---");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "---onStartCommand()---");
        initData(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void initData(Intent intent) {
        // A missing intent, a missing extra or an empty URL stops the service and clears the
        // downloading flag without starting a download.
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            if (isEmpty(url)) {
                stopSelf();
                BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
            } else {
                // initNotify must run before downLoadApk, because onLoading uses both notification
                // and manager.
                initNotify();
                downLoadApk(url);
            }
        } else {
            stopSelf();
            BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
        }
    }

    /**
     * 初始化通知栏
     */
    private void initNotify() {
        // The notification is only built here; it first appears when onLoading calls notify.
        notification = new Notification(R.drawable.logo, "下载中...", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.layout_down_progress);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Gives bound clients the service instance so they can register a progress callback.
     */
    public class DownLoadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    /**
     * 下载服务被绑定后，走这儿
     *
     * @param intent
     * @return
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG, "---onBind()---");
        // Binding with a url also starts a download, so a client that both starts and binds with a
        // url runs initData twice.
        initData(intent);
        return new DownLoadBinder();
    }


    /**
     * 下载安装文件
     *
     * @param downloadUrl
     */
    private void downLoadApk(String downloadUrl) {
        BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", true).apply();
        // Every download targets the same fixed file name in the public Download folder.
        final String path = Environment.getExternalStorageDirectory() + "/" + "Download" + "/" + "WlsqCommunity_" + "00" + ".apk";
        // The path-keyed flag is reset to false before downloading, so a partial file is never
        // marked complete; it becomes true only after signature verification.
        BaseApplication.getSharedPreferencesUser().edit().putBoolean(path, false).apply();
        BaseApplication.getSharedPreferencesUser().edit().putString("app_abs_name", path).apply();
        HttpUtils http = new HttpUtils();
        http.download(downloadUrl, path, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            //下载过程中
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // prog is a percentage; for example, 2,500,000 of 10,000,000 bytes gives 25.
                float prog = ((float) current / total) * 100;
                notification.contentView.setProgressBar(R.id.prg_bar, (int) total, (int) current, false);
                notification.contentView.setTextViewText(R.id.tv_prog, "下载进度   " + (int) prog + "%");
                manager.notify(NOTIFICATION_ID, notification);
                int prog1 = (int) prog;
                LogUtils.e(TAG, "prog1: " + prog1);
                if (downLoadProgressCallback != null) {
                    downLoadProgressCallback.onGetDownLoadProgress(prog1);
                }
            }

            //下载完成
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtils.e(TAG, "onSuccess: ." + responseInfo.result);
                // The notification is removed and the service stops before verification and
                // installation run.
                manager.cancel(NOTIFICATION_ID);
                stopSelf();
                BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
                // The path comes from the result file rather than from path.
                String apk = responseInfo.result.getAbsolutePath();
                if (isSignedLikeThisApp(getApplication(), apk)) {
                    BaseApplication.getSharedPreferencesUser().edit().putBoolean(path, true).apply();
                    installApk(getApplication(), apk);
                } else {
                    new File(apk).delete();
                }
            }

            //下载失败
            @Override
            public void onFailure(HttpException e, String s) {
                manager.cancel(NOTIFICATION_ID);
                stopSelf();
                BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                manager.cancel(NOTIFICATION_ID);
                stopSelf();
                BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
            }
        });
    }

    /**
     * 设置下载回调接口
     *
     * @param downLoadProgressCallback
     */
    public void setDownLoadProgressCallback(DownLoadProgressCallback downLoadProgressCallback) {
        this.downLoadProgressCallback = downLoadProgressCallback;
    }

    /**
     * 下载回调接口
     */
    public interface DownLoadProgressCallback {
        void onGetDownLoadProgress(int p);
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, declares a different
     * package name, or the installed package is not found. Otherwise Arrays.equals compares the
     * two signature arrays element by element, in order.
     */
    private boolean isSignedLikeThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isEmpty(String str) {
        // Treats null, whitespace-only text and the literal text "null" as empty.
        return (null == str || str.trim().length() == 0 || str.equals("null"));
    }

    /**
     * 打开apk安装界面
     */
    public void installApk(Context mContext, String requestUrl) {
        // 获取当前安装包的apk文件
        File file = new File(requestUrl);
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "---onDestroy()---");
        // Clears the flag again so it is false after the service ends, even when no download
        // callback ran.
        BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();
    }

}

/*
 * Downloads an update package with xUtils HttpUtils into a fixed file under the external Download
 * folder. It shows progress in a custom notification and opens the system installer when the
 * download finishes. A download begins whenever the service is started or bound with a non-blank
 * url extra; otherwise the service stops itself. Shared preferences record the state for other
 * components: is_downloading while the transfer runs, the file path under app_abs_name, and a
 * boolean keyed by that path that turns true once the file is complete. A bound client can
 * register a callback that receives the same percentage the notification shows.
 */
package com.velrovel.smarthome.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.utils.LogUtils;

import java.io.File;

/**
 * Description:下载升级包的Service
 */
public class DownLoadService extends Service {

    /**
     * Created in initNotify before the download starts; onLoading updates its RemoteViews in
     * place.
     */
    private Notification notification=null;
    private static final String TAG="DownLoadService";
    /**
     * Set through the binder's service reference; it stays null unless a client registers one, so
     * onLoading checks it before use.
     */
    private DownLoadProgressCallback downLoadProgressCallback;
    //当前的通知
    private NotificationManager manager=null;//管理通知
    /**
     * 通知栏ID
     */
    private static final int NOTIFICATION_ID=18;

    //---初始化------------------------------------------------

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "---onDestroy()---");
        // Clears the flag here as well, so it ends false however the service stops.
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("is_downloading", false).apply();
    }

    private void initData(Intent intent){
        // Every path here either starts a download, or stops the service and clears
        // is_downloading.
        if (intent != null && intent.hasExtra("url")){
            String url=intent.getStringExtra("url");
            // isEmpty also rejects whitespace-only text and the literal string "null".
            if (isEmpty(url)){
                //下载的URL获得为空----------------
                stopSelf();
                SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("is_downloading", false).apply();
            }else {
                //开始任务-----------------------------------
                initNotify();
                // initNotify has to run first, because the download callbacks use notification and
                // manager without null checks.
                downLoadApk(url);
            }
        }else {
            //没有键值对-----------------------------
            stopSelf();
            SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("is_downloading", false).apply();
        }

    }

    //---初始化Notify------------------------------------------------
    private void initNotify(){
        // Uses the constructor that takes an icon, ticker text and timestamp; the custom layout
        // set next carries the progress bar and the percentage text.
        notification=new Notification(R.drawable.logo,"下载中...", System.currentTimeMillis());
        notification.contentView=new RemoteViews(getApplication().getPackageName(), R.layout.layout_down_progress);
        manager=(NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    //---开始下载------------------------------------------


    private void downLoadApk(String url){
        // Set before the transfer starts, so other code can tell that a download is running.
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean("is_downloading", true).apply();
       // The fixed file name means each new download resumes into, or overwrites, the same file.
       final String path=Environment.getExternalStorageDirectory()+"/Download/SmartHome_00.apk";
        // The path itself is the preference key; false marks the file as incomplete until
        // onSuccess sets it true.
        SmartSharedPreferences.getSharedPreferences(this).edit().putBoolean(path,false).apply();
        // Stored for DownloadCompleteReceiver, which reads app_abs_name to find the file to
        // install.
        SmartSharedPreferences.getSharedPreferences(this).edit().putString("app_abs_name", path).apply();
        HttpUtils http = new HttpUtils();
        // Resume and auto-rename are both on. onSuccess installs from responseInfo.result, which
        // reflects any rename, rather than from path.
        http.download(url,
                path,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Percentage of bytes received: current 512 and total 2048 give 25.0. A
                        // total of 0 gives NaN or infinity rather than an exception, because the
                        // division is done in float.
                        float prog=(float)current/total*100;
                        // The progress bar's maximum and value are the byte counts cast to int.
                        notification.contentView.setProgressBar(R.id.prg_bar, (int)total, (int)current, false);
                        // The cast truncates, so 99.9 shows as 99 until the last chunk arrives.
                        int prog1=(int)prog;
                        notification.contentView.setTextViewText(R.id.tv_prog, "下载进度   " + prog1 + "%");
                        // Posting again with the same ID replaces the existing notification
                        // instead of adding a new one.
                        manager.notify(NOTIFICATION_ID, notification);
                        LogUtils.e(TAG,"prog1: "+prog1);
                        if (downLoadProgressCallback!=null){
                            downLoadProgressCallback.onGetDownLoadProgress(prog1);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogUtils.e(TAG,"onSuccess: ."+responseInfo.result);
                        //下载取消通知
                        manager.cancel(NOTIFICATION_ID);
                        // stopSelf does not end the service at once; the writes and the install
                        // call below still run.
                        DownLoadService.this.stopSelf();//下载完成 任务结束
                        SmartSharedPreferences.getSharedPreferences(DownLoadService.this).edit().putBoolean("is_downloading", false).apply();
                        // Marks the file at path complete for any code that checks this key.
                        SmartSharedPreferences.getSharedPreferences(DownLoadService.this).edit().putBoolean(path,true).apply();
                        //开始进行安装
                        installApk(getApplication(),responseInfo.result.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //下载取消通知
                        manager.cancel(NOTIFICATION_ID);
                        DownLoadService.this.stopSelf();//下载失败 任务结束
                        SmartSharedPreferences.getSharedPreferences(DownLoadService.this).edit().putBoolean("is_downloading", false).apply();

                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        //下载取消通知
                        manager.cancel(NOTIFICATION_ID);
                        // Cancellation is handled like failure: the notification is removed, the
                        // service is stopped and the flag is cleared.
                        DownLoadService.this.stopSelf();//任务结束
                        SmartSharedPreferences.getSharedPreferences(DownLoadService.this).edit().putBoolean("is_downloading", false).apply();
                    }
                });

    }

    //---下载进度回调接口------------------------------------------
    public interface  DownLoadProgressCallback {
        /**
         * 获得相对应的下载进度
         *
         * @param progress
         */
        void onGetDownLoadProgress(int progress);
    }

    /**
     * 获得下载进度的接口
     *
     * @param downLoadProgressCallback
     */
    public void setDownLoadProgressCallback(DownLoadProgressCallback downLoadProgressCallback) {
        // Only one callback is held: a new registration replaces the old one, and null removes it.
        this.downLoadProgressCallback = downLoadProgressCallback;
    }

    //----Service通信的IBinder--------------------------------------------

    public class DownLoadBinder extends Binder {
        public DownLoadService getService(){
            // Lets a bound client reach the service instance, for example to call
            // setDownLoadProgressCallback.
            return DownLoadService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG, "---onBind()---");
        // Binding with a url extra also starts a download, so a client that both starts and binds
        // with one triggers two downloads.
        initData(intent);
        return new DownLoadBinder();
    }


    //-----进行安装APK和判断----------------------------------
    public boolean isEmpty(String str){
        // Examples: null, "", "   " and "null" all return true, while " a " returns false.
        if (str == null || str.trim().length() == 0||str.equals("null")) {
            return true;
        }
        return false;
    }

    public void installApk(Context context , String uri) {
        File file=new File(uri);
        Intent intent = new Intent();
        // Needed because the caller passes the application context, which is not an Activity and
        // so cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type lets the system installer open the APK.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

/*
 * Downloads one URL to one file path with xUtils HttpUtils and forwards each callback to a
 * DownloadBackListener. On the way it turns byte counts into a percentage.
 */
package com.velrovel.smarthome.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载文件（红外码等）到指定路径，把开始、进度、成功和失败转给 DownloadBackListener。
 */
public class XutilsDownload {

    private final String url;
    private final String path;

    public XutilsDownload(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void downloadFile(final DownloadBackListener listener) {
        // The two false arguments turn off xUtils auto-resume and auto-rename, so the file is
        // written to path exactly as given.
        new HttpUtils().download(url, path, false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percentage runs from 0 to 100; for example 512 of 2048 bytes gives 25.0, and
                // an unknown or zero total reports 0.
                listener.downloadBackListener(total > 0 ? (float) current / total * 100 : 0);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                listener.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(error, msg);
            }
        });
    }

    /**
     * The listener passed to downloadFile must not be null, because each callback calls it without
     * a check.
     */
    public interface DownloadBackListener {
        void onStart();

        void downloadBackListener(float progress);

        void onSuccess(ResponseInfo<File> responseInfo);

        void onFailure(HttpException error, String msg);
    }
}

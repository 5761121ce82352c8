// Stand-in for xUtils' HttpUtils (HTTP library, not served by any registry): download() really
// fetches the URL into the target file with HttpURLConnection on a background thread and reports
// start, progress, success or failure on the main thread. autoResume continues a partly downloaded
// file with a Range request; autoRename names the file as the server's Content-Disposition says.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each download call starts its own thread and posts every callback through one main-looper
 * Handler, where xUtils runs downloads on its shared thread pool.
 */
public class HttpUtils {

    private static final long PROGRESS_INTERVAL_MS = 300;

    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callback);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-download").start();
        // This handle is not tied to the thread above, so the download cannot be cancelled through
        // it and onCancelled is never called, unlike xUtils, whose handler can stop a running
        // request.
        return new HttpHandler<File>();
    }

    /** the written file */
    private File fetch(String url, File file, boolean autoResume, boolean autoRename,
                       final RequestCallBack<File> callback) throws HttpException {
        HttpURLConnection conn = null;
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                return file;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            if (autoRename) {
                String name = fileName(conn.getHeaderField("Content-Disposition"));
                if (name != null) {
                    file = new File(file.getParentFile(), name);
                }
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : have + length;
            long current = have;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postLoading(callback, total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            postLoading(callback, total < 0 ? current : total, current);
            return file;
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        return m.find() ? new File(m.group(1).trim()).getName() : null;
    }
}

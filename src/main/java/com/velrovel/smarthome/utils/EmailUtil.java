/*
 * Installs, once per process, a default uncaught-exception handler. It appends a timestamp and the
 * stack trace to crash.log in the app's files directory, then passes the exception to the handler
 * that was installed before it.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录：未捕获的异常写入应用目录下的 crash.log（供用户反馈时发送），再交给系统默认处理。
 */
public class EmailUtil {

    private static boolean installed;

    public static synchronized void errorEmail(Context context) {
        // Repeat calls return here, so the handler never wraps itself and each crash is logged
        // only once.
        if (installed) return;
        installed = true;
        final File log = new File(context.getApplicationContext().getFilesDir(), "crash.log");
        final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Opens the file in append mode, so earlier crashes are kept. Any write failure is
                // ignored so that delegation still happens.
                try (PrintWriter pw = new PrintWriter(new FileWriter(log, true))) {
                    pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    e.printStackTrace(pw);
                } catch (Exception ignored) {
                }
                // With no previous handler, nothing further runs after logging.
                if (old != null) old.uncaughtException(t, e);
            }
        });
    }
}

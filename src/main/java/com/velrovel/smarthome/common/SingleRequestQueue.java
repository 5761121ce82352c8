/*
 * Keeps one Volley RequestQueue for the process and passes requests into it.
 */
package com.velrovel.smarthome.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列，所有网络请求都交给它。
 */
public class SingleRequestQueue {
    private static SingleRequestQueue instance;
    private RequestQueue mQueue;

    protected SingleRequestQueue() {
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues. Only the first call's
     * context is used; later contexts are ignored.
     */
    public static synchronized SingleRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingleRequestQueue();
            // The application context keeps the shared queue from holding an Activity in memory.
            instance.mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 加入请求队列
     */
    public void addQueue(Request<?> request) {
        mQueue.add(request);
    }
}

package com.velrovel.lib.http;

import android.content.Context;

import com.velrovel.lib.http.request.BaseRequest;
import com.velrovel.lib.http.response.BaseResponse;

/**
 * @Description 通信任务管理基类：添加任务、按观察者取消任务
 */
public abstract class BaseManager extends Observable {

    /**
     * Starts a task for the request; its result is parsed into the response and handed to the
     * observer.
     */
    public abstract void addTask(Context context, BaseRequest request, BaseResponse response, Observer observer);

    /**
     * Cancels every running task that reports to the observer.
     */
    public abstract void cancel(Observer observer);
}

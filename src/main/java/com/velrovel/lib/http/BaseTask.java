/*
 * An AsyncTask base for one request. The constructor stores the request, the response to fill and
 * the observer. execute runs the task on the thread pool; the background work comes from
 * subclasses. On the main thread, onPreExecute tells an AsyncTaskObserver the request is starting.
 * onPostExecute hands the filled response to the observer through update, with the shared
 * HttpManager instance as the source.
 */
package com.velrovel.lib.http;

import android.content.Context;
import android.os.AsyncTask;

import com.velrovel.lib.http.request.BaseRequest;
import com.velrovel.lib.http.response.BaseResponse;

/**
 * @Description 通信任务基类：在后台执行请求，结束后在主线程把结果交给观察者
 */
public abstract class BaseTask extends AsyncTask<Void, Void, Void> {
    protected Context mContext;
    protected BaseRequest mRequest;
    protected BaseResponse mResponse;
    protected Observer mObserver;
    /**
     * 任务标识：请求地址加请求内容，两个任务请求相同时相等
     */
    protected String mInit;
    /**
     * 任务执行时显示的布局，0 表示没有
     */
    protected int mLayoutId;

    public BaseTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
        this(context, 0, request, response, observer);
    }

    public BaseTask(Context context, int layoutId, BaseRequest request, BaseResponse response, Observer observer) {
        mContext = context;
        mLayoutId = layoutId;
        mRequest = request;
        mResponse = response;
        mObserver = observer;
        // Requires a non-null request. Example: url "a/b" with body "x=1" gives the key "a/b?x=1".
        mInit = request.fetchUrl() + "?" + request.fetchPostWithoutJSON();
    }

    /**
     * Runs the task on the thread pool, so several requests can be in flight at once.
     */
    public BaseTask execute() {
        // Like any AsyncTask, this must start on the main thread and only once; a second execute
        // on the same task throws IllegalStateException.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    /**
     * Called when the task is cancelled; subclasses stop their work here.
     */
    protected void cancel() {
    }

    @Override
    protected void onPreExecute() {
        // Plain Observers get no start notification; only AsyncTaskObserver has this hook.
        if (mObserver instanceof AsyncTaskObserver) {
            ((AsyncTaskObserver) mObserver).onPreExecute(mRequest);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mObserver != null) {
            // With a null observer the result is dropped. A cancelled AsyncTask skips
            // onPostExecute, so no notification happens after cancellation.
            mObserver.update(HttpManager.getInstance(), mResponse);
            if (mObserver instanceof AsyncTaskObserver) {
                ((AsyncTaskObserver) mObserver).onPostExecute(mResponse);
            }
        }
    }
}

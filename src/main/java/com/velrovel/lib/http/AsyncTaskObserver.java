/*
 * Extends the result observer with two callbacks, one taking the outgoing request and one the
 * parsed response.
 */
package com.velrovel.lib.http;

import com.velrovel.lib.http.request.BaseRequest;
import com.velrovel.lib.http.response.BaseResponse;

/**
 * @Description 异步线程观察者，继承通信结果观察者
 */
public interface AsyncTaskObserver extends Observer {
    public void onPreExecute(BaseRequest request);

    public void onPostExecute(BaseResponse response);
}

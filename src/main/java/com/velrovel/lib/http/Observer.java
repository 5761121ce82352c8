/*
 * Single callback through which an observable hands a response to its listener.
 */
package com.velrovel.lib.http;

import com.velrovel.lib.http.response.BaseResponse;

/**
 * @Description 通信接口结果观察者
 */
public interface Observer {
    public void update(Observable observable, BaseResponse response);
}

/*
 * Declares the result codes a response can carry, plus the parse contract that turns a body string
 * into a response. That response may be a different object from the one parse was called on.
 */
package com.velrovel.lib.http.response;

import com.velrovel.lib.http.exception.ParseException;

import java.io.Serializable;

public interface IResponse extends Serializable {
    /**
     * 没有网络
     */
    public final static int RESPONSE_NO_NETWORK = -1;
    /**
     * 成功
     */
    public final static int RESPONSE_SUCC = 0;

    /**
     * 失败
     */
    public final static int RESPONSE_FAIL = 1;
    /**
     * 用户取消
     */
    public final static int RESPONSE_USER_CANCEL = -2;
    /**
     * 数据解析异常
     */
    public final static int RESPONSE_DATA_ERROR = -3;

    public final static int SERVER_ERROR_ARTICLE_DELETED = 200;

    IResponse parse(String str) throws ParseException;
}

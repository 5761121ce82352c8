/*
 * Parses a JSON body into a new object of the same runtime class as the given response, so callers
 * must use the returned object. If fastjson yields null and the given object is a LibBaseResponse,
 * that same object comes back with errorCode set to -1, the value of RESPONSE_NO_NETWORK.
 */
package com.velrovel.lib.http.parse;

import com.alibaba.fastjson.JSON;
import com.velrovel.lib.http.exception.ParseException;
import com.velrovel.lib.http.response.IResponse;
import com.velrovel.lib.http.response.LibBaseResponse;

public class JsonParser {
    public static IResponse parse(String str, IResponse response) throws ParseException {
        IResponse responseRst = JSON.parseObject(str, response.getClass());
        if (null == responseRst && response instanceof LibBaseResponse) {
            responseRst = response;
            ((LibBaseResponse) responseRst).errorCode = -1;
        }
        return responseRst;
    }
}

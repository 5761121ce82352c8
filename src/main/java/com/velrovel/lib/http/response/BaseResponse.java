/*
 * Response base that maps the server's errno and errmsg JSON keys onto the inherited errorCode and
 * errorMessage. It adds message, json, lastTime and innerErrorCode fields, and meets ICache with
 * methods that store nothing and return null. Parsing goes through JsonParser, so parse returns a
 * new instance of the runtime class rather than filling in this one.
 */
package com.velrovel.lib.http.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.velrovel.lib.http.exception.ParseException;
import com.velrovel.lib.http.parse.JsonParser;
import com.velrovel.lib.http.request.BaseRequest;

public class BaseResponse extends LibBaseResponse implements ICache {
    private static final long serialVersionUID = 6688782956294038971L;
    public static final boolean DEBUG = false;


    private String message;
    private String json;

    private transient boolean isFromDB;

    public String lastTime;
    /**
     * 内部错误代码
     */
    public int innerErrorCode;

    /**
     * The JSONField name binds the JSON key to this setter: a body of {"errno":0,"errmsg":"ok"}
     * sets errorCode to 0 and errorMessage to "ok".
     */
    @JSONField(name = "errno")
    public void setResultCode(int res) {
        this.errorCode = res;
    }

    public int getCode() {
        return this.errorCode;
    }

    @JSONField(name = "errmsg")
    public void setResultMsg(String resultMsg) {
        this.errorMessage = resultMsg;
    }

    public String getMsg() {
        return this.errorMessage;
    }

    public boolean isFromDB() {
        return isFromDB;
    }

    public BaseResponse() {
        debug_data_order = 0;
    }

    public BaseResponse(int responseType) {
        this.errorCode = responseType;
    }

    @Override
    public IResponse parse(String str) throws ParseException {
        IResponse responseRst = JsonParser.parse(str, this);
        return responseRst;
    }

    @Override
    public String fetchFromCache(BaseRequest request) {

        return null;
    }

    @Override
    public void saveToCache(String dbObject, BaseRequest request) {
    }

    @Override
    public String fetchCacheName(BaseRequest request) {
        return null;
    }

    /**
     * Replaces the parent's errorCode output: only lastTime is printed, for example
     * "lastTime:null" before it is set.
     */
    @Override
    public String toString() {

        mBuilder = new StringBuilder();
        return mBuilder.append("lastTime:").append(lastTime)
                .toString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

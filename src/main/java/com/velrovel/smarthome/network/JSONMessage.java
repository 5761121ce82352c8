/*
 * Holds one server reply as plain bean properties, each with a getter and setter so fastjson can
 * fill them by key name. When the reply lacks a key, its int field stays 0 and its String field
 * stays null, so a missing number reads the same as a zero.
 */
package com.velrovel.smarthome.network;

/**
 * 服务器返回的统一消息体，由fastjson按键名解析（resultCode、msg、data ...）。
 * data 与 result 以JSON文本保存，调用处再用 JSON.parseObject / parseArray 解析成各自的Bean。
 * error_code / uid 是授权请求的返回：118 时用 uid 刷新授权码，116/119/120 时退出登录。
 */
public class JSONMessage {
    /**
     * Primitive int, so a reply without resultCode reads as 0 rather than null.
     */
    private int resultCode;
    private String msg;
    /**
     * Raw JSON text. Each caller parses it into the bean type that suits its endpoint, so this one
     * class serves every request.
     */
    private String data;
    private int code;
    private int count;
    private int totalCount;
    /**
     * A String, not an int, so callers compare it with text such as "118", not with a number.
     */
    private String error_code;
    private String error_desc;
    private String result;
    private String status;
    private String uid;
    /**
     * 0 when the reply has no version key.
     */
    private int version;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

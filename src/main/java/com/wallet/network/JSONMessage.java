/*
 * Plain holder for the wallet response envelope: code, message, data text and an int result code,
 * each set by fastjson through its setter.
 */
package com.wallet.network;

/**
 * 钱包接口的返回消息，由fastjson按键名解析。code 为字符串（"200"，token过期为"11014"），
 * data 以JSON文本保存，调用处再解析成各自的Bean。
 */
public class JSONMessage {
    private String code;
    private String msg;
    private String data;
    /**
     * Separate from the string code; defaults to 0 when the response has no such key.
     */
    private int resultCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

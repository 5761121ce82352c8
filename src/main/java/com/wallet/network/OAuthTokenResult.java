package com.wallet.network;

/**
 * 获取授权码实体类
 */
public class OAuthTokenResult {
    /**
     * Parsed by fastjson from the token endpoint body, so property names must match its JSON keys.
     * refreshAuthor stores accesstoken and refertoken only when error_code is absent.
     */
    private String accesstoken;
    private String openid;
    private String refertoken;
    private String time;

    public void setError_desc(String mError_desc) {
        this.error_desc = mError_desc;
    }

    public String getError_desc() {
        return error_desc;
    }

    private String error_desc;

    public void setError_code(String mError_code) {
        this.error_code = mError_code;
    }

    public String getError_code() {
        return error_code;
    }

    private String error_code;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String Accesstoken) {
        this.accesstoken = Accesstoken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String Openid) {
        this.openid = Openid;
    }

    public String getRefertoken() {
        return refertoken;
    }

    public void setRefertoken(String Refertoken) {
        this.refertoken = Refertoken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String Time) {
        this.time = Time;
    }
}

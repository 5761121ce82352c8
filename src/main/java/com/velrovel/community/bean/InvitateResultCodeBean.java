/*
 * Holds an invite code string and a long time value, both passed through unchanged.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 访客邀请码结果
 */
public class InvitateResultCodeBean implements Serializable {
    private String code;
    /**
     * time is a long and defaults to 0 when never set.
     */
    private long time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

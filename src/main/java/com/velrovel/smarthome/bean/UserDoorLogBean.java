/*
 * Records one door opening: the gateway uid, the user's openid and name, an order string, the open
 * type and the open time.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 门锁开门记录。
 */
public class UserDoorLogBean implements Serializable {
    private String gateway_uid;
    private String openid;
    private String name;
    private String order;
    private String open_type;
    /**
     * The unit is not fixed here. new Date(long) expects milliseconds, so a value in seconds must
     * be multiplied by 1000 first; 1700000000 seconds becomes 1700000000000.
     */
    private long open_time;

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }
}

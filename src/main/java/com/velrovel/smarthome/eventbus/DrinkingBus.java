/*
 * Holds a gateway uid, a child device type string, and separate cooling and heating switches as
 * ints that are set and read independently.
 */
package com.velrovel.smarthome.eventbus;

public class DrinkingBus {
    private String gateway_uid;//网关ID
    private String sonDevice_type;//子设备类型
    /**
     * The cool and heat flags are independent fields, so nothing stops both from being 1 at once,
     * and both read 0 on a fresh instance.
     */
    private int isCoolOn;//是否开启制冷
    private int isHeatOn;//是否开启加热

    public int getIsCoolOn() {
        return isCoolOn;
    }

    public void setIsCoolOn(int isCoolOn) {
        this.isCoolOn = isCoolOn;
    }

    public int getIsHeatOn() {
        return isHeatOn;
    }

    public void setIsHeatOn(int isHeatOn) {
        this.isHeatOn = isHeatOn;
    }

    public String getSonDevice_type() {
        return sonDevice_type;
    }

    public void setSonDevice_type(String sonDevice_type) {
        this.sonDevice_type = sonDevice_type;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }
}

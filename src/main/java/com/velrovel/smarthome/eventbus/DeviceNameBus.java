/*
 * Pairs a gateway uid with a device name string; both are null until set and are returned exactly
 * as stored.
 */
package com.velrovel.smarthome.eventbus;

public class DeviceNameBus {
    private String gateway_uid;
    private String device_name;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }
}

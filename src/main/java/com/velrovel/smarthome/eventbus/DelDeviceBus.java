/*
 * Carries one gateway id string, null until setGateway_id is called.
 */
package com.velrovel.smarthome.eventbus;

public class DelDeviceBus {
    private String gateway_id;

    public void setGateway_id(String gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getGateway_id() {
        return gateway_id;
    }
}

/*
 * Carries a single gateway uid string, null until setGateway_uid is called.
 */
package com.velrovel.smarthome.eventbus;

public class HelloXLinkBus {
    private String gateway_uid;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }
}

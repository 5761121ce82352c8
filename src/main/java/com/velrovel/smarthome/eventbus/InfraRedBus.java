/*
 * Pairs an infra_red string with a gateway uid; both are taken by the only constructor and can be
 * replaced later by setters.
 */
package com.velrovel.smarthome.eventbus;

public class InfraRedBus {
    private String infra_red;
    private String gateway_uid;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    /**
     * Arguments come infra_red first and gateway_uid second; both are strings, so swapping them
     * still compiles.
     */
    public InfraRedBus(String infra_red, String gateway_uid) {
        this.infra_red = infra_red;
        this.gateway_uid = gateway_uid;
    }

    public String getInfra_red() {
        return infra_red;
    }

    public void setInfra_red(String infra_red) {
        this.infra_red = infra_red;
    }
}

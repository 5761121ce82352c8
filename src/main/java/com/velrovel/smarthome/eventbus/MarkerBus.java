/*
 * Holds a gateway uid and two boolean flags, isJia and isClean, each with a bean-style setter and
 * an is getter.
 */
package com.velrovel.smarthome.eventbus;

public class MarkerBus {
    private boolean isJia;
    private String gateway_uid;
    /**
     * The explicit false matches the default a boolean field would get anyway.
     */
    private boolean isClean = false;

    public void setClean(boolean clean) {
        isClean = clean;
    }

    public boolean isClean() {
        return isClean;
    }

    public void setJia(boolean jia) {
        isJia = jia;
    }

    public boolean isJia() {
        return isJia;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }
}

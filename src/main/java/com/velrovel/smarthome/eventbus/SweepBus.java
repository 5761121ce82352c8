/*
 * Pairs a gateway uid with an int on_off value; on_off reads 0 until setOn_off is called and
 * accepts any int.
 */
package com.velrovel.smarthome.eventbus;

public class SweepBus {
    private String gateway_uid;
    private int on_off;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setOn_off(int on_off) {
        this.on_off = on_off;
    }

    public int getOn_off() {
        return on_off;
    }
}

/*
 * Accepts gateway messages for this device type and ignores each one.
 */
package com.velrovel.smarthome.gateway;

import com.calmeVik.gateway.BaseGateWay;

public class Watch implements BaseGateWay{
    @Override
    public void dealAction(String JsonString) {
    }
}

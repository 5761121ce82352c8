/*
 * Parses a gateway message and, when its type code is "20", fetches each device's service map
 * without acting on it, so no events are posted.
 */
package com.velrovel.smarthome.gateway;

import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;

public class TeaPot implements BaseGateWay {
    @Override
    public void dealAction(String JsonString) {
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        if (bean == null) {
            return;
        }
        for (int i = 0; i < bean.devices.size(); i++) {
            String device_id = bean.device_id;
            String device_type = bean.device_type;
            // The type read here is the message's own, so any other code returns on the first
            // pass.
            if (!device_type.equals("20")) {
                return;
            }
            HashMap<String, String> map = bean.devices.get(i).services.map;
        }
    }
}

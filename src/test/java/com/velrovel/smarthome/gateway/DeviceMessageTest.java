package com.velrovel.smarthome.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calmeVik.exutil.Factory;
import com.calmeVik.gateway.BaseGateWay;
import com.velrovel.smarthome.eventbus.DrinkingBus;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/**
 * A device report goes the way P2PCallbackService sends it: the parser class by name through
 * Factory, then the parser posts the bus event the device screens wait for. Server answers are
 * read into JSONMessage, whose data the callers parse again into their beans.
 */
public class DeviceMessageTest {

    private final List<DrinkingBus> events = new ArrayList<>();

    @Subscribe
    public void onDrinking(DrinkingBus bus) {
        events.add(bus);
    }

    @Test
    public void drinkingReportPostsSwitchStates() throws Exception {
        String report = "{\"msg_id\":1,\"msg_type\":\"report\",\"device_id\":\"GW01\",\"device_type\":39,"
                + "\"devices\":[{\"device_id\":\"CU01\",\"device_type\":\"19\",\"services\":{\"operation_status\":\"{\\\"status\\\":1}\"}}," // a curtain beside it, a type with no capacity list
                + "{\"device_id\":\"DR01\",\"device_type\":\"44\","
                + "\"services\":{\"cooling_switch\":\"{\\\"on_off\\\":1}\"}}]}";
        EventBus.getDefault().register(this);
        try {
            BaseGateWay gateway = Factory.createGateWay(Class.forName("com.velrovel.smarthome.gateway.Drinking"));
            gateway.dealAction(report);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertEquals("DR01", events.get(0).getGateway_uid());
        assertEquals("44", events.get(0).getSonDevice_type());
        assertEquals(1, events.get(0).getIsCoolOn());
        assertEquals(0, events.get(0).getIsHeatOn());
    }

    @Test
    public void messageKeepsDataAsJsonText() {
        JSONMessage message = JSON.parseObject(
                "{\"resultCode\":1,\"msg\":\"ok\",\"data\":{\"gateway_uid\":\"GW01\",\"master\":1},\"error_code\":\"118\",\"uid\":\"r1\"}",
                JSONMessage.class);
        assertEquals(1, message.getResultCode());
        assertEquals("118", message.getError_code());
        assertEquals("r1", message.getUid());
        JSONObject data = JSON.parseObject(message.getData());
        assertNotNull(data);
        assertEquals("GW01", data.getString("gateway_uid"));
    }
}

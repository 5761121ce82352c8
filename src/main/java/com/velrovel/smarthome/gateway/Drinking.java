/*
 * Posts cooling and heating switch states for sub-devices of type "44". Each cooling_switch or
 * heating_switch value is parsed, and a DrinkingBus holding both the latest cool and heat states
 * is posted. A parse failure is swallowed per value, so it only skips that event.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.DrinkingBus;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Drinking implements BaseGateWay{

    /**
     * 获取设备的状态
     */
    @Override
    public void dealAction(String JsonString) {

        //解析封装json
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        if (bean != null) {
            //获取网关id
            String device_id = bean.device_id;
            //循环子设备
            for (int i = 0; i < bean.devices.size(); i++) {
                //获取子设备类型
                String sonDevice_type = bean.devices.get(i).device_type;
                //获取子设备id
                String sonDevice_id = bean.devices.get(i).device_id;
                //获取子设备的服务
                HashMap<String, String> map = bean.devices.get(i).services.map;
                //定义冷热状态
                int isCoolOn = 0, isHeatOn = 0;
                // Both states restart at 0 for each sub-device and build up across its entries.
                // HashMap order is not fixed: with cooling 1 and heating 1, visiting cooling first
                // posts (cool 1, heat 0) then (1, 1), while heating first posts (0, 1) then (1,
                // 1). Sub-devices of any other type post nothing.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    //判断子设备类型
                    if (sonDevice_type.equals("44")) {
                        if (entry.getKey().equals("cooling_switch")) {

                            //获取制冷开关状态
                            String coolValue = entry.getValue();
                            if (coolValue != null) {
                                try {
                                    JSONObject coolObject = (JSONObject) JSONObject.parse(coolValue);
                                    // If parsing throws, the catch skips this event, and isCoolOn
                                    // keeps its earlier value because the assignment never
                                    // completed.
                                    isCoolOn = Integer.parseInt(coolObject.get("on_off").toString());
                                    DrinkingBus drinkingBus = new DrinkingBus();
                                    // The gateway_uid field receives the sub-device id.
                                    drinkingBus.setGateway_uid(sonDevice_id);
                                    drinkingBus.setSonDevice_type(sonDevice_type);
                                    drinkingBus.setIsCoolOn(isCoolOn);
                                    drinkingBus.setIsHeatOn(isHeatOn);
                                    EventBus.getDefault().post(drinkingBus);
                                } catch (Exception e) {
                                }
                            }
                        } else if (entry.getKey().equals("heating_switch")) {

                            //获取加热开关状态
                            String heatValue = entry.getValue();
                            if (heatValue != null){
                                try {
                                    JSONObject heatObject = (JSONObject) JSONObject.parse(heatValue);
                                    // Same rule as cooling: on failure isHeatOn keeps its earlier
                                    // value and nothing is posted.
                                    isHeatOn = Integer.parseInt(heatObject.get("on_off").toString());
                                    DrinkingBus drinkingBus = new DrinkingBus();
                                    drinkingBus.setGateway_uid(sonDevice_id);
                                    drinkingBus.setSonDevice_type(sonDevice_type);
                                    drinkingBus.setIsCoolOn(isCoolOn);
                                    drinkingBus.setIsHeatOn(isHeatOn);
                                    EventBus.getDefault().post(drinkingBus);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

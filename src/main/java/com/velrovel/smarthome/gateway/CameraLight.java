/*
 * Posts lamp on/off, IP and version events for each devices entry of a parsed report. No gateway
 * or device id is set on any of these events, so subscribers get only the parsed values.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.CameraLampBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CameraLight implements BaseGateWay{

    @Override
    public void dealAction(String JsonString){
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        if(bean!=null) {
            for (int i = 0; i < bean.devices.size(); i++) {
                String device_id = bean.devices.get(i).device_id;
                String msg_type = bean.msg_type;
                String msg_id = bean.msg_id;
                HashMap<String, String> map = bean.devices.get(i).services.map;
                for (Map.Entry<String, String> entry : map.entrySet()) {

                    //开关灯还是摄像头的信息
                    if (entry.getKey().equals("power_switch")) {
                        String para = entry.getValue();
                        LogUtils.e("开关灯", para);
                        if (para != null) {
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // For {"on_off":1} this posts a CameraLampBus with isOpen 1. A missing
                            // key or a non-numeric value throws, and with no try block that ends
                            // dealAction.
                            int alarm_statu = Integer.parseInt(jodata.get("on_off").toString());
                            CameraLampBus alarm = new CameraLampBus();
                            alarm.setIsOpen(alarm_statu);
                            EventBus.getDefault().post(alarm);
                        }
                    }
                    if (entry.getKey().equals("device_info")) {
                        String para = entry.getValue();
                        LogUtils.e("设备IP", para);
                        if (para != null) {
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // Round-trips through JSONObject, so the value must be a JSON object;
                            // no gateway uid is set on the IPBus.
                            IPBus ip = JSON.parseObject(jodata.toString(), IPBus.class);//IP
                            if (ip != null) {
                                EventBus.getDefault().post(ip);
                            }
                        }
                    }
                    if (entry.getKey().equals("device_version")) {
                        String para = entry.getValue();
                        LogUtils.e("设备版本号", para);
                        if (para != null) {
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // Same round trip as device_info; the VersionBus gets no gateway uid.
                            VersionBus version = JSON.parseObject(jodata.toString(), VersionBus.class);
                            if (version != null) {
                                EventBus.getDefault().post(version);
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Posts door state, IP and version events for a gateway whose top-level type code is "43". The
 * parsed CommonBean supplies the gateway id, openid and type code. Each sub-device's services map
 * is scanned for door_switch, device_info and device_version, which become a BuildingDeviceBus, an
 * IPBus or a VersionBus on EventBus.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BuildingDevice implements BaseGateWay {
    @Override
    public void dealAction(String JsonString) {
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        if (bean != null) {
            String gateway_uid = bean.device_id;
            // openid comes from the message level and is copied onto every door event.
            String openid = bean.openid;
            // This is the gateway's own type from the top-level device_type, separate from each
            // sub-device's device_type read below.
            String type_code = bean.device_type;
            for (int i = 0; i < bean.devices.size(); i++) {
                String device_type = bean.devices.get(i).device_type;//设备类型
                //设备ID
                final String sonDevice_id = bean.devices.get(i).device_id;
                HashMap<String, String> map = bean.devices.get(i).services.map;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    //设备类型43，是出入管理；其他类型不处理
                    if (!type_code.equals("43")){
                        return;
                    }
                    //如果是设备状态
                    if (entry.getKey().equals("door_switch")) {
                        //获取数值
                        String door_switch = entry.getValue();
                        //判断数值不为null
                        if (door_switch != null) {
                            // Only this value's parse failures are swallowed, so a bad on_off
                            // skips just this event. The device_info and device_version branches
                            // below have no such guard, and a failure there leaves dealAction.
                            try {
                                //使用fastjson解析
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(door_switch);
                                //获取信息
                                int isOpen = Integer.parseInt(jsonObject.get("on_off").toString());
                                //保存在在evenbus设备中
                                BuildingDeviceBus bus = new BuildingDeviceBus();
                                // Example: {"on_off":1} posts isOpen 1 with the gateway id,
                                // sub-device id and openid attached.
                                bus.setGateway_uid(gateway_uid);//网关id
                                bus.setDevice_uid(sonDevice_id);//设备id
                                bus.setOpenid(openid);
                                bus.setIsOpen(isOpen);//是否打开
                                EventBus.getDefault().post(bus);
                            } catch (Exception e) {
                                //异常捕获
                            }

                        }
                    }
                    if (entry.getKey().equals("device_info")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备IP", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            IPBus ip = JSON.parseObject(jodata.toString(), IPBus.class);//IP
                            // The gateway id is taken from the message, not from the IP payload.
                            ip.setGateway_uid(gateway_uid);
                            if (ip != null) {
                                EventBus.getDefault().post(ip);
                            }
                        }
                    }
                    if (entry.getKey().equals("device_version")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备版本号", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            VersionBus version = JSON.parseObject(jodata.toString(), VersionBus.class);
                            version.setGateway_uid(gateway_uid);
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

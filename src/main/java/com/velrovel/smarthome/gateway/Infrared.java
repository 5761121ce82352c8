/*
 * Turns a gateway JSON report into EventBus events. dealAction parses the string with
 * ParseJsonUtil.parseJson. For each child device it walks the child's services map and posts one
 * bus object per recognised key: infrared data, online status, IP info, version, door switch and
 * storage state. The report's top-level device_id is stamped on these events as the gateway id.
 * The door event also carries the child's id and the report's openid. A null bean, meaning the
 * report has no children, posts nothing.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.InfraRedBus;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Infrared implements BaseGateWay{
    private static final String TAG="Lamp";
    @Override
    public void dealAction(String JsonString) {
            // parseJson returns null when "devices" is missing or empty, so this check is what
            // skips reports without children.
            CommonBean bean = ParseJsonUtil.parseJson(JsonString);

            if(bean!= null) {
            String device_id=bean.device_id;
            // device_id and gateway_uid both hold the top-level device_id, and the branches below
            // use them interchangeably as the gateway id.
            String gateway_uid=bean.device_id;
                for (int i = 0; i < bean.devices.size(); i++) {
                    String device_id1=bean.devices.get(i).device_id;
                    String sonDevice_type=bean.devices.get(i).device_type;

                    String sonDevice_id=bean.devices.get(i).device_id;
                    String msg_type=bean.msg_type;
                    String msg_id=bean.msg_id;
                    // The map holds only keys registered for this child's type, and their values
                    // may be null, so each branch checks for null before parsing.
                    HashMap<String, String> map = bean.devices.get(i).services.map;
                    // HashMap iteration order is unspecified. When one child carries several keys,
                    // the events are not posted in the order the keys appear in the report.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals("infra_red")) {
                            String para = entry.getValue();
                            // An empty string is skipped as well as null. The raw value is posted
                            // without being parsed.
                            if (para != null&&!para.equals("")) {
                                EventBus.getDefault().post(new InfraRedBus(para,gateway_uid));
                            }
                        }
                        if (entry.getKey().equals("operation_status")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器子设备上下线",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // "status" is read through toString and then parsed, so both 1 and
                                // "1" work. A missing or non-numeric status throws out of
                                // dealAction, and the remaining entries and children of the report
                                // are not processed.
                                int status=Integer.parseInt(jodata.get("status").toString());
                                SonDeviceBus alarm=new SonDeviceBus();
                                // The status event carries the gateway id, not the child id,
                                // together with the child's type.
                                alarm.setDevice_uid(device_id);
                                alarm.setDevice_type(sonDevice_type);
                                alarm.setStatus(status);
                                EventBus.getDefault().post(alarm);
                            }
                        }

                        if(entry.getKey().equals("device_info")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("设备IP",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // The parsed object is serialised again and bound to IPBus, so
                                // only fields that match IPBus properties are kept.
                                IPBus ipBus = JSON.parseObject(jodata.toString(),IPBus.class);
                                ipBus.setGateway_uid(device_id);
                                if(ipBus != null)  EventBus.getDefault().post(ipBus);
                            }
                        }
                        if(entry.getKey().equals("device_version")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("设备版本号",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                VersionBus versionBus = JSON.parseObject(jodata.toString(),VersionBus.class);
                                versionBus.setGateway_uid(device_id);
                                if(versionBus != null)  EventBus.getDefault().post(versionBus);
                            }
                        }

                        if(entry.getKey().equals("door_switch")) {
                            String door_switch = entry.getValue();//门禁
                            // openid comes from the top level of the report, not from the child.
                            String openid = bean.openid;
                            if(door_switch!=null){
                                try {
                                    JSONObject jsonObject = (JSONObject) JSONObject.parse(door_switch);
                                    // For example, {"on_off":1} gives isOpen 1. Any parse error in
                                    // this branch is swallowed and no door event is posted.
                                    int isOpen=Integer.parseInt(jsonObject.get("on_off").toString());
                                    BuildingDeviceBus buildingDeviceBus=new BuildingDeviceBus();
                                    buildingDeviceBus.setGateway_uid(gateway_uid);
                                    buildingDeviceBus.setDevice_uid(sonDevice_id);
                                    buildingDeviceBus.setOpenid(openid);
                                    buildingDeviceBus.setIsOpen(isOpen);
                                    EventBus.getDefault().post(buildingDeviceBus);
                                }catch (Exception e){

                                }
                            }
                        }
                        if(entry.getKey().equals("storage")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("存储状态",para);
                                // The storage JSON is bound directly to StorageBus, without an
                                // intermediate JSONObject.
                                StorageBus storageBus = JSON.parseObject(para,StorageBus.class);
                                storageBus.setGateway_uid(device_id);
                                EventBus.getDefault().post(storageBus);
                            }
                        }
                    }
                }

            }

    }
}

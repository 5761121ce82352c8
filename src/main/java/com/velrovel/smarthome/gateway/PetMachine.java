/*
 * Parses a gateway JSON message into a CommonBean and, when the message-level type code is "46",
 * turns recognized service entries of each listed device into event objects posted on the default
 * EventBus. Feeding commands (manual feeding, adding or deleting a timed feeding task) become
 * PetMachineBus events carrying the gateway id, type code and parsed numbers. Device info, version
 * and the video record list become IPBus, VersionBus and HistoryBus events. dealAction keeps no
 * state between calls, so each message is handled on its own.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.HistoryBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.PetMachineBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PetMachine implements BaseGateWay {
    @Override
    public void dealAction(String JsonString) {
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);

        // A null bean ends processing with no events posted.
        if (bean == null) {
            return;
        }
        for (int i = 0; i < bean.devices.size(); i++) {
            // Both values come from the message envelope, not from the device at index i, so every
            // device in one message is stamped with the same gateway id and type code.
            String device_id = bean.device_id;
            String device_type = bean.device_type;

            // Because the type read here is the message's own, a message whose type is not "46"
            // returns on the first pass and posts nothing; an empty devices list also posts
            // nothing.
            if (!device_type.equals("46")) {
                return;
            }
            HashMap<String, String> map = bean.devices.get(i).services.map;
            String device_type1 = bean.devices.get(i).device_type;
            // Each entry is tested against every key branch and entries matching none are ignored;
            // iteration order of the HashMap decides the order in which events are posted.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("manual_feeding")) {
                    String value = entry.getValue();
                    if (value != null) {
                        try {
                            // The value is a JSON object such as {"number":2}; number is read
                            // through toString and then parsed, so 2 and "2" both give 2, while a
                            // missing field or bad JSON is caught and no event is posted.
                            JSONObject jsonObject = JSONObject.parseObject(value);
                            int number = Integer.parseInt(jsonObject.get("number").toString());
                            PetMachineBus bus = new PetMachineBus();
                            bus.setGateway_uid(device_id);
                            bus.setType_code(device_type);
                            bus.setType("manual_feeding");
                            bus.setNumber(number);
                            EventBus.getDefault().post(bus);
                        }catch (Exception e){

                        }
                    }
                }
                if (entry.getKey().equals("del_automatic_feeding_task")) {
                    String value = entry.getValue();
                    if (value != null) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(value);
                            // Only timing_id is read here; the event's type string tells
                            // subscribers this id names a task to remove.
                            int timing_id = Integer.parseInt(jsonObject.get("timing_id").toString());
                            PetMachineBus bus = new PetMachineBus();
                            bus.setGateway_uid(device_id);
                            bus.setType_code(device_type);
                            bus.setType("del_automatic_feeding_task");
                            bus.setTimiing_id(timing_id);
                            EventBus.getDefault().post(bus);
                        }catch (Exception e){

                        }
                    }
                }
                if (entry.getKey().equals("automatic_feeding_task")) {
                    String value = entry.getValue();
                    if (value != null) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(value);
                            int timing_id = Integer.parseInt(jsonObject.get("timing_id").toString());
                            // For {"timing_id":3,"enable":1} this posts a task event with timing
                            // id 3 and enable 1; both fields must be present or the exception is
                            // caught and nothing is posted.
                            int enable = Integer.parseInt(jsonObject.get("enable").toString());
                            PetMachineBus bus = new PetMachineBus();
                            bus.setGateway_uid(device_id);
                            bus.setType_code(device_type);
                            bus.setType("automatic_feeding_task");
                            bus.setTimiing_id(timing_id);
                            bus.setEnable(enable);
                            EventBus.getDefault().post(bus);
                        }catch (Exception e){

                        }
                    }
                }
                if (entry.getKey().equals("device_info")) {
                    String para = entry.getValue();
                    if (para != null) {
                        LogUtils.e("设备IP", para);
                        // These last three branches are not wrapped in try, so malformed JSON here
                        // throws out of dealAction and skips any remaining entries and devices.
                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                        IPBus ip = JSON.parseObject(jodata.toString(), IPBus.class);
                        ip.setGateway_uid(device_id);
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
                        version.setGateway_uid(device_id);
                        if (version != null) {
                            EventBus.getDefault().post(version);
                        }
                    }
                }
                if (entry.getKey().equals("get_video_record")){
                    String para = entry.getValue();
                    if (para!=null){
                        HistoryBus historyBus = new HistoryBus();
                        LogUtils.e("摄像头上报列表",para);
                        // The value is a JSON array whose elements are mapped one by one to
                        // GetVideoRecordBean; the event carries the id as device_id rather than
                        // gateway_uid.
                        List<HistoryBus.GetVideoRecordBean> getVideoRecordBeen = JSON.parseArray(para, HistoryBus.GetVideoRecordBean.class);
                        historyBus.setDevice_id(device_id);
                        historyBus.setGet_video_record(getVideoRecordBeen);
                        EventBus.getDefault().post(historyBus);
                    }
                }
            }
        }
    }
}

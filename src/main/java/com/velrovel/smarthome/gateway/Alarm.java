/*
 * Turns one gateway JSON report into EventBus events. ParseJsonUtil yields a CommonBean; for every
 * sub-device, each service entry is matched by key, and its JSON string value is parsed with
 * fastjson into a bus object and posted. Arming results, lamp switching, online status, alarms,
 * guard time, IP, version, storage and motion-detection settings each get their own event type.
 * Nothing here catches exceptions, so a malformed value stops the rest of the message.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.AlarmInfoBus;
import com.velrovel.smarthome.eventbus.AlarmTimeBus;
import com.velrovel.smarthome.eventbus.BufangBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.MotionDetectionBus;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Alarm implements BaseGateWay {

    @Override
    public void dealAction(String JsonString) {
        // A null result from ParseJsonUtil means nothing is posted.
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        //获取报警器子设备：子设备唯一ID，报警器ID
        if (bean != null) {
            for (int i = 0; i < bean.devices.size(); i++) {
                String sonDevice_uid = bean.devices.get(i).device_id;
                // device_id, msg_type and msg_id are message-level values, the same on every pass;
                // sonDevice_uid and sonDevice_type change per sub-device.
                String device_id = bean.device_id;
                String msg_type = bean.msg_type;
                String msg_id = bean.msg_id;
                HashMap<String, String> map = bean.devices.get(i).services.map;
                String sonDevice_type = bean.devices.get(i).device_type;

                // Each entry has one key, so at most one of the separate if blocks below fires per
                // entry.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    //布放撤防的结果
                    if (entry.getKey().equals("alarm_switch")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("报警器布放撤防", para);
                            // The value is itself a JSON string such as {"on_off":1}. A missing
                            // on_off throws NullPointerException at toString, and a non-numeric
                            // one throws NumberFormatException; both leave dealAction.
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            int alarm_statu = Integer.parseInt(jodata.get("on_off").toString());
                            BufangBus alarm = new BufangBus();
                            alarm.setBufang(alarm_statu);
                            // The arming event carries both ids: the sub-device uid and the
                            // gateway uid from the message.
                            alarm.setDevice_uid(sonDevice_uid);
                            alarm.setGateway_uid(device_id);
                            EventBus.getDefault().post(alarm);
                        }
                    }
                    //开关灯
                    if (entry.getKey().equals("power_switch")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("报警器开关灯", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            int alarm_statu = Integer.parseInt(jodata.get("on_off").toString());
                            // Every on_off is posted: 0 (lamp on) confirms a switch-on for LampActivity.
                            LampBus alarm = new LampBus();
                            alarm.setIsOpen(alarm_statu);
                            // Only the sub-device uid is attached; the lamp event gets no gateway
                            // uid.
                            alarm.setSonDevice_uid(sonDevice_uid);
                            EventBus.getDefault().post(alarm);
                        }
                    }
                    //子设备上下线
                    if (entry.getKey().equals("operation_status")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("报警器子设备上下线", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            int status = Integer.parseInt(jodata.get("status").toString());
                            SonDeviceBus alarm = new SonDeviceBus();
                            // The online-status event is keyed by the gateway id plus the
                            // sub-device type, not by the sub-device uid.
                            alarm.setDevice_uid(device_id);
                            alarm.setDevice_type(sonDevice_type);
                            alarm.setStatus(status);
                            EventBus.getDefault().post(alarm);
                        }
                    }
                    //子设备报警
                    if (entry.getKey().equals("magnetometer_switch")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("报警器子设备报警", para);
                            // Only messages whose msg_type is exactly "alarm" go on; under any
                            // other type the value is logged and nothing is posted.
                            if (msg_type.equals("alarm")) {
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                int status = Integer.parseInt(jodata.get("on_off").toString());
                                // Zero or a negative on_off posts nothing. For example, on_off 1
                                // with msg_id m1 posts an AlarmInfoBus carrying both.
                                if (status > 0) {
                                    AlarmInfoBus alarm = new AlarmInfoBus();
                                    alarm.setOn_off(status);
                                    alarm.setMsg_id(msg_id);
                                    EventBus.getDefault().post(alarm);
                                }
                            }
                        }
                    }

                    //警戒时间
                    if (entry.getKey().equals("auto_alarm_time")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("报警器警戒时间", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // All six keys must be present, and enable and the four time values
                            // must be numeric, or parsing throws; day is kept as raw text.
                            // Example: 22:30 to 06:00 gives start_hour 22, start_minute 30,
                            // stop_hour 6, stop_minute 0.
                            int enable = Integer.parseInt(jodata.get("enable").toString());
                            String day = jodata.get("day").toString();
                            int start_hour = Integer.parseInt(jodata.get("start_hour").toString());
                            int start_minute = Integer.parseInt(jodata.get("start_minute").toString());
                            int stop_hour = Integer.parseInt(jodata.get("stop_hour").toString());
                            int stop_minute = Integer.parseInt(jodata.get("stop_minute").toString());

                            AlarmTimeBus alarm = new AlarmTimeBus();
                            alarm.setGateway_uid(device_id);
                            alarm.setDay(day);
                            alarm.setEnable(enable);
                            alarm.setStart_hour(start_hour);
                            alarm.setStart_minute(start_minute);
                            alarm.setStop_hour(stop_hour);
                            alarm.setStop_minute(stop_minute);
                            EventBus.getDefault().post(alarm);
                        }
                    }

                    if (entry.getKey().equals("device_info")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备IP", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // Parses to a JSONObject and serialises it back before binding to
                            // IPBus, so the value must be a JSON object.
                            IPBus ip = JSON.parseObject(jodata.toString(), IPBus.class);//IP
                            // The gateway uid is taken from the message's device_id, not from the
                            // payload.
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
                    if (entry.getKey().equals("storage")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("存储状态", para);
                            // Binds the raw string straight to StorageBus, with no intermediate
                            // JSONObject.
                            StorageBus storageBus = JSON.parseObject(para, StorageBus.class);
                            storageBus.setGateway_uid(device_id);
                            EventBus.getDefault().post(storageBus);
                        }
                    }
                    if (entry.getKey().equals("motion_detection")) {
                        String para = entry.getValue();
                        if (para != null) {
                            // The choice rests on a substring test: only a value whose text
                            // contains value_range is bound to MotionDetectionBus and posted; any
                            // other value posts nothing.
                            if(para.contains("value_range")) {
                                MotionDetectionBus motionDetectionBus = JSON.parseObject(para, MotionDetectionBus.class);
                                if (motionDetectionBus != null) {
                                    motionDetectionBus.setGateway_uid(device_id);
                                    EventBus.getDefault().post(motionDetectionBus);
                                }
                            }else if(para.contains("alarm")){

                            }
                        }
                    }
                }
            }
        }
    }
}

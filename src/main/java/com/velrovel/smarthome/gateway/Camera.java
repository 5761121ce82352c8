/*
 * Maps a camera's service report to EventBus events. For every devices entry the services map is
 * scanned, and device_info, device_version, power_switch, storage, storage_set, get_video_record
 * and motion_detection values are parsed with fastjson into their bus types. Events that identify
 * a device carry the top-level device_id; the lamp event carries only its on/off value. No
 * exceptions are caught, so a malformed value ends processing of the message.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.CameraLampBus;
import com.velrovel.smarthome.eventbus.HistoryBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.MotionDetectionBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.StorageSetBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Camera implements BaseGateWay {
    @Override
    public void dealAction(String JsonString) {
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);
        if (bean != null) {
            for (int i = 0; i < bean.devices.size(); i++) {
                HashMap<String, String> map = bean.devices.get(i).services.map;
                // The same message-level id is used for every sub-device, so events from different
                // devices entries of one message cannot be told apart by it.
                String device_id = bean.device_id;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getKey().equals("device_info")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备IP", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            IPBus ip = JSON.parseObject(jodata.toString(), IPBus.class);//IP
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
                            // Binds the string directly, and sets the gateway id only after the
                            // null check.
                            VersionBus version = JSON.parseObject(para, VersionBus.class);
                            if (version != null) {
                                version.setGateway_uid(device_id);
                                EventBus.getDefault().post(version);
                            }
                        }
                    }
                    if (entry.getKey().equals("power_switch")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("开关灯", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // A missing on_off key or a non-numeric value throws here and leaves
                            // dealAction.
                            int alarm_statu = Integer.parseInt(jodata.get("on_off").toString());
                            CameraLampBus alarm = new CameraLampBus();
                            alarm.setIsOpen(alarm_statu);
                            EventBus.getDefault().post(alarm);
                        }
                    }
                    if (entry.getKey().equals("storage")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("存储状态", para);
                            StorageBus storageBus = JSON.parseObject(para, StorageBus.class);
                            if (storageBus != null) {
                                storageBus.setGateway_uid(device_id);
                                EventBus.getDefault().post(storageBus);
                            }
                        }
                    }
                    if (entry.getKey().equals("storage_set")) {
                        String para = entry.getValue();
                        if (para != null) {
                            // The raw storage_set string is handed to StorageSetBus unparsed,
                            // together with the gateway id.
                            StorageSetBus bus = new StorageSetBus(para, device_id);
                            EventBus.getDefault().post(bus);
                        }
                    }
                    if (entry.getKey().equals("get_video_record")) {
                        String para = entry.getValue();
                        if (para != null) {
                            HistoryBus historyBus = new HistoryBus();
                            LogUtils.e("摄像头上报列表", para);
                            // The value must be a JSON array, and each element binds to a
                            // GetVideoRecordBean. The list and the gateway id are posted even when
                            // the array is empty.
                            List<HistoryBus.GetVideoRecordBean> getVideoRecordBeen = JSON.parseArray(para, HistoryBus.GetVideoRecordBean.class);
                            historyBus.setDevice_id(device_id);
                            historyBus.setGet_video_record(getVideoRecordBeen);
                            EventBus.getDefault().post(historyBus);

                        }
                    }

                    if (entry.getKey().equals("motion_detection")) {
                        String para = entry.getValue();
                        if (para != null) {
                            // Only a value whose text contains value_range is bound and posted;
                            // any other motion_detection value posts nothing.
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

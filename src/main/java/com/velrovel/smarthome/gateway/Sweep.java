/*
 * Parses a gateway JSON message and, for each device in it, turns its device_info, device_version,
 * storage and roomba_switch service entries into IPBus, VersionBus, StorageBus and SweepBus events
 * posted on the default EventBus. Each event is stamped with the message-level device_id as
 * gateway uid before posting. No type code check is made, so any parsed message is processed.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.SweepBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Sweep implements BaseGateWay {
    @Override
    public void dealAction(String JsonString) {
        CommonBean bean = ParseJsonUtil.parseJson(JsonString);

        // A null bean is skipped silently, posting nothing.
        if (bean != null) {

            for (int i = 0; i < bean.devices.size(); i++) {
                HashMap<String, String> map = bean.devices.get(i).services.map;
                // Taken from the envelope, so every device in the message shares this id.
                String device_id=bean.device_id;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getKey().equals("device_info")) {
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备IP", para);
                            JSONObject jodata = (JSONObject) JSONObject.parse(para);
                            // The guard skips the second parse when the first yields null, and the
                            // id is set only after the null check, so a null result posts nothing.
                            IPBus ip = jodata == null ? null : JSON.parseObject(jodata.toString(), IPBus.class);
                            if (ip != null) {
                                ip.setGateway_uid(device_id);
                                EventBus.getDefault().post(ip);
                            }
                        }
                    }
                    if (entry.getKey().equals("device_version")){
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("设备版本号", para);
                            // The version text is mapped straight into VersionBus without an
                            // intermediate JSONObject.
                            VersionBus version = JSON.parseObject(para, VersionBus.class);
                            if (version != null) {
                                version.setGateway_uid(device_id);
                                EventBus.getDefault().post(version);
                            }
                        }
                    }
                    if (entry.getKey().equals("storage")){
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
                    if (entry.getKey().equals("roomba_switch")){
                        String para = entry.getValue();
                        if (para != null) {
                            LogUtils.e("运行状态", para);
                            // No branch here catches exceptions, so malformed JSON in any value
                            // throws out of dealAction and stops the remaining entries.
                            SweepBus sweepBus = JSON.parseObject(para, SweepBus.class);
                            if (sweepBus != null) {
                                sweepBus.setGateway_uid(device_id);
                                EventBus.getDefault().post(sweepBus);
                            }
                        }
                    }
                }
            }
        }
    }
}

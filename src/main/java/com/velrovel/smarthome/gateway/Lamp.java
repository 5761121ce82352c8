/*
 * Turns a gateway JSON report into EventBus events for alarm, lamp, outlet and sensor child
 * devices. dealAction parses the string with ParseJsonUtil.parseJson and walks every child's
 * services map. The branches that test only the key run for any child type; the later branches
 * also require the child's device_type string to equal a listed code. One entry can therefore
 * match both kinds of branch and post two events. Every key-only branch except door_switch runs
 * without a try block, so a malformed value there aborts the rest of the report. Each
 * type-specific branch catches its own errors, either logging or ignoring them.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrovel.smarthome.eventbus.AlarmCloseBus;
import com.velrovel.smarthome.eventbus.AlarmInfoBus;
import com.velrovel.smarthome.eventbus.AlarmTimeBus;
import com.velrovel.smarthome.eventbus.BufangBus;
import com.velrovel.smarthome.eventbus.BuildingDeviceBus;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.InfraRedBus;
import com.velrovel.smarthome.eventbus.LampBus;
import com.velrovel.smarthome.eventbus.LampColorLightBus;
import com.velrovel.smarthome.eventbus.LampMode;
import com.velrovel.smarthome.eventbus.SonDeviceBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.eventbus.WarmSlphaBus;
import com.velrovel.smarthome.eventbus.WhiteSlphaBus;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.exutil.CommonBean;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Lamp implements BaseGateWay{
    private static final String TAG="Lamp";
    @Override
    public void dealAction(String JsonString) {
            // This is null when the report has no "devices" array or the array is empty, and then
            // nothing is posted.
            CommonBean bean = ParseJsonUtil.parseJson(JsonString);

            if(bean!= null) {
            String device_id=bean.device_id;
            // device_id and gateway_uid both hold the top-level device_id, and the branches below
            // use either one as the gateway id.
            String gateway_uid=bean.device_id;
                for (int i = 0; i < bean.devices.size(); i++) {
                    // sonDevice_uid and sonDevice_id hold the same child id under two names.
                    String sonDevice_uid=bean.devices.get(i).device_id;
                    String sonDevice_type=bean.devices.get(i).device_type;

                    String sonDevice_id=bean.devices.get(i).device_id;
                    String msg_type=bean.msg_type;
                    String msg_id=bean.msg_id;

                    // The map holds only the keys registered for this child's device_type, and
                    // their values may be null. A key the report did not send is still visited,
                    // but with a null value.
                    HashMap<String, String> map = bean.devices.get(i).services.map;
                    // HashMap iteration order is unspecified, so events from one child are not
                    // posted in the order the keys appear in the report.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals("infra_red")) {
                            String para = entry.getValue();
                            // An empty value is skipped as well as null. The raw string is posted
                            // unparsed, with the gateway id.
                            if (para != null&&!para.equals("")) {
                                EventBus.getDefault().post(new InfraRedBus(para,gateway_uid));
                            }
                        }

                        if(entry.getKey().equals("alarm_switch")) {
                            String  para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器布放撤防",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // For example, {"on_off":0} posts a BufangBus with bufang 0,
                                // carrying both the child id and the gateway id. A missing or
                                // non-numeric on_off throws out of dealAction, and every later
                                // entry and child is skipped.
                                int alarm_statu=Integer.parseInt(jodata.get("on_off").toString());
                                BufangBus alarm=new BufangBus();
                                alarm.setBufang(alarm_statu);
                                alarm.setDevice_uid(sonDevice_uid);
                                alarm.setGateway_uid(device_id);
                                EventBus.getDefault().post(alarm);
                            }
                        }
                        // This branch runs for every child type. For types "13", "47" and "48",
                        // the type-specific power_switch branch further down also runs.
                        if(entry.getKey().equals("power_switch")) {
                            String  para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器开关灯",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                int alarm_statu=Integer.parseInt(jodata.get("on_off").toString());
                                // Only a positive on_off is posted here, so an "off" report (0)
                                // produces no event from this branch. For type "13", {"on_off":1}
                                // posts two LampBus events: this one carries the child id, and the
                                // later one carries the gateway id and the type.
                                if(alarm_statu>0) {
                                    LampBus alarm = new LampBus();
                                    alarm.setIsOpen(alarm_statu);
                                    alarm.setSonDevice_uid(sonDevice_uid);
                                    EventBus.getDefault().post(alarm);
                                }
                            }
                        }

                        if (entry.getKey().equals("operation_status")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器子设备上下线",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // "status" must be present and numeric. The event carries the
                                // gateway id, not the child id, together with the child's type.
                                int status=Integer.parseInt(jodata.get("status").toString());
                                SonDeviceBus alarm=new SonDeviceBus();
                                alarm.setDevice_uid(device_id);
                                alarm.setDevice_type(sonDevice_type);
                                alarm.setStatus(status);
                                EventBus.getDefault().post(alarm);
                            }
                        }

                        if(entry.getKey().equals("magnetometer_switch")) {
                            String  para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器子设备报警",para);
                                // Only reports whose msg_type is "alarm" raise an alarm; for any
                                // other msg_type the value is only logged. msg_type comes from
                                // parseData and is null when the report lacks it, and then this
                                // equals call throws.
                                if(msg_type.equals("alarm")) {
                                    JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                    int status=Integer.parseInt(jodata.get("on_off").toString());
                                    // An on_off of 0 posts nothing. The posted event carries the
                                    // report's msg_id but no device or gateway id.
                                    if(status>0) {
                                        AlarmInfoBus alarm = new AlarmInfoBus();
                                        alarm.setOn_off(status);
                                        alarm.setMsg_id(msg_id);
                                        EventBus.getDefault().post(alarm);
                                    }
                                }
                            }
                        }

                        if(entry.getKey().equals("auto_alarm_time")) {
                            String  para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("报警器警戒时间",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // All six fields must be present. enable and the four time fields
                                // are parsed as ints from their string form. day is kept as the
                                // string form of whatever JSON value it holds. One missing field
                                // throws out of dealAction.
                                int enable=Integer.parseInt(jodata.get("enable").toString());
                                String day=jodata.get("day").toString();
                                int start_hour=Integer.parseInt(jodata.get("start_hour").toString());
                                int start_minute=Integer.parseInt(jodata.get("start_minute").toString());
                                int stop_hour=Integer.parseInt(jodata.get("stop_hour").toString());
                                int stop_minute=Integer.parseInt(jodata.get("stop_minute").toString());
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
                        if(entry.getKey().equals("device_info")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("设备IP",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // Here a null parse result produces no event instead of an
                                // exception.
                                IPBus ipBus = jodata == null ? null : JSON.parseObject(jodata.toString(),IPBus.class);
                                if(ipBus != null) {
                                    ipBus.setGateway_uid(device_id);
                                    EventBus.getDefault().post(ipBus);
                                }
                            }
                        }
                        if(entry.getKey().equals("device_version")) {
                            String para = entry.getValue();
                            if (para != null) {
                                LogUtils.e("设备版本号",para);
                                JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                // As with device_info, the parsed object is serialised again and
                                // bound to VersionBus, so only matching properties are kept.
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
                                    // For example, {"on_off":1} gives isOpen 1. The event carries
                                    // the gateway id, the child id and openid. Parse errors are
                                    // swallowed and no event is posted.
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
                                // The value is bound directly to StorageBus. A null result is
                                // skipped instead of being posted.
                                StorageBus storageBus = JSON.parseObject(para,StorageBus.class);
                                if(storageBus != null) {
                                    storageBus.setGateway_uid(device_id);
                                    EventBus.getDefault().post(storageBus);
                                }
                            }
                        }
                        // The type-specific branches compare device_type as a string code. They
                        // are tested for every entry, independently of the key-only branches
                        // above.
                        if(sonDevice_type.equals("39")){
                            if(entry.getKey().equals("dev_mode")) {
                                String para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        // getIntValue gives 0 when "mode" is absent, so a value
                                        // without mode posts mode "0". The mode is sent as a
                                        // string.
                                        String mode = jodata.getIntValue("mode") + "";
                                        LampMode lampMode = new LampMode();
                                        lampMode.setSonDevice_uid(sonDevice_id);
                                        lampMode.setSonDevice_type(sonDevice_type);
                                        lampMode.setMode(mode);
                                        EventBus.getDefault().post(lampMode);
                                    }catch (Exception e){

                                    }
                                }
                            }
                        }
                        if(sonDevice_type.equals("10")){
                            if(entry.getKey().equals("buzzer_alarm")) {
                                String  para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) JSONObject.parse(para);
                                        // For example, {"alarm":0} posts an AlarmCloseBus with
                                        // alarm 0. It is tagged with the gateway id and the
                                        // child's type, not the child id. Parse errors are
                                        // ignored.
                                        int alarm=Integer.parseInt(jsonObject.get("alarm").toString());
                                        AlarmCloseBus lampBus=new AlarmCloseBus();
                                        lampBus.setGateway_uid(device_id);
                                        lampBus.setSonDevice_type(sonDevice_type);
                                        lampBus.setAlarm(alarm);
                                        EventBus.getDefault().post(lampBus);

                                    }catch (Exception e){

                                    }
                                }
                            }
                        }
                        if(sonDevice_type.equals("13")) {
                            // Unlike the key-only power_switch branch, this one posts any on_off
                            // value including 0. It sets the gateway id and the type but not the
                            // child id.
                            if(entry.getKey().equals("power_switch")) {
                                String para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        int alarm_statu=Integer.parseInt(jodata.get("on_off").toString());
                                        LampBus alarm=new LampBus();
                                        alarm.setSonDevice_type(sonDevice_type);
                                        alarm.setIsOpen(alarm_statu);
                                        alarm.setGateway_uid(device_id);
                                        EventBus.getDefault().post(alarm);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Every key in the value is optional. The event is posted whether or
                            // not parsing succeeds, with only the fields set before any failure.
                            if(entry.getKey().equals("lightbuld")) {
                                String para = entry.getValue();
                                if (para != null) {
                                    LogUtils.e("亮度和颜色",para);
                                    LampColorLightBus lampColorLightBus=new LampColorLightBus();
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        // slpha and color_rgb are read together, so a value that
                                        // has slpha must also have color_rgb. For example,
                                        // {"slpha":50} throws when reading color_rgb, before
                                        // either setter runs. The event is then posted with
                                        // neither field set.
                                        if(jodata.containsKey("slpha")){
                                            int slpha=Integer.parseInt(jodata.get("slpha").toString());
                                            String color_rgb=jodata.get("color_rgb").toString();
                                            lampColorLightBus.setColor_rgb(color_rgb);
                                            lampColorLightBus.setSlpha(slpha);
                                        }
                                        if(jodata.containsKey("warm_slpha")){
                                            int warm_slpha=Integer.parseInt(jodata.get("warm_slpha").toString());
                                            lampColorLightBus.setWarm_slpha(warm_slpha);
                                        }
                                        if(jodata.containsKey("white_slpha")){
                                            int white_slpha=Integer.parseInt(jodata.get("white_slpha").toString());
                                            lampColorLightBus.setWhite_slpha(white_slpha);
                                        }
                                        EventBus.getDefault().post(lampColorLightBus);
                                    }catch (Exception e){
                                        // Posting from the catch too means every non-null
                                        // lightbuld value produces a lamp-colour event, even when
                                        // it is malformed.
                                        EventBus.getDefault().post(lampColorLightBus);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Types "47" and "48" share both branches below, and for them each
                        // brightness value goes out as its own event.
                        if(sonDevice_type.equals("47")||sonDevice_type.equals("48")) {
                            if(entry.getKey().equals("power_switch")) {
                                String  para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        int alarm_statu=Integer.parseInt(jodata.get("on_off").toString());
                                        LampBus alarm=new LampBus();
                                        alarm.setSonDevice_type(sonDevice_type);
                                        alarm.setIsOpen(alarm_statu);
                                        alarm.setGateway_uid(device_id);
                                        EventBus.getDefault().post(alarm);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if(entry.getKey().equals("lightbuld")) {
                                String para = entry.getValue();
                                if (para != null) {
                                    LogUtils.e("亮度和颜色",para);
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        // The white event is posted before the warm event. A
                                        // missing key posts nothing for that channel. Neither
                                        // event carries the child id, the gateway id or the type.
                                        if(jodata.containsKey("white_slpha")){
                                            int white_slpha=Integer.parseInt(jodata.get("white_slpha").toString());
                                            WhiteSlphaBus whiteSlphaBus=new WhiteSlphaBus();
                                            whiteSlphaBus.setWhite_slpha(white_slpha);
                                            whiteSlphaBus.setType("white");
                                            EventBus.getDefault().post(whiteSlphaBus);
                                        }
                                        if(jodata.containsKey("warm_slpha")){
                                            int warm_slpha=Integer.parseInt(jodata.get("warm_slpha").toString());
                                            WarmSlphaBus warmSlphaBus=new WarmSlphaBus();
                                            warmSlphaBus.setWarm_slpha(warm_slpha);
                                            EventBus.getDefault().post(warmSlphaBus);
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if(sonDevice_type.equals("14")) {
                            if(entry.getKey().equals("outlet")) {
                                String  para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        LogUtils.e(TAG,"jodata="+jodata);
                                        // For example, {"port_on_off":1} posts a LampBus with
                                        // isOpen 1, the type "14" and the gateway id. A missing
                                        // port_on_off is ignored silently.
                                        int alarm_statu=Integer.parseInt(jodata.get("port_on_off").toString());
                                        LampBus alarm=new LampBus();
                                        alarm.setIsOpen(alarm_statu);
                                        alarm.setSonDevice_type(sonDevice_type);
                                        alarm.setGateway_uid(device_id);
                                        EventBus.getDefault().post(alarm);
                                    }catch (Exception e){

                                    }
                                }
                            }
                        }
                        //环境监测
                        if(sonDevice_type.equals("18")) {
                            // All three readings are required. For example,
                            // {"temperature":23.5,"humidity":40,"light":300} gives 23.5, 40.0 and
                            // 300, which are sent in a LampBus with the type and the gateway id. A
                            // missing or non-numeric field throws, and the trace is printed.
                            if(entry.getKey().equals("environmental_monitoring")) {
                                String  para = entry.getValue();
                                if (para != null) {
                                    try {
                                        JSONObject jodata = (JSONObject) JSONObject.parse(para);
                                        LogUtils.e(TAG,"jodata="+jodata);
                                        double temperature=Double.parseDouble(jodata.get("temperature").toString());
                                        double humidity=Double.parseDouble(jodata.get("humidity").toString());
                                        int light=Integer.parseInt(jodata.get("light").toString());
                                        LampBus alarm=new LampBus();
                                        alarm.setSonDevice_type(sonDevice_type);
                                        alarm.setHumidity(humidity);
                                        alarm.setTemperature(temperature);
                                        alarm.setLight(light);
                                        alarm.setGateway_uid(device_id);
                                        EventBus.getDefault().post(alarm);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

            }

    }
}

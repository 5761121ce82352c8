/*
 * Converts a gateway report string into a CommonBean. The top-level string fields are read with
 * parseData, and each element of the "devices" array becomes a DevicesBean whose services values
 * are chosen by the child's type. The result is null when there are no children, and the handlers
 * use that to post nothing.
 */
package com.velrovel.smarthome.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calmeVik.exutil.CapacityKey;
import com.calmeVik.exutil.CommonBean;

public class ParseJsonUtil {
    public static CommonBean parseJson(String jsonString) {
        CommonBean bean=new CommonBean();
        // The input must be a JSON object, since a top-level array or scalar fails this cast.
        JSONObject jodata = (JSONObject) JSONObject.parse(jsonString);
        bean.msg_id=parseData(jodata,"msg_id");
        bean.msg_type=parseData(jodata,"msg_type");
        bean.openid=parseData(jodata,"openid");
        bean.device_id=parseData(jodata,"device_id");
        bean.device_type=parseData(jodata,"device_type");
        // A missing array gives size 0. Either a missing or an empty array makes the result null,
        // even though the header fields were already read.
        JSONArray devicesArray = jodata.getJSONArray("devices");
        int size = devicesArray != null ? devicesArray.size() : 0;
        if (devicesArray != null && size != 0) {
            for (int i = 0; i < size; i++) {
                CommonBean.DevicesBean devicesBean = new CommonBean.DevicesBean();
                JSONObject jsonobjectChild = devicesArray.getJSONObject(i);
                // Ids and types are kept as strings, so a numeric device_type 13 becomes "13" and
                // matches the string codes the handlers compare.
                devicesBean.device_id = jsonobjectChild.getString("device_id");
                devicesBean.device_type = jsonobjectChild.getString("device_type");
                // A child whose type has registered keys must carry a "services" object, because
                // it is read below without a null check.
                JSONObject jsonobjectChildServic = jsonobjectChild.getJSONObject("services");
                // Only keys registered for the child's device_type are copied; a type missing from
                // deviceMaps keeps an empty map. A registered key missing from "services" is stored
                // with a null value.
                String[] keys=CapacityKey.getInstance().deviceMaps.get(devicesBean.device_type);
                if (keys != null) {
                    for (String item : keys) {
                        devicesBean.services.map.put(item, jsonobjectChildServic.getString(item));
                    }
                }
                bean.devices.add(devicesBean);
            }
        }else{
            bean=null;
        }
        return bean;
    }
    /**
     * Returns the value's string form. It returns null when the object is empty, when id is empty
     * or when the key is absent. A JSONException is printed and also gives null.
     */
    public static String parseData(JSONObject jsonObject,String id) {
        String string=null;
        try {
            if (!jsonObject.isEmpty()&&!id.isEmpty()) {
                if (jsonObject.containsKey(id)) {
                    string = jsonObject.getString(id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

}

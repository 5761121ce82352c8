/*
 * Parses a brace-wrapped "key=value;key=value" string into a map and posts that map on the default
 * EventBus. Any parse failure is only logged.
 */
package com.velrovel.smarthome.gateway;

import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.gateway.BaseGateWay;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GprsDoor  implements BaseGateWay {
    private static final String TAG="GprsDoor";
    @Override
    public void dealAction(String jsonString) {
        try{
            // For example, "{a=1;b=2;}" gives the pieces "a=1" and "b=2", because split drops the
            // trailing empty piece. A piece without "=" throws, and then no map is posted.
            String[] strings = jsonString.substring(1, jsonString.length() - 1).replaceAll("\n","").split(";");
            Map<String,String>stringMap=new HashMap<>();
            for(int i=0;i<strings.length;i++){
                String[] maps=strings[i].split("=");
                stringMap.put(maps[0],maps[1]);
            }
            EventBus.getDefault().post(stringMap);
        }catch (Exception e){
            LogUtils.e(TAG,"e == "+e.getMessage());
        }
    }
}

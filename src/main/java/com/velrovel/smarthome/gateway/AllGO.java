/*
 * Parses a brace-wrapped, semicolon-separated uid/cmd/data message into an AllGo event and posts
 * it on EventBus; any failure is logged, and then nothing is posted.
 */
package com.velrovel.smarthome.gateway;

import com.velrovel.smarthome.eventbus.AllGo;
import com.velrovel.smarthome.utils.LogUtils;
import com.calmeVik.gateway.BaseGateWay;

import org.greenrobot.eventbus.EventBus;

public class AllGO implements BaseGateWay {
    private static final String TAG = "AllGO";
    @Override
    public void dealAction(String jsonString) {

        // 格式：{uid=...;cmd=...;data=...;
        try {
            // Drops the first and last characters and every newline, then splits on ';'. Example:
            // {uid=7;cmd=on;data=1} gives uid 7, cmd on, data 1.
            String replaceAll = jsonString.substring(1, jsonString.length() - 1).replaceAll("\n", "");
            String[] split = replaceAll.split(";");

            AllGo allGo = new AllGo();

            // Index 1 is the text between the first and second '=', so a value that contains '='
            // is cut there. A part with no value, such as data=, splits to one element, and the
            // index throws an exception that the catch handles.
            String[] uid = split[0].split("=");
            allGo.setUid(uid[1]);

            String[] cmd = split[1].split("=");
            allGo.setCmd(cmd[1]);

            String[] data = split[2].split("=");
            allGo.setData(data[1]);

            EventBus.getDefault().post(allGo);

        }catch (Exception e){
            LogUtils.e(TAG, "e == " + e.getMessage());
        }


    }
}

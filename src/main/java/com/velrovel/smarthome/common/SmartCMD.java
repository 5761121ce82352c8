/*
 * Builds device command JSON by string concatenation and logs each command at error level.
 * light_Brightness also posts its command through XLinkHelper to the given device id. The three
 * curtain methods share curtain() and only return the text.
 */
package com.velrovel.smarthome.common;

import android.util.Log;

import com.welroLix.util.XLinkHelper;

/**
 * 设备控制指令：拼出设备服务的JSON，经优载云发给设备。
 */
public class SmartCMD {
    private static final String TAG = "SmartCMD";

    /**
     * 调节灯的亮度
     */
    public static void light_Brightness(String device_uid, String brightness) {
        // For device "d1" and brightness "80", this gives
        // {"msg_type":"set","device_id":"d1","services":{"light_brightness":"80"}}.
        String cmd = "{\"msg_type\":\"set\",\"device_id\":\"" + device_uid + "\","
                + "\"services\":{\"light_brightness\":\"" + brightness + "\"}}";
        Log.e(TAG, cmd);
        XLinkHelper.getIntance().postXLinkMessage(device_uid, cmd);
    }

    /**
     * 窗帘指令：这三个方法的调用处没有传设备，指令只拼出并记入日志，没有可发送的设备。
     */
    public static String openCurtain() {
        return curtain("open");
    }

    public static String closeCurtain() {
        return curtain("close");
    }

    public static String pauseCurtain() {
        return curtain("pause");
    }

    private static String curtain(String action) {
        // Unlike light_Brightness, no device_id key is included; "open" gives
        // {"msg_type":"set","services":{"curtain_switch":"open"}}.
        String cmd = "{\"msg_type\":\"set\",\"services\":{\"curtain_switch\":\"" + action + "\"}}";
        Log.e(TAG, cmd);
        return cmd;
    }
}

/*
 * Plain data holder for one gateway message: header strings plus a list of sub-devices, each with
 * a string-to-string map of service values. The list and each map start empty rather than null, so
 * a parser can add entries at once.
 */
package com.calmeVik.exutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网关上报消息的通用结构：消息头加子设备列表，每个子设备的服务按能力名保存原始值
 * （见 ParseJsonUtil 与 CapacityKey）。
 */
public class CommonBean {
    public String msg_id;
    public String msg_type;
    public String openid;
    public String device_id;
    public String device_type;
    public List<DevicesBean> devices = new ArrayList<DevicesBean>();

    public static class DevicesBean {
        public String device_id;
        public String device_type;
        public ServicesBean services = new ServicesBean();
    }

    public static class ServicesBean {
        public HashMap<String, String> map = new HashMap<String, String>();
    }
}

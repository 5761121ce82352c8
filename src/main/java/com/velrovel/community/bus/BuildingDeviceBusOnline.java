/*
 * Carries device status updates as a list of name and status pairs. Neither this class nor its
 * nested entry implements Serializable, so neither can go through Java serialization.
 */
package com.velrovel.community.bus;

import java.util.List;

/**
 * 楼宇门禁设备的在线状态: deviceName 为网关 uid, status 为 ONLINE / OFFLINE / UNACTIVE.
 */
public class BuildingDeviceBusOnline {
    /**
     * deviceStatusList is null until set, and the getter returns the stored list itself.
     */
    private List<DeviceStatusListBean> deviceStatusList;

    public List<DeviceStatusListBean> getDeviceStatusList() {
        return deviceStatusList;
    }

    public void setDeviceStatusList(List<DeviceStatusListBean> deviceStatusList) {
        this.deviceStatusList = deviceStatusList;
    }

    /**
     * status is a plain String, not an enum, so any comparison must match its exact text, and null
     * is accepted.
     */
    public static class DeviceStatusListBean {
        private String deviceName;
        private String status;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

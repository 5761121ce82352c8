/*
 * Mirrors a nested discovery result: a top-level device id and a list of devices. Each device
 * holds a services object whose device_info carries the device's IP address. Reaching an IP takes
 * four steps: getDevices().get(i).getServices().getDevice_info().getIp(). Any of those levels may
 * be null if its setter was never called. The nested DeviceInfoBean is a different class from the
 * top-level DeviceInfoBean in the same package, so imports must pick the right one.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 局域网搜索到的设备列表（由Jackson解析）。
 */
public class DeviceListBean implements Serializable {
    private String device_id;
    private List<DevicesBean> devices;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public static class DevicesBean implements Serializable {
        private String device_id;
        private ServicesBean services;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public ServicesBean getServices() {
            return services;
        }

        public void setServices(ServicesBean services) {
            this.services = services;
        }

        public static class ServicesBean implements Serializable {
            private DeviceInfoBean device_info;

            public DeviceInfoBean getDevice_info() {
                return device_info;
            }

            public void setDevice_info(DeviceInfoBean device_info) {
                this.device_info = device_info;
            }

            public static class DeviceInfoBean implements Serializable {
                private String ip;

                public String getIp() {
                    return ip;
                }

                public void setIp(String ip) {
                    this.ip = ip;
                }
            }
        }
    }
}

/*
 * Models one alarm's details as a tree of Serializable value objects. It holds the alarm record
 * with its device and install position, the security staff list, and the handling records with
 * attached files. The alarm's own file list is also kept here. Each class only stores values
 * through getters and setters, with no checks. Lists and nested objects stay null until set, and
 * getters return the stored references, so changes made through them affect this object.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条报警的详情：报警设备、安装位置、安保人员与处理记录。
 */
public class AlarmInfoBean implements Serializable {
    /**
     * Java serialization of this object succeeds only if every reachable object is Serializable,
     * which is why each nested class implements it; the lists set here must be serializable too.
     */
    private HomeDeviceAlarmBean homeDeviceAlarm;
    private List<SecurityUserBean> securityUser;
    private List<UserHandleListBean> userHandleList;
    /**
     * Alarm files reuse the FilesBean type from handling records, so both lists share one shape: a
     * path and a creation-time string.
     */
    private List<UserHandleListBean.FilesBean> alarmFiles;

    public HomeDeviceAlarmBean getHomeDeviceAlarm() {
        return homeDeviceAlarm;
    }

    public void setHomeDeviceAlarm(HomeDeviceAlarmBean homeDeviceAlarm) {
        this.homeDeviceAlarm = homeDeviceAlarm;
    }

    public List<SecurityUserBean> getSecurityUser() {
        return securityUser;
    }

    public void setSecurityUser(List<SecurityUserBean> securityUser) {
        this.securityUser = securityUser;
    }

    public List<UserHandleListBean> getUserHandleList() {
        return userHandleList;
    }

    public void setUserHandleList(List<UserHandleListBean> userHandleList) {
        this.userHandleList = userHandleList;
    }

    public List<UserHandleListBean.FilesBean> getAlarmFiles() {
        return alarmFiles;
    }

    public void setAlarmFiles(List<UserHandleListBean.FilesBean> alarmFiles) {
        this.alarmFiles = alarmFiles;
    }

    /**
     * The alarm record: message text, two int codes (valid and status), a long alarm time, the
     * device, and its install position.
     */
    public static class HomeDeviceAlarmBean implements Serializable {
        private String msgContent;
        private int valid;
        private int status;
        private long alarmTime;
        private DeviceBean device;
        private InstallPositionInfoBean installPositionInfo;

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public DeviceBean getDevice() {
            return device;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public InstallPositionInfoBean getInstallPositionInfo() {
            return installPositionInfo;
        }

        public void setInstallPositionInfo(InstallPositionInfoBean installPositionInfo) {
            this.installPositionInfo = installPositionInfo;
        }

        /**
         * Keeps only the device name.
         */
        public static class DeviceBean implements Serializable {
            private String deviceName;

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }
        }
        /**
         * Customer name plus a location object holding an address and a title.
         */
        public static class InstallPositionInfoBean implements Serializable {
            private String customerName;
            private HomeLbsBean homeLbs;

            public String getCustomerName() {
                return customerName;
            }

            public void setCustomerName(String customerName) {
                this.customerName = customerName;
            }

            public HomeLbsBean getHomeLbs() {
                return homeLbs;
            }

            public void setHomeLbs(HomeLbsBean homeLbs) {
                this.homeLbs = homeLbs;
            }

            public static class HomeLbsBean implements Serializable {
                private String address;
                private String title;

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
    /**
     * One security staff member: name, phone and a long re-alarm time, whose accessors keep the
     * underscore of the field name (getRe_alarm_time).
     */
    public static class SecurityUserBean implements Serializable {
        private String acctRealNm;
        private String acctPhone;
        private long re_alarm_time;

        public String getAcctRealNm() {
            return acctRealNm;
        }

        public void setAcctRealNm(String acctRealNm) {
            this.acctRealNm = acctRealNm;
        }

        public String getAcctPhone() {
            return acctPhone;
        }

        public void setAcctPhone(String acctPhone) {
            this.acctPhone = acctPhone;
        }

        public long getRe_alarm_time() {
            return re_alarm_time;
        }

        public void setRe_alarm_time(long re_alarm_time) {
            this.re_alarm_time = re_alarm_time;
        }
    }
    /**
     * One handling record: who handled it, a type string, content text and attached files; type is
     * a String here, while the codes in the alarm record are ints.
     */
    public static class UserHandleListBean implements Serializable {
        private String acctRealNm;
        private String type;
        private String content;
        /**
         * Stays null until set; the bean never creates the list.
         */
        private List<FilesBean> files;

        public String getAcctRealNm() {
            return acctRealNm;
        }

        public void setAcctRealNm(String acctRealNm) {
            this.acctRealNm = acctRealNm;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        /**
         * A file entry. created_time is a String, unlike the long times elsewhere in this tree, so
         * date arithmetic needs it parsed first.
         */
        public static class FilesBean implements Serializable {
            private String abs_path;
            private String created_time;

            public String getAbs_path() {
                return abs_path;
            }

            public void setAbs_path(String abs_path) {
                this.abs_path = abs_path;
            }

            public String getCreated_time() {
                return created_time;
            }

            public void setCreated_time(String created_time) {
                this.created_time = created_time;
            }
        }
    }
}

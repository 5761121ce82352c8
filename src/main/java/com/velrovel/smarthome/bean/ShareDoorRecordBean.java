/*
 * Wraps a list of UsersBean entries. Each entry carries an openid, a username, account name, real
 * name and avatar strings, plus a gateway id and a device id. The list is stored by reference and
 * is null when never set, so callers must check it before iterating.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 门锁的分享记录。
 */
public class ShareDoorRecordBean implements Serializable {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean implements Serializable {
        private String openid;
        private String username;
        private String acct_nm;
        private String acct_real_nm;
        private String acct_head;
        /**
         * gateway_id is a String while device_id below is an int. GatewayBean keeps device_id as a
         * String, so matching the two needs parsing or Integer.toString.
         */
        private String gateway_id;
        private int device_id;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAcct_nm() {
            return acct_nm;
        }

        public void setAcct_nm(String acct_nm) {
            this.acct_nm = acct_nm;
        }

        public String getAcct_real_nm() {
            return acct_real_nm;
        }

        public void setAcct_real_nm(String acct_real_nm) {
            this.acct_real_nm = acct_real_nm;
        }

        public String getAcct_head() {
            return acct_head;
        }

        public void setAcct_head(String acct_head) {
            this.acct_head = acct_head;
        }

        public String getGateway_id() {
            return gateway_id;
        }

        public void setGateway_id(String gateway_id) {
            this.gateway_id = gateway_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }
    }
}

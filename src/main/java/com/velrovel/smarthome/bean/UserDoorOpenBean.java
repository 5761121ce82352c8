/*
 * Holds a list of DataBean entries, each with an int id, did, name and phone strings, and a syc
 * boolean.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 门锁用户的开门方式同步数据。
 */
public class UserDoorOpenBean implements Serializable {
    /**
     * Stored as given and null until set, so iterate only after a null check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String did;
        private String name;
        private String phone;
        /**
         * A primitive boolean, so an entry whose flag was never set reads false; there is no third
         * state for unknown.
         */
        private boolean syc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isSyc() {
            return syc;
        }

        public void setSyc(boolean syc) {
            this.syc = syc;
        }
    }
}

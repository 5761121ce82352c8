/*
 * Wraps two int flags and a list of NewListBean entries as one serializable result. The nested
 * NewListBean repeats many of the per-person fields seen in OwnerRoomBean but stores every one of
 * them as a String, ids included. Data flows in through the setters and out through the getters
 * unchanged, and no field is derived from or checked against another.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes new_list using its runtime list class, so that class and each element
 * must be Serializable or writing throws NotSerializableException; NewListBean itself implements
 * Serializable.
 */
public class RoomOwnerBean implements Serializable{

    /**
     * Both flags are plain ints: any value is accepted, and an unset flag reads 0.
     */
    private int dynamic_show_flag;
    private int repair_show_flag;
    /**
     * Null until set, not an empty list. getNew_list hands back this same reference, so changes
     * made through it alter the bean.
     */
    private List<NewListBean> new_list;

    public int getDynamic_show_flag() {
        return dynamic_show_flag;
    }

    public void setDynamic_show_flag(int dynamic_show_flag) {
        this.dynamic_show_flag = dynamic_show_flag;
    }

    public int getRepair_show_flag() {
        return repair_show_flag;
    }

    public void setRepair_show_flag(int repair_show_flag) {
        this.repair_show_flag = repair_show_flag;
    }

    public List<NewListBean> getNew_list() {
        return new_list;
    }

    public void setNew_list(List<NewListBean> new_list) {
        this.new_list = new_list;
    }

    /**
     * Static nested and Serializable on its own, so entries can be created and serialized without
     * a RoomOwnerBean.
     */
    public static class NewListBean implements Serializable {

        /**
         * user_type is text here, while OwnerRoomBean keeps it as an int.
         */
        private String user_type;
        /**
         * home_id is a String here although OwnerRoomBean holds it as an int; Integer.parseInt on
         * it throws NumberFormatException for null or non-numeric text.
         */
        private String home_id;
        private String openid;
        private String top_building;
        private String acct_real_nm;
        private String building_name;
        private String in_time;
        /**
         * building_room_id is likewise text, so equality with an int id needs conversion:
         * "12".equals(12) is false.
         */
        private String building_room_id;
        private String certificate_type;
        private String home_name;
        private String phone_number;
        private String acct_head;
        private String acct_nm;
        private String certificate_no;

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getHome_id() {
            return home_id;
        }

        public void setHome_id(String home_id) {
            this.home_id = home_id;
        }

        public String getBuilding_room_id() {
            return building_room_id;
        }

        public void setBuilding_room_id(String building_room_id) {
            this.building_room_id = building_room_id;
        }

        public String getCertificate_type() {
            return certificate_type;
        }

        public void setCertificate_type(String certificate_type) {
            this.certificate_type = certificate_type;
        }

        public String getCertificate_no() {
            return certificate_no;
        }

        public void setCertificate_no(String certificate_no) {
            this.certificate_no = certificate_no;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getIn_time() {
            return in_time;
        }

        public void setIn_time(String in_time) {
            this.in_time = in_time;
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

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
        }

        public String getHome_name() {
            return home_name;
        }

        public void setHome_name(String home_name) {
            this.home_name = home_name;
        }

        public String getTop_building() {
            return top_building;
        }

        public void setTop_building(String top_building) {
            this.top_building = top_building;
        }
    }
}

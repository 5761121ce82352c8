/*
 * Describes one home with its region ids, creator data and a list of devices, and defines
 * ItemsBean, the per-device entry held in that list. Both classes are mutable and Serializable and
 * store whatever their setters receive. ItemsBean also implements Comparable, so a device list can
 * be sorted by its position field with Collections.sort or List.sort, lowest position first. The
 * outer object never sorts or filters its items itself; callers decide when to order them.
 */
package com.velrovel.community.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so the JVM computes one from the class shape and any
 * change to its members stops older serialized instances from being read; ItemsBean follows the
 * same rule, and the concrete List placed in items must also be serializable, as ArrayList is, for
 * the whole object to serialize.
 */
public class BuildingDeviceBean implements Serializable {

    /**
     * areaId, cityId, provinceId and lbsId are separate ints set independently; nothing here
     * checks that they agree with each other.
     */
    private int areaId;
    private int cityId;
    private int companyId;
    /**
     * Fields here use camelCase while ItemsBean uses underscores, so createdTime and created_time
     * are different property names; anything that binds values by field or property name must
     * follow each class's own spelling.
     */
    private long createdTime;
    private String creatorId;
    private int delFlag;
    private String homeIcon;
    private int homeId;
    private String homeName;
    /**
     * An int, not a boolean; the class puts no limit on its value.
     */
    private int ifHousingAuthorization;
    private int lbsId;
    private int provinceId;
    private String registrationCode;
    /**
     * Stored and returned as the same reference, so sorting the list from getItems reorders the
     * list this object holds; it is null until set.
     */
    private List<ItemsBean> items;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getIfHousingAuthorization() {
        return ifHousingAuthorization;
    }

    public void setIfHousingAuthorization(int ifHousingAuthorization) {
        this.ifHousingAuthorization = ifHousingAuthorization;
    }

    public int getLbsId() {
        return lbsId;
    }

    public void setLbsId(int lbsId) {
        this.lbsId = lbsId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One device entry: identity and ownership fields, gateway data, several network, relay and
     * coordinator strings, and a display position. Its natural order looks only at position, so
     * two items with equal positions compare as 0 even though equals is not overridden; a TreeSet
     * or TreeMap keyed on items would keep just one of them.
     */
    public static class ItemsBean implements Serializable, Comparable<ItemsBean> {
        private String aliases_name;
        private String building_extend;
        /**
         * building_id, device_id, gateway_id, home_id, product_id and id are separate ints, each 0
         * until set; this class does not relate device_id to id.
         */
        private int building_id;
        private long created_time;
        private String creator_id;
        private int del_flag;
        private int device_id;
        private String device_name;
        /**
         * device_type_code and type_code are two distinct int fields, set and read independently.
         */
        private int device_type_code;
        private String device_uid;
        private int gateway_id;
        private String gateway_name;
        private String gateway_pwd;
        private String gateway_uid;
        /**
         * home_id and home_name repeat values the outer bean holds as homeId and homeName; the
         * copies are not kept in step, so changing one side leaves the other as it was.
         */
        private int home_id;
        private String home_name;
        private int id;
        private String mac_address;
        private int product_id;
        private String remark;
        private int type_code;
        /**
         * isOpen, pwd_error and online_status are Strings rather than booleans, so checks on them
         * compare text and must handle null when a value was never set.
         */
        private String isOpen;
        private String pwd_error;
        private String online_status;

        private int is_public;

        private String network_channel;

        /**
         * Declared with a capital first letter, unlike the other fields; its accessors are still
         * named getBlueToothStatue and setBlueToothStatue.
         */
        private int BlueToothStatue;
        /**
         * The only value compareTo reads; it defaults to 0, so items never given a position sort
         * alongside any item whose position is 0.
         */
        private int position;

        /**
         * All relay, network and coordinator values are Strings, so channels and addresses are
         * kept as text and any numeric use needs parsing by the caller.
         */
        private String relay_network_add;
        private String relay_network_id;
        private String network_id;

        private String relay_network_path;
        private String coordinator_network_id;
        private String coordinator_network_channel;
        private String ble_mac_addr;
        private String relay_network_channel;
        private String product_ali_key;
        private String network_add;

        public String getProduct_ali_key() {
            return product_ali_key;
        }

        public void setProduct_ali_key(String product_ali_key) {
            this.product_ali_key = product_ali_key;
        }

        public String getRelay_network_channel() {
            return relay_network_channel;
        }

        public void setRelay_network_channel(String relay_network_channel) {
            this.relay_network_channel = relay_network_channel;
        }

        public String getNetwork_channel() {
            return network_channel;
        }

        public void setNetwork_channel(String network_channel) {
            this.network_channel = network_channel;
        }

        public String getNetwork_add() {
            return network_add;
        }

        public void setNetwork_add(String network_add) {
            this.network_add = network_add;
        }

        public String getRelay_network_path() {
            return relay_network_path;
        }

        public void setRelay_network_path(String relay_network_path) {
            this.relay_network_path = relay_network_path;
        }

        public String getCoordinator_network_id() {
            return coordinator_network_id;
        }

        public void setCoordinator_network_id(String coordinator_network_id) {
            this.coordinator_network_id = coordinator_network_id;
        }

        public String getCoordinator_network_channel() {
            return coordinator_network_channel;
        }

        public void setCoordinator_network_channel(String coordinator_network_channel) {
            this.coordinator_network_channel = coordinator_network_channel;
        }

        public String getBle_mac_addr() {
            return ble_mac_addr;
        }

        public void setBle_mac_addr(String ble_mac_addr) {
            this.ble_mac_addr = ble_mac_addr;
        }

        public String getRelay_network_id() {
            return relay_network_id;
        }

        public void setRelay_network_id(String relay_network_id) {
            this.relay_network_id = relay_network_id;
        }

        public String getRelay_network_add() {
            return relay_network_add;
        }

        public void setRelay_network_add(String relay_network_add) {
            this.relay_network_add = relay_network_add;
        }

        public String getNetwork_id() {
            return network_id;
        }

        public void setNetwork_id(String network_id) {
            this.network_id = network_id;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getBlueToothStatue() {
            return BlueToothStatue;
        }

        /**
         * The parameter's lower-case first letter differs from the field's, so the assignment
         * reaches the field without this.
         */
        public void setBlueToothStatue(int blueToothStatue) {
            BlueToothStatue = blueToothStatue;
        }

        public String getMac_address() {
            return mac_address;
        }

        public void setMac_address(String mac_address) {
            this.mac_address = mac_address;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getOnline_status() {
            return online_status;
        }

        public void setOnline_status(String online_status) {
            this.online_status = online_status;
        }

        public String getPwd_error() {
            return pwd_error;
        }

        public void setPwd_error(String pwd_error) {
            this.pwd_error = pwd_error;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getAliases_name() {
            return aliases_name;
        }

        public void setAliases_name(String aliases_name) {
            this.aliases_name = aliases_name;
        }

        public String getBuilding_extend() {
            return building_extend;
        }

        public void setBuilding_extend(String building_extend) {
            this.building_extend = building_extend;
        }

        public int getBuilding_id() {
            return building_id;
        }

        public void setBuilding_id(int building_id) {
            this.building_id = building_id;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public int getDel_flag() {
            return del_flag;
        }

        public void setDel_flag(int del_flag) {
            this.del_flag = del_flag;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public int getDevice_type_code() {
            return device_type_code;
        }

        public void setDevice_type_code(int device_type_code) {
            this.device_type_code = device_type_code;
        }

        public String getDevice_uid() {
            return device_uid;
        }

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

        public int getGateway_id() {
            return gateway_id;
        }

        public void setGateway_id(int gateway_id) {
            this.gateway_id = gateway_id;
        }

        public String getGateway_name() {
            return gateway_name;
        }

        public void setGateway_name(String gateway_name) {
            this.gateway_name = gateway_name;
        }

        public String getGateway_pwd() {
            return gateway_pwd;
        }

        public void setGateway_pwd(String gateway_pwd) {
            this.gateway_pwd = gateway_pwd;
        }

        public String getGateway_uid() {
            return gateway_uid;
        }

        public void setGateway_uid(String gateway_uid) {
            this.gateway_uid = gateway_uid;
        }

        public int getHome_id() {
            return home_id;
        }

        public void setHome_id(int home_id) {
            this.home_id = home_id;
        }

        public String getHome_name() {
            return home_name;
        }

        public void setHome_name(String home_name) {
            this.home_name = home_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIs_public() {
            return is_public;
        }

        public void setIs_public(int is_public) {
            this.is_public = is_public;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType_code() {
            return type_code;
        }

        public void setType_code(int type_code) {
            this.type_code = type_code;
        }

        /**
         * Orders by position ascending: the result is this item's position minus the other's.
         * Example: 3 against 5 gives -2, so this item sorts first; 5 against 3 gives 2; equal
         * positions give 0, and a stable sort such as Collections.sort keeps such items in their
         * prior order. The NonNull mark on the argument documents the contract for tools and adds
         * no runtime check.
         */
        @Override
        public int compareTo(@NonNull ItemsBean another) {
            int position2 = 0;
            int position1 = 0;
            // A null argument makes another.getPosition() throw NullPointerException, which this
            // catch does not intercept, so it reaches the code that called the sort.
            try {
                position2 = this.getPosition();
                position1 = another.getPosition();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The sign is correct whenever the difference fits in an int, which always holds when
            // both positions are non-negative; a large negative value against a large positive one
            // would wrap and reverse the order.
            return position2 - position1;

        }
    }
}

/*
 * Gathers the data for one gateway and the device bound to it: integer and string identifiers for
 * gateway, device, building and home, openid and master values, protocol and vendor text, status
 * values, timestamps kept as strings, and a nested list of user devices. The class has no logic of
 * its own: each setter overwrites one field and each getter returns it, so any filling, checking
 * or conversion happens in the code that builds or reads the object. Because it is Serializable,
 * serializing it also serializes the list and each UserDeviceVO in it, which must then be
 * serializable too.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网关（含楼宇门禁设备）信息，服务器按键名返回，也存入本地gateway表。
 */
public class GatewayVO implements Serializable {
    /**
     * id and gateway_id are separate ints with no link enforced here, and nothing in this class
     * derives one from the other, so keep them apart when copying values.
     */
    private int id;
    private int gateway_id;
    /**
     * The gateway and the device each carry both an int id and a string uid; which one a caller
     * matches on is decided outside this class.
     */
    private String gateway_uid;
    private String gateway_name;
    private String gateway_pwd;
    private int device_id;
    private String device_uid;
    private String device_name;
    private int building_id;
    private String building_extend;
    /**
     * building_id and home_id are ints that default to 0, and house_code is a separate string, so
     * an object can carry a code with no ids set, or the reverse.
     */
    private int home_id;
    private String house_code;
    /**
     * master is an int, not a boolean, so how a value is tested is up to the caller; an unset
     * value reads as 0.
     */
    private int master;
    private String openid;
    private String my_openid;
    private String protocol;
    private String remark;
    /**
     * state (int) and status (String) are independent fields; setting one leaves the other
     * untouched.
     */
    private int state;
    private String status;
    private String type_code;
    private String type_name;
    private String vender;
    private String version;
    private String voice_key;
    /**
     * crt_dt and upd_dt are raw strings, so ordering them compares text, which only matches time
     * order if every value uses one fixed-width format; for example, the text '9' sorts after
     * '10'.
     */
    private String crt_dt;
    private String upd_dt;
    /**
     * userDevList is null until set, and the getter hands back the stored list itself, so changes
     * a caller makes to that list show up in this object.
     */
    private List<UserDeviceVO> userDevList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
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

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public String getBuilding_extend() {
        return building_extend;
    }

    public void setBuilding_extend(String building_extend) {
        this.building_extend = building_extend;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getHouse_code() {
        return house_code;
    }

    public void setHouse_code(String house_code) {
        this.house_code = house_code;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getMy_openid() {
        return my_openid;
    }

    public void setMy_openid(String my_openid) {
        this.my_openid = my_openid;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVoice_key() {
        return voice_key;
    }

    public void setVoice_key(String voice_key) {
        this.voice_key = voice_key;
    }

    public String getCrt_dt() {
        return crt_dt;
    }

    public void setCrt_dt(String crt_dt) {
        this.crt_dt = crt_dt;
    }

    public String getUpd_dt() {
        return upd_dt;
    }

    public void setUpd_dt(String upd_dt) {
        this.upd_dt = upd_dt;
    }

    public List<UserDeviceVO> getUserDevList() {
        return userDevList;
    }

    public void setUserDevList(List<UserDeviceVO> userDevList) {
        this.userDevList = userDevList;
    }
}

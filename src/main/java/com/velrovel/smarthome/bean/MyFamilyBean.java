/*
 * Holds one family member's link to a gateway: account names, avatar, phone, openid, the gateway
 * id and password, and a master marker. It is a plain mutable bean with no validation; getters
 * return fields as stored, and setters replace them.
 */
package com.velrovel.smarthome.bean;

public class MyFamilyBean {

    /**
     * Underscore names carry through to the accessors, so the bean properties are named
     * acct_real_nm, gateway_id and so on, not camel case.
     */
    private String acct_real_nm;
    private String acct_head;
    /**
     * A primitive int, so an unset gateway id reads as 0 and cannot be told apart from a real id
     * of 0.
     */
    private int gateway_id;
    private String phone_number;
    private String openid;
    private String acct_nm;
    private String gateway_pwd;
    /**
     * An int flag with no range enforced here; whatever value the caller sets is returned
     * unchanged by getMaster.
     */
    private int master;

    public int getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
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

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
    }


    public String getGateway_pwd() {
        return gateway_pwd;
    }

    public void setGateway_pwd(String gateway_pwd) {
        this.gateway_pwd = gateway_pwd;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }
}

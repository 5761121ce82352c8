/*
 * Serializable holder for a user account record. It holds identity ids, names, head, sex, log_nm
 * and log_psd, and contact details. It also holds validity and audit data, push ids, third-party
 * login data, openids, and extra ids such as agent and device. It has no logic: every setter
 * stores its argument unchanged and every getter returns it. Ints default to 0 and Strings to
 * null. Because the class is Serializable, field changes interact with the fixed serialVersionUID
 * below.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

public class UserVO implements Serializable {
    /**
     * A fixed value lets users serialized earlier still load after compatible field changes.
     * Altering it makes those earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2084802034931873718L;
    /**
     * An int identifier, so an unset account id reads 0.
     */
    private int acct_id;
    private String acct_nm;
    private String acct_real_nm;
    private String acct_head;
    //性别1为男性，2为女性
    private String acct_sex;
    private String acct_desc;
    /**
     * usr_id and usr_type are ints that default to 0 until set, independent of acct_id.
     */
    private int usr_id;
    private int usr_type;
    private String log_nm;
    /**
     * Stored and returned exactly as given; the class applies no transformation to it.
     */
    private String log_psd;
    private String dep_id;
    //注册时间
    private String rec_dt;
    //修改时间
    private String upd_dt;
    //手机号码
    private String mobile;
    //座机号码
    private String telphone;
    //邮箱地址
    private String email;
    //im帐号
    private String im_nm;
    //1为有效 0为无效
    private int valid;
    //审核时间
    private String audit_dt;
    //审核人
    private int audit_acct_id;
    /**
     * These two ids and the type below are plain Strings that callers set and read; the class
     * links them in no way.
     */
    private String baidu_channel_id;
    private String baidu_user_id;
    //falg = 0 (oauth) , 1 (android_open_push)
    private String baidu_push_type;
    // 是否有第三方 0 无 1 是（微信)
    private int third;
    // 第三方登录名
    private String third_log_nm;
    private String openid;
    /**
     * Separate from mobile; the two are stored independently, and nothing here keeps them in step.
     */
    private String phoneNumber;
    private String vcode;
    /**
     * agent_id and signing_company_id are Strings, unlike the int acct_id and usr_id, so they
     * compare as text.
     */
    private String agent_id;
    private String signing_company_id;
    // 用户发起申领 对应的设备ID
    private String device_id;
    //第三方登录用的用户名
    private String username;

    /**
     * The getter and setter sit above the field they use; Java allows this because field order
     * within a class does not affect access.
     */
    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    private String wx_openid;

    /**
     * Same layout as wx_openid: the accessors come first and the field is declared afterwards.
     */
    public String getHx_pwd() {
        return hx_pwd;
    }

    public void setHx_pwd(String hx_pwd) {
        this.hx_pwd = hx_pwd;
    }

    private String hx_pwd;

    public int getAcct_id() {
        return acct_id;
    }

    public void setAcct_id(int acct_id) {
        this.acct_id = acct_id;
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

    public String getAcct_sex() {
        return acct_sex;
    }

    public void setAcct_sex(String acct_sex) {
        this.acct_sex = acct_sex;
    }

    public String getAcct_desc() {
        return acct_desc;
    }

    public void setAcct_desc(String acct_desc) {
        this.acct_desc = acct_desc;
    }

    public int getUsr_type() {
        return usr_type;
    }

    public void setUsr_type(int usr_type) {
        this.usr_type = usr_type;
    }

    public int getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(int usr_id) {
        this.usr_id = usr_id;
    }

    public String getLog_nm() {
        return log_nm;
    }

    public void setLog_nm(String log_nm) {
        this.log_nm = log_nm;
    }

    public String getLog_psd() {
        return log_psd;
    }

    public void setLog_psd(String log_psd) {
        this.log_psd = log_psd;
    }

    public String getDep_id() {
        return dep_id;
    }

    public void setDep_id(String dep_id) {
        this.dep_id = dep_id;
    }

    public String getRec_dt() {
        return rec_dt;
    }

    public void setRec_dt(String rec_dt) {
        this.rec_dt = rec_dt;
    }

    public String getUpd_dt() {
        return upd_dt;
    }

    public void setUpd_dt(String upd_dt) {
        this.upd_dt = upd_dt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIm_nm() {
        return im_nm;
    }

    public void setIm_nm(String im_nm) {
        this.im_nm = im_nm;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getAudit_dt() {
        return audit_dt;
    }

    public void setAudit_dt(String audit_dt) {
        this.audit_dt = audit_dt;
    }

    public int getAudit_acct_id() {
        return audit_acct_id;
    }

    public void setAudit_acct_id(int audit_acct_id) {
        this.audit_acct_id = audit_acct_id;
    }

    public String getBaidu_channel_id() {
        return baidu_channel_id;
    }

    public void setBaidu_channel_id(String baidu_channel_id) {
        this.baidu_channel_id = baidu_channel_id;
    }

    public String getBaidu_user_id() {
        return baidu_user_id;
    }

    public void setBaidu_user_id(String baidu_user_id) {
        this.baidu_user_id = baidu_user_id;
    }

    public String getBaidu_push_type() {
        return baidu_push_type;
    }

    public void setBaidu_push_type(String baidu_push_type) {
        this.baidu_push_type = baidu_push_type;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public String getThird_log_nm() {
        return third_log_nm;
    }

    public void setThird_log_nm(String third_log_nm) {
        this.third_log_nm = third_log_nm;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getSigning_company_id() {
        return signing_company_id;
    }

    public void setSigning_company_id(String signing_company_id) {
        this.signing_company_id = signing_company_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Static accessor that returns the class's serialVersionUID constant and reads no instance
     * state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

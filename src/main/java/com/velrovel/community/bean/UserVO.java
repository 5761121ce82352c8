/*
 * Carries a customer account: identity and login fields, profile text, contact numbers, push
 * registration fields, third-party login data, device and agent ids, and an hx_pwd password. It is
 * Serializable with a fixed version id, so serialized data stays readable across builds as long as
 * the field set stays compatible. All members are plain get/set pairs with no checks or derived
 * values, and several similar fields sit side by side without being linked.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 客户信息VO
 */
public class UserVO implements Serializable {

	/**
	 * Java serialization uses this fixed value to match class versions; changing it makes
	 * previously serialized UserVO data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2084802034931873718L;

	/**
	 * acct_id and usr_id are both ints and are not tied together; an unset one reads 0.
	 */
	private int acct_id;
    
    private String acct_nm;
    
    private String acct_real_nm;// 名字
    
    private String acct_head;// 头像 
    
    private String acct_sex;
    
    private String acct_desc;// 签名
    
    /**
     * usr_type, valid and third are int codes whose meanings this class does not define; all read
     * 0 until set, the same as an explicit 0.
     */
    private int usr_type;
    
    private int usr_id;
    
    private String log_nm;
    
    /**
     * log_psd holds the login password text, stored and returned exactly as given.
     */
    private String log_psd;
    
    private String dep_id;
    
    /**
     * Record, update and audit times are kept as strings, so their format is whatever the setter
     * receives, and nothing parses or orders them.
     */
    private String rec_dt;
    
    private String upd_dt;
    
    /**
     * mobile, telphone and phoneNumber are three separate fields; setting one does not fill the
     * others.
     */
    private String mobile;
    
    private String telphone;
    
    private String email;
    
    private String im_nm;
    
    private int valid;
    
    private String audit_dt;
    
    private int audit_acct_id;
    
    /**
     * The three push fields are text stored as given, including the push type, which is a String
     * rather than an int.
     */
    private String baidu_channel_id;
    
    private String baidu_user_id;
    
    private String baidu_push_type;
    
    private int third;// 三方类型
    
    private String third_log_nm;
    /**
     * openid and wx_openid are separate, as are acct_nm, log_nm, third_log_nm and username; no
     * method copies one into another.
     */
    private String openid;
    private String phoneNumber;
    /**
     * vcode is carried on the same object as the account data and stored as given.
     */
    private String vcode;
    /**
     * agent_id is a String here while other beans in this package keep it as an int, so converting
     * between them needs parsing.
     */
    private String agent_id;
    private String signing_company_id;
    private String device_id;
    private String username;
	private String wx_openid;//(微信openid ,选填，部分渠道没有绑定)
	private String hx_pwd;//环信密码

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
	public String getWx_openid() {
		return wx_openid;
	}
	public void setWx_openid(String wx_openid) {
		this.wx_openid = wx_openid;
	}
	public String getHx_pwd() {
		return hx_pwd;
	}
	public void setHx_pwd(String hx_pwd) {
		this.hx_pwd = hx_pwd;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value regardless of
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}

/*
 * Holds one user entry: account name, real name, acct_head, phone, openid, gateway id and
 * password, and a master value. Each is kept as set, with plain get/set pairs and no checks.
 */
package com.velrovel.community.bean;

public class UserListVO {
	private String acct_head;
	private String acct_nm;
	private String acct_real_nm;
	private int gateway_id;
	/**
	 * The gateway password is stored and returned as plain text, exactly as set.
	 */
	private String gateway_pwd;
	/**
	 * master is an int whose values this class does not define or check; unset, it reads 0.
	 */
	private int master;
	private String phone_number;
	private String openid;


	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getGateway_pwd() {
		return gateway_pwd;
	}

	public void setGateway_pwd(String gateway_pwd) {
		this.gateway_pwd = gateway_pwd;
	}

	public int getGateway_id() {
		return gateway_id;
	}
	public void setGateway_id(int gateway_id) {
		this.gateway_id = gateway_id;
	}
	public int getMaster() {
		return master;
	}
	public void setMaster(int master) {
		this.master = master;
	}
	public String getAcct_head() {
		return acct_head;
	}
	public void setAcct_head(String acct_head) {
		this.acct_head = acct_head;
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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}



}

/*
 * Plain holder for one user entry tied to a gateway. It holds openid, phone, gateway id,
 * gateway_pwd, a master value and the account head, name and real name. Values are stored without
 * checks; Strings start as null and ints start at 0.
 */
package com.velrovel.smarthome.vo;

public class UserListVO {
	private String openid;
	private String phone_number;
	private String gateway_pwd;
	private int gateway_id;
	/**
	 * An int, so an entry that was never set reads 0, exactly like a stored 0.
	 */
	private int master;
	private String acct_head;
	private String acct_nm;
	private String acct_real_nm;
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

/*
 * Mutable record linking an openid to a room and a community, kept in plain fields. The getters
 * and setters read and write those fields directly, with no checks.
 */
package com.velrovel.community.bean;

/** 
 * 身份管理表数据
 */
public class HousePropertyVO {

	private String openid ;/*身份标识*/
	private String acct_head ;/*房号*/
	private String certificate_type ;/*业主证件类型*/
	/**
	 * The certificate number is kept as text, so leading zeros and letters survive, and no format
	 * check is applied.
	 */
	private String certificate_no ;/*业主证件号码*/
	/**
	 * id, building_room_id and home_id are separate ints defaulting to 0, and nothing here checks
	 * that the room id matches home_id.
	 */
	private int id ;
	private int user_type ;/*用户类型*/
	private int building_room_id ;/*	栋/单元 ，房间id*/
	private String name ;/*姓名*/
	private String phone ;/*业主联系方式*/
	/**
	 * property_valid and user_type take any int, because their allowed values are not defined in
	 * this class.
	 */
	private int property_valid ;/*是否审核通过*/
	private int home_id ;

	public String getAcct_head() {
		return acct_head;
	}

	public void setAcct_head(String acct_head) {
		this.acct_head = acct_head;
	}

	public String getCertificate_type() {
		return certificate_type;
	}

	public void setCertificate_type(String certificate_type) {
		this.certificate_type = certificate_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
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

	public int getProperty_valid() {
		return property_valid;
	}

	public void setProperty_valid(int property_valid) {
		this.property_valid = property_valid;
	}

	public int getHome_id() {
		return home_id;
	}

	public void setHome_id(int home_id) {
		this.home_id = home_id;
	}

	public int getBuilding_room_id() {
		return building_room_id;
	}

	public void setBuilding_room_id(int building_room_id) {
		this.building_room_id = building_room_id;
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
}

/*
 * Carries one owner record as plain mutable state: private fields, each read and written only
 * through its own getter and setter, with no validation, defaults or logic between them. No
 * constructor is declared, so Java supplies the no-argument one, and a new instance starts with
 * every int at 0, every String null and deviceList null. Property names seen by JavaBeans-style
 * tools come from the accessors, so getUser_type yields user_type and getMyBuildingRoom yields
 * myBuildingRoom.
 */
package com.velrovel.smarthome.vo;

import java.util.List;

public class VillageOwnerVO {

	/**
	 * Primitive int, so an unset id reads as 0 and cannot be told apart from a stored 0.
	 */
	private int id;

	private String name;

	private String phone;

	/**
	 * This and the other int codes are stored as given; the class never checks their range.
	 */
	private int user_type;

	private int home_id;

	private int building_room_id;

	/**
	 * Stored separately from building_room_id; nothing here keeps the text and the id consistent.
	 */
	private String myBuildingRoom;

	private String home_name;

	/**
	 * Times and dates here are kept as Strings, so their format is whatever the caller supplies
	 * and is never parsed.
	 */
	private String in_time;

	private String certificate_type;

	private String certificate_no;

	private int property_valid;

	private String property_valid_date;

	private int data_valid;

	private String data_valid_date;

	private String openid;
	
	/**
	 * Primitive, so a record whose review status was never set reads as 0.
	 */
	private int valid_statu; // 用户审核状态

	private String remark;  // 审核信息备注

	/**
	 * Held as one String, not a list; any inner structure is left to callers.
	 */
	private String idPhotoList;  // 身份证照片

	private List<GatewayVO> deviceList; // 对应已授权设备列表

	private String verification_code;
	
	private int if_housing_authorization; // 房屋授权

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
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

	public String getIn_time() {
		return in_time;
	}

	public void setIn_time(String in_time) {
		this.in_time = in_time;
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

	public int getProperty_valid() {
		return property_valid;
	}

	public void setProperty_valid(int property_valid) {
		this.property_valid = property_valid;
	}

	public String getProperty_valid_date() {
		return property_valid_date;
	}

	public void setProperty_valid_date(String property_valid_date) {
		this.property_valid_date = property_valid_date;
	}

	public int getData_valid() {
		return data_valid;
	}

	public void setData_valid(int data_valid) {
		this.data_valid = data_valid;
	}

	public String getData_valid_date() {
		return data_valid_date;
	}

	public void setData_valid_date(String data_valid_date) {
		this.data_valid_date = data_valid_date;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getValid_statu() {
		return valid_statu;
	}

	public void setValid_statu(int valid_statu) {
		this.valid_statu = valid_statu;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVerification_code() {
		return verification_code;
	}

	public void setVerification_code(String verification_code) {
		this.verification_code = verification_code;
	}

	public String getMyBuildingRoom() {
		return myBuildingRoom;
	}

	public void setMyBuildingRoom(String myBuildingRoom) {
		this.myBuildingRoom = myBuildingRoom;
	}

	public String getHome_name() {
		return home_name;
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}

	public String getIdPhotoList() {
		return idPhotoList;
	}

	public void setIdPhotoList(String idPhotoList) {
		this.idPhotoList = idPhotoList;
	}

	public List<GatewayVO> getDeviceList() {
		return deviceList;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * through getDeviceList, and null is accepted.
	 */
	public void setDeviceList(List<GatewayVO> deviceList) {
		this.deviceList = deviceList;
	}

	public int getIf_housing_authorization() {
		return if_housing_authorization;
	}

	public void setIf_housing_authorization(int if_housing_authorization) {
		this.if_housing_authorization = if_housing_authorization;
	}

	
}

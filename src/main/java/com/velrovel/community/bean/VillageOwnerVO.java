/*
 * Describes one resident record for a home in a residential compound: room and home ids, identity
 * certificate, move-in time, verification flags with their dates, review status and remark, access
 * code, and attached photo and device lists. All members are plain get/set pairs; no method checks
 * values or keeps related fields consistent.
 */
package com.velrovel.community.bean;

import java.util.List;

public class VillageOwnerVO {
	/**
	 * building_room_id is the numeric room link, while myBuildingRoom is a separate text field;
	 * setting one does not change the other.
	 */
	private int building_room_id;// 小区楼房ID
	private String certificate_no;// 证书编号
	private String certificate_type;// 证书类型
	private String in_time;// 入住时间
	private int home_id;// 家id
	private String home_name;
	/**
	 * id, home_id and user_type are ints that read 0 until set, which looks the same as an
	 * explicit 0.
	 */
	private int id;// 用户ID
	private String name;// 用户姓名
	private String phone;// 用户电话号码
	private int user_type;// 用户类型
	/**
	 * Each verification flag has its own date string, and setting a flag does not stamp its date,
	 * so the caller must set both together.
	 */
	private int property_valid;// 房产证明验证
	private int data_valid;// 资料验证
	private String property_valid_date;// 房产验证日期
	private String data_valid_date;// 资料验证日期
	private String openid;// 微信OpenID
	/**
	 * valid_statu is an int status with no values defined here; it is separate from property_valid
	 * and data_valid and is not derived from them.
	 */
	private int valid_statu;
	private String remark;// 审核备注
	private String verification_code;// 该入住人的门禁码

	private String myBuildingRoom;
	/**
	 * idPhotoList is one string, not a List, so any set of photos inside it is encoded by the code
	 * that sets it.
	 */
	private String idPhotoList;
	/**
	 * The device list is null until set, and the getter returns the stored list itself, so edits
	 * through it change this record.
	 */
	private List<GatewayVO> deviceList;
	/**
	 * if_housing_authorization is an int flag whose values this class does not define; it reads 0
	 * until set.
	 */
	private int if_housing_authorization;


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

/*
 * Serializable holder of three strings with getters and setters; the fixed serialVersionUID keeps
 * stored or passed objects readable while the fields stay the same.
 */
package com.ralletix.blebracelet.service;

import java.io.Serializable;

/**
 * 门锁离线未执行的指令（FailedOrder 表的一行），连上门锁后由 BLEService 补发
 */
public class UserDoorFailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 指令类型：10 指纹、20 卡、30 密码、8A 清空 */
	private String order;
	/** 门锁上的编号，4 位十六进制 */
	private String number;
	/** 用户编码 */
	private String ucode;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
}

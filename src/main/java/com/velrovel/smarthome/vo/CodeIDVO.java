/*
 * Plain holder of four text fields, including sortLetters, with getters and setters that store and
 * return them unchanged.
 */
package com.velrovel.smarthome.vo;

public class CodeIDVO {
	private String typename;
	private String chinesename;
	private String arrayvalue;
	/**
	 * Null until set, so any code that orders entries by this field must handle a missing value.
	 */
	private String sortLetters;
	
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getChinesename() {
		return chinesename;
	}
	public void setChinesename(String chinesename) {
		this.chinesename = chinesename;
	}
	public String getArrayvalue() {
		return arrayvalue;
	}
	public void setArrayvalue(String arrayvalue) {
		this.arrayvalue = arrayvalue;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}

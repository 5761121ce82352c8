package com.velrovel.smarthome.vo;

/**
 * Plain holder for accesstoken, openid, refertoken, time, error_code and error_desc, all stored as
 * Strings with no checks. Every field is null until set, and time is text, so it must be parsed
 * before any arithmetic.
 */
public class OAuthTokenResult {
	private String accesstoken;
	private String openid;
	private String refertoken;
	private String time;
	/**
	 * The error fields sit beside the token fields, so one object can carry either a result or an
	 * error.
	 */
	private String error_code;
	private String error_desc;
	
	public void setError_desc(String error_desc)
	{
		this.error_desc = error_desc;
	}
	public String getError_desc()
	{
		return error_desc;
	}
	public void setError_code(String error_code)
	{
		this.error_code = error_code;
	}
	public String getError_code()
	{
		return error_code;
	}
	public String getAccesstoken() {
		return accesstoken;
	}
	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getRefertoken() {
		return refertoken;
	}
	public void setRefertoken(String refertoken) {
		this.refertoken = refertoken;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

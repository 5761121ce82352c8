/*
 * Plain holder for a module's icon, name, sort, view_mode and web_url, all Strings returned
 * exactly as they were set.
 */
package com.velrovel.smarthome.vo;

public class PropertyVO {
	private String module_icon;
	private String module_name;
	/**
	 * Stored as text, so string comparison ranks "10" ahead of "2"; convert it before any numeric
	 * ordering.
	 */
	private String sort;
	private String view_mode;
	private String web_url;
	public String getModule_icon() {
		return module_icon;
	}
	public void setModule_icon(String module_icon) {
		this.module_icon = module_icon;
	}
	public String getModule_name() {
		return module_name;
	}
	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getView_mode() {
		return view_mode;
	}
	public void setView_mode(String view_mode) {
		this.view_mode = view_mode;
	}
	public String getWeb_url() {
		return web_url;
	}
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
}

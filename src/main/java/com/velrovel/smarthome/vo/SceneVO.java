/*
 * Serializable data holder for a scene: ids, gateway, name, icon, device uid and sort, update
 * time, openid and a system-scene flag. Setters store values without checks. Int fields default to
 * 0 and Strings to null until set.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

public class SceneVO implements Serializable {
    /**
     * A fixed value lets scenes serialized earlier still load after compatible field changes.
     * Changing it makes those earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7015052310001880894L;
    //system_scene 是否系统场景 0否1是
    private int system_scene;
    private int id;
    private int gateway_id;
    private String scene_name;
    private String scene_icon;
    private String device_uid;
    private int device_sort;
    /**
     * Held as text, not as a date type, so comparing two values depends on their string form.
     */
    private String upd_dt;
    private String openid;

    public int getSystem_scene() {
		return system_scene;
	}
	public void setSystem_scene(int system_scene) {
		this.system_scene = system_scene;
	}
	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getScene_icon() {
        return scene_icon;
    }

    public void setScene_icon(String scene_icon) {
        this.scene_icon = scene_icon;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public int getDevice_sort() {
        return device_sort;
    }

    public void setDevice_sort(int device_sort) {
        this.device_sort = device_sort;
    }

    public String getUpd_dt() {
        return upd_dt;
    }

    public void setUpd_dt(String upd_dt) {
        this.upd_dt = upd_dt;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}

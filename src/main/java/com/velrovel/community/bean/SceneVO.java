/*
 * Holds one scene record as serializable mutable fields with plain accessors: its ids, name, icon,
 * bound device values and update text.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

public class SceneVO implements Serializable {
    /**
     * Set explicitly, so adding a field does not change the stream id: older serialized instances
     * still load, with the new field left at its default. Change it only to make old data
     * unreadable on purpose.
     */
    private static final long serialVersionUID = 7015052310001880894L;

    /**
     * Declared with its accessors ahead of the other fields. Field order in source affects neither
     * behavior nor serialization compatibility under the fixed id.
     */
    private int system_scene;

    public int getSystem_scene() {
        return system_scene;
    }

    public void setSystem_scene(int system_scene) {
        this.system_scene = system_scene;
    }

    private int id;

    /**
     * gateway_id and device_sort are ints that read 0 until set, the same as an explicit 0.
     */
    private int gateway_id;

    private String openid;

    /**
     * 场景名称
     */
    private String scene_name;
    /**
     * 场景图标
     */
    private String scene_icon;
    /**
     * 绑定的设备uid
     */
    private String device_uid;
    /**
     * 设备顺序
     */
    private int device_sort;
    /**
     * 更新时间
     */
    private String upd_dt;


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

/*
 * Serializable holder for a gateway's version report. The Alarm, BuildingDevice, Camera and
 * CameraLight handlers fill h_version, g_version and edition by binding a device_version JSON
 * value with JSON.parseObject; all but CameraLight then set gateway_uid from the message before
 * posting it on EventBus.
 */
package com.velrovel.smarthome.eventbus;

import java.io.Serializable;

public class VersionBus implements Serializable{

    private String h_version;
    private String g_version;

    private String gateway_uid;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    /**
     * Stays 0 when nothing sets it, because it is a primitive int.
     */
    private int edition;

    public void setH_version(String h_version) {
        this.h_version = h_version;
    }

    public void setG_version(String g_version) {
        this.g_version = g_version;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getH_version() {

        return h_version;
    }

    public String getG_version() {
        return g_version;
    }

    public int getEdition() {
        return edition;
    }
}

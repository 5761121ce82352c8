/*
 * Maps a gateway uid to a version string. One object holds one pair, and nothing here enforces a
 * single version per uid.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 开发板版本（本地boardbean_version表）。
 */
public class KaiFaBoardVersion implements Serializable {
    private String gateway_uid;
    private String version;

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Holds update information as a serializable bean: a version String, a url, a size String, upgrade
 * text and an int force_flag, all stored without checks.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * App版本信息（检查更新）。
 */
public class VersionBean implements Serializable {
    /**
     * version is a String, so ordering two versions needs explicit parsing, since plain text
     * comparison ranks "10" before "9".
     */
    private String version;
    private String url;
    private String file_size;
    private String upgradeContent;
    /**
     * force_flag is an int that reads 0 when never set.
     */
    private int force_flag;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public int getForce_flag() {
        return force_flag;
    }

    public void setForce_flag(int force_flag) {
        this.force_flag = force_flag;
    }
}

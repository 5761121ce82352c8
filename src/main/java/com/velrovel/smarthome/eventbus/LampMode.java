/*
 * Names a mode for one child device identified by uid and type, with all three stored as strings
 * and no checks.
 */
package com.velrovel.smarthome.eventbus;

public class LampMode {

    private String sonDevice_type;//子设备类型
    private String sonDevice_uid;
    /**
     * mode stays null until setMode is called, so readers should expect null on a fresh instance.
     */
    private String mode;

    public String getSonDevice_uid() {
        return sonDevice_uid;
    }

    public void setSonDevice_uid(String sonDevice_uid) {
        this.sonDevice_uid = sonDevice_uid;
    }


    public String getSonDevice_type() {
        return sonDevice_type;
    }

    public void setSonDevice_type(String sonDevice_type) {
        this.sonDevice_type = sonDevice_type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

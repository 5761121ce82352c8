/*
 * Holds one string, pString, through a plain setter and getter.
 */
package com.velrovel.smarthome.eventbus;

public class WatchBackBean {

    private String pString;


    public void setpString(String pString) {
        this.pString = pString;
    }

    public String getpString() {
        return pString;
    }
}

/*
 * Describes one product's state as a uid string, an int type, an int id, an int capability and a
 * boolean online flag, each with its own getter and setter.
 */
package com.velrovel.smarthome.eventbus;

//设备的工作状态
public class DeviceStatuBus {
    private String product_uid;
    private int product_type;
    private boolean product_status; //false是离线，true是在线
    private int product_id;
    private int product_capability;      //设备能力

    public int getProduct_capability() {
        return product_capability;
    }

    public void setProduct_capability(int product_capability) {
        this.product_capability = product_capability;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * The boolean getter uses the is prefix, so callers read it through isProduct_status; its
     * default of false matches offline.
     */
    public boolean isProduct_status() {
        return product_status;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public String getProduct_uid() {
        return product_uid;
    }

    public void setProduct_uid(String product_uid) {
        this.product_uid = product_uid;
    }

}

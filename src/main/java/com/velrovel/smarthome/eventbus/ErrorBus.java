/*
 * Reports an int error code for a product uid, together with a boolean online flag.
 */
package com.velrovel.smarthome.eventbus;

//设备报错的状态
public class ErrorBus {
    private String product_uid;
    private boolean product_status; //false是离线，true是在线
    private int error_code;

    public void setProduct_uid(String product_uid) {
        this.product_uid = product_uid;
    }

    public void setProduct_status(boolean product_status) {
        this.product_status = product_status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getProduct_uid() {
        return product_uid;
    }

    /**
     * Unlike DeviceStatuBus, this boolean getter uses the get prefix, so code that handles both
     * classes must call different method names.
     */
    public boolean getProduct_status() {
        return product_status;
    }

    public int getError_code() {
        return error_code;
    }
}

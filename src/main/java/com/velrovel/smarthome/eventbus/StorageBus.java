/*
 * Serializable holder for storage details tied to a gateway uid: an int status, used and total
 * amounts as strings, and a storage setting string.
 */
package com.velrovel.smarthome.eventbus;

import java.io.Serializable;

public class StorageBus implements Serializable{
    private String gateway_uid;
    private int storage_status;
    /**
     * The used and total amounts are strings, so comparing or summing them needs the caller to
     * parse them first.
     */
    private String used_storage;
    private String total_storage;
    /**
     * storage_set also appears in StorageSetBus, which takes it through its constructor instead.
     */
    private String storage_set;

    public String getStorage_set() {
        return storage_set;
    }

    public void setStorage_set(String storage_set) {
        this.storage_set = storage_set;
    }


    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setUsed_storage(String used_storage) {
        this.used_storage = used_storage;
    }

    public void setTotal_storage(String total_storage) {
        this.total_storage = total_storage;
    }

    public void setStorage_status(int storage_status) {
        this.storage_status = storage_status;
    }

    public int getStorage_status() {
        return storage_status;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public String getTotal_storage() {
        return total_storage;
    }
}

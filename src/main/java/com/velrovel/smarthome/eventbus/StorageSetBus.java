/*
 * Pairs a storage setting string with a gateway uid; both are passed to the only constructor and
 * can be replaced by setters.
 */
package com.velrovel.smarthome.eventbus;

public class StorageSetBus {
    private String storage_set;
    private String gateway_uid;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    /**
     * The constructor takes storage_set first and gateway_uid second; both are strings, so swapped
     * arguments still compile.
     */
    public StorageSetBus(String storage_set,String gateway_uid) {
        this.storage_set = storage_set;
        this.gateway_uid = gateway_uid;
    }

    public void setStorage_set(String storage_set) {
        this.storage_set = storage_set;
    }

    public String getStorage_set() {
        return storage_set;
    }
}

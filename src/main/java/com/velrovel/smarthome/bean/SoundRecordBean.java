/*
 * Holds one sound recording tied to a gateway: id, creator, creation time, a deletion flag, and
 * the record's name, URL and size. It is a serializable bean with no logic; setters store values
 * unchecked, and getters return them.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

public class SoundRecordBean implements Serializable{

    /**
     * A long that defaults to 0 when unset; no time unit is enforced here.
     */
    private long created_time;
    private String creator_id;
    /**
     * An int flag; the bean only stores it, so filtering out deleted records is left to the
     * caller.
     */
    private int del_flag;
    private int gateway_id;
    private int id;
    private String record_name;
    private String record_url;
    /**
     * The size is a String, so it cannot be summed or compared numerically without parsing first.
     */
    private String record_size;

    /**
     * Returns null until setRecord_size is called, like every String field here.
     */
    public String getRecord_size() {
        return record_size;
    }

    public void setRecord_size(String record_size) {
        this.record_size = record_size;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public int getGateway_id() {
        return gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecord_name() {
        return record_name;
    }

    public void setRecord_name(String record_name) {
        this.record_name = record_name;
    }

    public String getRecord_url() {
        return record_url;
    }

    public void setRecord_url(String record_url) {
        this.record_url = record_url;
    }
}

/*
 * Records one feeding with an int type, an int number and a long creation time. The class gives
 * the type codes no meaning and accepts any values, including negative ones.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 喂食记录。
 */
public class PetFeedRecordBean implements Serializable {
    private int type;
    private int number;
    private long created_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
}

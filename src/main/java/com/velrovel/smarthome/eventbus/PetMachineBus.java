/*
 * Serializable holder for a gateway uid, a string type code, an enable flag, a timer id, a type
 * string and a number, each with a getter and setter.
 */
package com.velrovel.smarthome.eventbus;

import java.io.Serializable;

public class PetMachineBus implements Serializable{
    private String gateway_uid;
    /**
     * type_code is a String here, whereas BuildingDeviceBus keeps a field of the same name as an
     * int.
     */
    private String type_code;

    private int enable;//是否开启

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    //计时器对象
    private int timiing_id;         //计时器id
    private String type;            //喂养类型

    public int getTimiing_id() {
        return timiing_id;
    }

    public void setTimiing_id(int timiing_id) {
        this.timiing_id = timiing_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * number is declared last but behaves like the other fields; it reads 0 until setNumber is
     * called.
     */
    private int number;//数量


}

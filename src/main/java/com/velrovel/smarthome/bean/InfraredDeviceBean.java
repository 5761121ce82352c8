/*
 * Holds one infrared code-library model entry: a row id, the owning device id, and the m_ columns
 * for code, format, key sequence, key file, label, rank and search string. The ints are 0 and the
 * strings null until set. Nothing in the class links device_id to any other bean.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 红外码库中的设备型号。
 */
public class InfraredDeviceBean implements Serializable {
    private int id;
    /**
     * An int here, while GatewayBean and DeviceConectBean keep device_id as a String, so values
     * must be converted before matching across them.
     */
    private int device_id;
    private String m_code;
    private String m_format_id;
    private int m_key_squency;
    private String m_keyfile;
    private String m_label;
    /**
     * Stored only; the class does no sorting by rank.
     */
    private int m_rank;
    private String m_search_string;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getM_code() {
        return m_code;
    }

    public void setM_code(String m_code) {
        this.m_code = m_code;
    }

    public String getM_format_id() {
        return m_format_id;
    }

    public void setM_format_id(String m_format_id) {
        this.m_format_id = m_format_id;
    }

    public int getM_key_squency() {
        return m_key_squency;
    }

    public void setM_key_squency(int m_key_squency) {
        this.m_key_squency = m_key_squency;
    }

    public String getM_keyfile() {
        return m_keyfile;
    }

    public void setM_keyfile(String m_keyfile) {
        this.m_keyfile = m_keyfile;
    }

    public String getM_label() {
        return m_label;
    }

    public void setM_label(String m_label) {
        this.m_label = m_label;
    }

    public int getM_rank() {
        return m_rank;
    }

    public void setM_rank(int m_rank) {
        this.m_rank = m_rank;
    }

    public String getM_search_string() {
        return m_search_string;
    }

    public void setM_search_string(String m_search_string) {
        this.m_search_string = m_search_string;
    }
}

/*
 * Holds infrared remote data as strings for brand, type, format string, key file and c3rv, plus an
 * integer key sequence, with plain accessors and no logic.
 */
package com.velrovel.smarthome.bean;

public class InfraRedBean{
    private String c3rv;
    private String format_string;
    /**
     * Only numeric field; it reads 0 when unset, and setting it stores the value without range
     * checks.
     */
    private int m_key_squency;
    /**
     * The key file and format string are kept as opaque strings; nothing here reads, parses or
     * loads them.
     */
    private String m_keyfile;
    private String brand;
    private String type;

    public String getC3rv() {
        return c3rv;
    }

    public void setC3rv(String c3rv) {
        this.c3rv = c3rv;
    }

    public String getFormat_string() {
        return format_string;
    }

    public void setFormat_string(String format_string) {
        this.format_string = format_string;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

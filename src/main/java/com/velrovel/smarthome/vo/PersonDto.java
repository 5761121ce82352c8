/*
 * Serializable holder of one sort key string, null until set.
 */
package com.velrovel.smarthome.vo;

import java.io.Serializable;

/**
 * 按拼音首字母排序的联系人。
 */
public class PersonDto implements Serializable {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

/*
 * Reverses natural order by comparing bean2 to bean1; nulls sort after every non-null string, and
 * two nulls compare equal.
 */
package com.velrovel.smarthome.utils;

import java.util.Comparator;

/**
 * 返回从大到小排序
 */
public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String bean1, String bean2) {
        if (bean1 != null && bean2 != null) {
            return bean2.compareTo(bean1);
        }else {
            return bean1 == bean2 ? 0 : (bean1 == null ? 1 : -1);
        }
    }
}

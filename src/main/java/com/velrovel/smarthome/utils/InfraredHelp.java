/*
 * Returns one key's code from a comma-separated code group in a list, or an empty string when
 * either index is out of range.
 */
package com.velrovel.smarthome.utils;

import java.util.List;

/**
 * 红外码查找：codeList 每项是一组按键码（逗号分隔），按下标和按键号取出一段码。
 */
public class InfraredHelp {

    /** 取 codeList[index] 中第 key 个按键的码；不存在时为空串 */
    public static String GetFanData(int key, List<String> codeList, int index) {
        if (codeList == null || index < 0 || index >= codeList.size() || codeList.get(index) == null) {
            return "";
        }
        // For example, the entry "A1, B2,C3" with key 1 gives "B2". split keeps blank middle items
        // but drops trailing empty ones.
        String[] keys = codeList.get(index).split(",");
        if (key < 0 || key >= keys.length) {
            return "";
        }
        return keys[key].trim();
    }
}

package com.wallet.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 请求参数转 JSON 字符串（通联接口的 "param" 字段）
 */
public class JSONUtils {

    public static String jsonConvert(Map<String, String> map) {
        return JSON.toJSONString(map);
    }

    /**
     * 值不全是字符串时使用，数字等按 JSON 原类型输出
     */
    public static String jsonConvertObject(Map<String, Object> map) {
        return JSON.toJSONString(map);
    }
}

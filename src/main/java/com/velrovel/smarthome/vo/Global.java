package com.velrovel.smarthome.vo;

/**
 * 全局静态变量
 */
public class Global {
    /**
     * 是否初始化 语言
     */
    public static boolean isInitLan = false;
}

package com.velrovel.smarthome.utils;

/** 与社区模块的 LogUtils 相同，共用一份实现。 */
public class LogUtils extends com.velrovel.community.utils.LogUtils {
}

package com.velrovel.smarthome.utils;

/** 与社区模块的 WlsqUtil 相同，共用一份实现。 */
public class WlsqUtil extends com.velrovel.community.utils.WlsqUtil {
}

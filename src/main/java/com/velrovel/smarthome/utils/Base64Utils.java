package com.velrovel.smarthome.utils;

/** 与社区模块的 Base64Utils 相同，共用一份实现。 */
public class Base64Utils extends com.velrovel.community.utils.Base64Utils {
}

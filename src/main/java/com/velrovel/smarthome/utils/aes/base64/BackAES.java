package com.velrovel.smarthome.utils.aes.base64;

/** 与社区模块的 BackAES 相同，共用一份实现。 */
public class BackAES extends com.velrovel.community.utils.aes.base64.BackAES {
}

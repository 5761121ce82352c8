package com.velrovel.smarthome.utils;

/** 与社区模块的 DataUitls 相同，共用一份实现。 */
public class DataUitls extends com.velrovel.community.utils.DataUitls {
}

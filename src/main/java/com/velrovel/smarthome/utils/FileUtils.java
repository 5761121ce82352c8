package com.velrovel.smarthome.utils;

/** 与社区模块的 FileUtils 相同，共用一份实现。 */
public class FileUtils extends com.velrovel.community.utils.FileUtils {
}

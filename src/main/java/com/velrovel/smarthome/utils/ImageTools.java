package com.velrovel.smarthome.utils;

/** 与社区模块的 ImageTools 相同，共用一份实现。 */
public class ImageTools extends com.velrovel.community.utils.ImageTools {
}

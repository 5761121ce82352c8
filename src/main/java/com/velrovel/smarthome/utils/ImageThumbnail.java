package com.velrovel.smarthome.utils;

/** 与社区模块的 ImageThumbnail 相同，共用一份实现。 */
public class ImageThumbnail extends com.velrovel.community.utils.ImageThumbnail {
}

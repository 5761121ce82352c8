package com.velrovel.smarthome.utils.image_load;

/** 与社区模块的 BitmapToFile 相同，共用一份实现。 */
public class BitmapToFile extends com.velrovel.community.network.image_load.BitmapToFile {
}

package com.velrovel.community.main.my_community.village;

/**
 * 网络图片浏览("photos"逗号分隔的地址，"index"起始页)：与智能家居的同名界面相同
 */
public class PhotoBrowseUrlActivity extends com.velrovel.smarthome.main.smarthome.device.alarm.PhotoBrowseUrlActivity {
}

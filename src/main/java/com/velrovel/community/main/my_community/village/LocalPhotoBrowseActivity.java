package com.velrovel.community.main.my_community.village;

import com.velrovel.smarthome.main.smarthome.device.Smarthome_LocalPhotoBrowseActivity;

/**
 * 本地图片浏览(可删除，返回"paths")：与智能家居的同名界面相同
 */
public class LocalPhotoBrowseActivity extends Smarthome_LocalPhotoBrowseActivity {
}

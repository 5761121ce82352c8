package com.velrovel.smarthome.common;

import android.os.Environment;

/**
 * 智能家居常量：优载云（xLink）服务器地址、端口与登录账号，声波配网生成的音频目录。
 */
public class SmartConstants {
    /**
     * 优载云服务器地址
     */
    public static final String[] array = new String[]{"xcloud.vendor.example"};
    /**
     * 优载云服务器端口
     */
    public static final int[] port = new int[]{8000};
    /**
     * 连接协议
     */
    public static final int[] poto = new int[]{0};
    /**
     * 优载云登录账号
     */
    public static final String xloudAccount = "smarthome";
    public static final String xloudPassword = "smarthome";
    /**
     * 声波配网音频文件目录
     */
    public static final String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/SmartHome/";
}

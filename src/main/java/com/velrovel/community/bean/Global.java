package com.velrovel.community.bean;

/** 
 * 类说明： 全局的防止static存放变量
 * 初始化布局数据全局的判断标识
 */
public class Global {
	//是否为初始化数据，第一次进入登录界面的时候需要初始化数据
	public static boolean isInitLan = false;

}

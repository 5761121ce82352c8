package com.wallet.utils;

import com.velrovel.smarthome.common.SmartSharedPreferences;

/**
 * 钱包读写的偏好文件就是应用登录时写的那几个（用户、授权、通用），与 SmartSharedPreferences 相同
 */
public class SharedPreferences extends SmartSharedPreferences {
}

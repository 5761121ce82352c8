package com.velrovel.community.bus;

/**
 * 已切换小区(或重新登录), 商城页按新小区重新加载.
 */
public class ShopSwitchBus {
}

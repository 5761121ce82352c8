package com.velrovel.smarthome.eventbus;


/**
 * 切换小区后通知商城刷新。
 */
public class ShopSwitchBus {
}

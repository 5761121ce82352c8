package com.velrovel.community.bean;

/**
 * 各个页面的刷新数据
 *
 */

public class RefreshBus {
}

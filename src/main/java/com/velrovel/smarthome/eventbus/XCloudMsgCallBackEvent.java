package com.velrovel.smarthome.eventbus;


/**
 * 优载云消息回调。
 */
public class XCloudMsgCallBackEvent {
}

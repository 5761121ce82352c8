package com.velrovel.community.main.park.netutil;

/**
 * 停车接口的返回消息，与智能家居的 JSONMessage 相同（code、msg、data）。
 */
public class JSONMessage extends com.velrovel.smarthome.network.JSONMessage {
}

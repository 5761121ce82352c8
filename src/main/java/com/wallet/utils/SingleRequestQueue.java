package com.wallet.utils;

/**
 * 钱包的请求与其它模块共用同一个Volley请求队列。
 */
public class SingleRequestQueue extends com.velrovel.smarthome.common.SingleRequestQueue {
}

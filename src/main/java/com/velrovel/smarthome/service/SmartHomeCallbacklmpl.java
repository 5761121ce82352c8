package com.velrovel.smarthome.service;

import android.content.Context;

/**
 * Callbacks for push events: pass-through and rich messages, notifications and their opening,
 * connection state and the registration id. Each method gets the Context the event arrived with.
 */
public interface SmartHomeCallbacklmpl {

    /**
     * 接收透传消息
     * @param context 上下文
     * @param message 消息
     */
    void jPushMessage(Context context, String message);

    /**
     * 接收富媒体消息
     * @param context 上下文
     * @param message 消息
     */
    void jPushRichpushCallback(Context context, String message);

    /**
     * 自定义通知消息
     * @param context 上下文
     * @param notificationId 通知栏id
     */
    void jPushNotification(Context context, int notificationId);

    /**
     * 极光连接状态
     * @param context 上下文
     * @param connected 是否连接
     */
    void jPushConnecationCallback(Context context, boolean connected);

    /**
     * 获得极光推送设备ID
     * @param context 上下文
     * @param registrationId 极光id
     */
    void getJPushRegistrationId(Context context, String registrationId);

    /**
     * 打开自定义通知消息
     * @param context 上下文
     * @param extras 附加数据
     */
    void jPushOpenNotification(Context context, String extras);

}

package com.velrovel.smarthome.main.shopping.im;

/** “我”页的消息入口：会话列表，与 CustomerActivity 相同。 */
public class MessageActivity extends CustomerActivity {
}

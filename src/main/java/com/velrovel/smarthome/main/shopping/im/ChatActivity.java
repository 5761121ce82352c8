package com.velrovel.smarthome.main.shopping.im;

/** 与客服的单聊，与社区模块的 ChatActivity 相同（extras "userId"、"acctName"）。 */
public class ChatActivity extends com.velrovel.community.main.person.im.ChatActivity {
}

/*
 * Holds string keys and names for IM screens: list entry names, account-state flags, broadcast
 * actions and a message attribute key. Extending EaseConstant lets callers read both sets of
 * constants through this one class.
 */
package com.velrovel.smarthome.main.shopping.im;

import com.hyphenate.easeui.EaseConstant;

/**
 * IM常量
 */
public class IMConstant extends EaseConstant {

    // 群聊名称
    public static final String GROUP_USERNAME = "item_groups";

    // 聊天机器人
    public static final String CHAT_ROBOT = "item_robots";

    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    // 账号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";

    // 账号已经被移除
    public static final String ACCOUNT_REMOVED = "account_removed";

    public final static String ACTION_GROUP_CHANAGED = "action_group_changed";

    public final static String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    // 定义新朋友的username-来自环信IM
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}

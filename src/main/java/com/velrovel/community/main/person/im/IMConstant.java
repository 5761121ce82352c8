/*
 * Adds string keys to those inherited from EaseConstant: two account-state values, two broadcast
 * action names, item usernames for group, robot, chat-room and new-friend entries, and the message
 * attribute that holds a robot message's type.
 */
package com.velrovel.community.main.person.im;

import com.hyphenate.easeui.EaseConstant;

public class IMConstant extends EaseConstant {
	
	
	// 帐号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //帐号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}

package com.velrovel.smarthome.bean;

/**
 * 登录后返回的用户信息，与社区的 UserInfoBean 相同。
 */
public class UserInfoBean extends com.velrovel.community.bean.UserInfoBean {
}

/*
 * Fixed HTTPS endpoint strings for an OAuth token service and an account API. The account API
 * covers verification codes, registration, profile reads and updates, head image upload, and
 * password change or recovery.
 */
package com.velrovel.community.common;

/**
 * describe:url地址
 */

public class OauthUrl {

    public static final String OAUTH_URL = "https://oauth.portal.example/AuthWS/";

    /**
     * Built by concatenation from OAUTH_URL, so both are compile-time constants that Java inlines
     * into callers; changing the base requires recompiling those callers.
     */
    public static final String TOKEN_URL = OAUTH_URL + "oauthAccessToken/authorize";


    /**
     * The account endpoints are written in full rather than built from a base, with paths split
     * between api and authorized_api prefixes.
     */
    public static final String REGISTERCODE = "https://api.portal.example/ResourceApi/api/v1/code/getCode";
    /**
     * 用户注册
     */
    public static final String REGISTER = "https://api.portal.example/ResourceApi/api/v1/account/register";
    /**
     * 获取用户信息
     */
    public static final String LOGIN_GET_USERINFO = "https://api.portal.example/ResourceApi/authorized_api/v1/account/getAccount";

    /**
     * 更新头像
     */
    public static final String HEADUPDATE = "https://api.portal.example/ResourceApi/authorized_api/v1/account/upAccountHead";
    /**
     * 修改用户信息
     */
    public static final String USERUPDATE = "https://api.portal.example/ResourceApi/authorized_api/v1/account/upAccount";
    /**
     * 修改密码(个人中心内)
     */
    public static final String UPDATEPWD = "https://api.portal.example/ResourceApi/authorized_api/v1/account/upPassword";

    /**
     * 忘记密码
     */
    public static final String UPDATEPWD1 = "https://api.portal.example/ResourceApi/api/v1/account/retrievePassword";


}

/*
 * Holds the endpoint addresses the app calls for OAuth login and token refresh, account
 * registration and updates, and payment and wallet actions. The first group are full addresses on
 * two hosts, while the payment, wallet and bill entries are built by appending a path to
 * OAUTH_URL, so changing that one constant moves them all.
 */
package com.velrovel.smarthome.common;

public class SmartOauthUrl {

    /**
     * Must end with a slash, because the later constants append their paths directly after it.
     */
    public static final String OAUTH_URL                = "https://oauth.homeapp.example/AuthWS/";
    public static final String TOKEN_URL                = "https://oauth.homeapp.example/AuthWS/oauthAccessToken/authorize";
    public static final String REFERSH_TOKEN_URL        = "https://oauth.homeapp.example/AuthWS/token";
    public static final String GET_USERINFO             = "https://api.homeapp.example/ResourceApi/authorized_api/v1/account/getAccount";
    
    /**
     * Account endpoints sit on the resource API host; some paths are under api/v1 and others under
     * authorized_api/v1.
     */
    public static final String REGISTER                 = "https://api.homeapp.example/ResourceApi/api/v1/account/register";
    public static final String USERUPDATE               = "https://api.homeapp.example/ResourceApi/authorized_api/v1/account/upAccount";
    /**
     * UPDATEPWD1 uses the api path while UPDATEPWD below uses the authorized_api path.
     */
    public static final String UPDATEPWD1               = "https://api.homeapp.example/ResourceApi/api/v1/account/retrievePassword";
    public static final String UPDATEPWD                = "https://api.homeapp.example/ResourceApi/authorized_api/v1/account/upPassword";
    public static final String HEADUPDATE               = "https://api.homeapp.example/ResourceApi/authorized_api/v1/account/upAccountHead";
    public static final String REGISTERCODE             = "https://api.homeapp.example/ResourceApi/api/v1/code/getCode";
    /**
     * The two order endpoints differ only in path, wateruniformorder versus uniformorder.
     */
    public static final String UNIFORMORDER             = OAUTH_URL+"WeiXinPay/wateruniformorder";//微信支付
    public static final String WLSQUNIFORMORDER         = OAUTH_URL+"WeiXinPay/uniformorder";//微信支付
    public static final String BALANCEPAY               = OAUTH_URL+"balanceorder/paytask.action";//余额支付
    public static final String SEARCHACCOUNTBALANCE     = OAUTH_URL+"wallet/searchaccountbalance.action";//查询余额
    public static final String SETTINGWALLERPASSWORD    = OAUTH_URL+"wallet/settingwallerpassword.action";//设置支付密码
    public static final String WHETHERPAYPASSWORDSET    = OAUTH_URL+"wallet/whetherpaypasswordset.action";//支付时是否设置过密码
    public static final String ISBALANCEPAYPASSWORDCORRECT    = OAUTH_URL+"wallet/searchaccountpaypassword.action";//验证支付密码是否正确
    public static final String ACCOUNTPASSWORDSENDSMS         = OAUTH_URL+"wallet/accountpasswordsendsms.action";//发送修改密码短信验证码
    public static final String CHECKACCOUNTPHONECODE          = OAUTH_URL+"wallet/checkaccountphonecode.action";//验证修改密码短信验证码是否正确
    public static final String ACCOUNTBILL                    = OAUTH_URL+"bill/accountbill.action";//账单记录查询
}

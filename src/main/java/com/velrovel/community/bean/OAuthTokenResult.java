package com.velrovel.community.bean;

/**
 * 获取授权码的返回，与智能家居的 OAuthTokenResult 相同。
 */
public class OAuthTokenResult extends com.velrovel.smarthome.vo.OAuthTokenResult {
}

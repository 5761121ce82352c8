package com.velrovel.community.bean;

/**
 * 支付成功实体类
 *
 */

public class PaySuccessBean {
}

package com.velrovel.smarthome.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 支付宝支付入口。本程序不带支付宝客户端SDK，无法拉起支付：订单保持未支付，只提示用户，
 * 不会跳到支付成功页。
 */
public class AliPayUtil {

    private final Context context;
    private final String orderType;
    private final Class<?> successActivity;

    public AliPayUtil(Context context, String orderType, Class<?> successActivity) {
        this.context = context;
        this.orderType = orderType;
        this.successActivity = successActivity;
    }

    /** 发起支付：支付宝不可用，订单不变，提示“支付未完成” */
    public void toPayBill(String outTradeNo, String subject, String money, String param, String notifyUrl) {
        LogUtils.e("AliPayUtil", "支付宝不可用, 订单 " + outTradeNo + " 未支付");
        Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}

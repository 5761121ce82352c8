/*
 * Builds the common fields of a balance-payment request: a formatted timestamp, the biz_content
 * JSON, and an uppercase MD5 sign over the app id, that JSON and that timestamp. The sign covers
 * the exact text of both, so callers must send the same timestamp and bizContent strings they
 * passed to getSign.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 余额支付请求的公共参数：时间戳、业务参数JSON、应用编号和MD5签名。
 */
public class BalancePayUtil {

    private static final String APP_ID = "wlsq_app";

    /** 毫秒 → "yyyy-MM-dd HH:mm:ss" */
    public static String getTimeStamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** 业务参数 biz_content */
    public static String getJsonStr(String subject, String outTradeNo, String goodsType, String totalAmount,
                                    String buyerId, String sellerId, String masterId, String outTradeNoParame) {
        // true makes the JSONObject ordered, so keys come out in put order and the signed text is
        // the same on every call with the same values.
        JSONObject json = new JSONObject(true);
        json.put("subject", subject);
        json.put("out_trade_no", outTradeNo);
        json.put("goods_type", goodsType);
        json.put("total_amount", totalAmount);
        json.put("buyer_id", buyerId);
        json.put("seller_id", sellerId);
        json.put("master_id", masterId);
        json.put("out_trade_no_parame", outTradeNoParame);
        return json.toJSONString();
    }

    /**
     * Returns the fixed APP_ID for every context.
     */
    public static String getAppKey(Context context) {
        return APP_ID;
    }

    /** MD5("app_id=..&biz_content=..&timestamp=..")，大写 */
    public static String getSign(Context context, String timestamp, String bizContent) {
        // MD5Util produces lowercase hex, so the result is uppercased. A null bizContent is
        // concatenated as the text "null".
        return MD5Util.toMD5("app_id=" + getAppKey(context) + "&biz_content=" + bizContent + "&timestamp=" + timestamp)
                .toUpperCase(Locale.US);
    }
}

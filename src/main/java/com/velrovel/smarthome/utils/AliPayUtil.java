/*
 * Builds, signs and submits an Alipay app-payment order, then handles the outcome on the main
 * thread. toPayBill calls orderInfo for the signed order string, runs PayTask.payV2 on a new
 * thread and posts the result map to payResult on the main looper. payResult then starts
 * successActivity or shows a toast. The context must be an Activity, because both PayTask and
 * finish cast it to one.
 */
package com.velrovel.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.wallet.network.SHA2WithRSA;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付入口：把传入的订单做成支付宝 app 支付的订单串（alipay.trade.app.pay，参数按名排序后
 * 用本应用的 RSA 私钥 SHA256withRSA 签名），在子线程交给支付宝 SDK 的 PayTask.payV2，回到主线程处理结果：
 * 9000 已支付，打开调用方给的成功页（resultInfo 为金额，带 orderType）并关闭当前页；其余提示未完成。
 */
public class AliPayUtil {

    /**
     * Sent as app_id in every order string and included in the signed content.
     */
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

    private final Context context;
    private final String orderType;
    private final Class<?> successActivity;

    public AliPayUtil(Context context, String orderType, Class<?> successActivity) {
        this.context = context;
        this.orderType = orderType;
        this.successActivity = successActivity;
    }

    /** 发起支付：outTradeNo 订单号，subject 商品名，money 金额（元），param 回传参数，notifyUrl 服务器异步通知地址 */
    public void toPayBill(String outTradeNo, String subject, final String money, String param, String notifyUrl) {
        final String orderInfo = orderInfo(outTradeNo, subject, money, param, notifyUrl);
        // The handler is bound to the main looper, whatever thread calls toPayBill, so payResult
        // can start activities and show toasts.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay screens, which is why it runs off
                // the main thread. The true argument asks the SDK to show its loading view.
                final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        payResult(result, money);
                    }
                });
            }
        }).start();
    }

    private void payResult(Map<String, String> result, String money) {
        // A null map leaves status null, which falls through to the "not completed" toast.
        String status = result == null ? null : result.get("resultStatus");
        LogUtils.e("AliPayUtil", "支付宝支付结果: " + result);
        // Only "9000" counts as paid and "6001" as cancelled. Every other status code shows the
        // generic message.
        if ("9000".equals(status)) {
            context.startActivity(new Intent(context, successActivity).putExtra("resultInfo", money).putExtra("orderType", orderType));
            ((Activity) context).finish();
        } else if ("6001".equals(status)) {
            Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    /** 支付宝 app 支付订单串：各参数值 URL 编码，sign 为排序后的 "k=v&..." 原文的签名 */
    private static String orderInfo(String outTradeNo, String subject, String money, String param, String notifyUrl) {
        // LinkedHashMap keeps the biz_content keys in insertion order in the JSON text.
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", outTradeNo);
        biz.put("subject", subject);
        biz.put("total_amount", money);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // passback_params is URL-encoded here and then again as part of biz_content below, so in
        // the order string it appears encoded twice.
        if (param != null && param.length() > 0) {
            biz.put("passback_params", encode(param));
        }
        // TreeMap sorts the keys alphabetically, giving the sorted "k=v" order that is signed:
        // app_id, biz_content, charset, method, notify_url, sign_type, timestamp, version.
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", APP_ID);
        fields.put("biz_content", JSON.toJSONString(biz));
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("notify_url", notifyUrl);
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        fields.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder order = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // content holds the raw values and is what gets signed. order holds the same pairs
            // with URL-encoded values and is what is sent.
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            order.append(order.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        // sign is appended after all the signed pairs and is not part of the signed content. Its
        // value is URL-encoded like every other value.
        return order + "&sign=" + encode(SHA2WithRSA.INSTANCE.sign("", content.toString()));
    }

    /**
     * A null input becomes an empty string, and so does an encoding failure. UTF-8 support is
     * required of every Java runtime.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

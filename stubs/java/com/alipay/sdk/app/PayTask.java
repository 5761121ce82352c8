// Stand-in for the AliPay SDK's PayTask (payment through the vendor's app or H5 cashier, which are not
// here: the served SDK waits on them and never answers). payV2 answers as the SDK does when the payer
// leaves the cashier: the order is not paid. An order string without app_id, biz_content or sign is
// refused as the SDK refuses it (4000); a well-formed one answers 6001 (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread with the signed order string; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : orderInfo == null ? new String[0] : orderInfo.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) fields.put(pair.substring(0, e), pair.substring(e + 1));
        }
        boolean wellFormed = !fields.getOrDefault("app_id", "").isEmpty() && !fields.getOrDefault("biz_content", "").isEmpty()
                && !fields.getOrDefault("sign", "").isEmpty();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", wellFormed ? "6001" : "4000");
        result.put("result", "");
        result.put("memo", wellFormed ? "用户中途取消" : "订单信息错误");
        return result;
    }
}

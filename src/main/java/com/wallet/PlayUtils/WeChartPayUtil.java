/*
 * weChartPay first resolves the app id, then checks through isWXAppInstalledAndSupported that
 * WeChat can pay, showing a toast and stopping if not. It then builds a PayReq from the Sign data
 * and the prepay id argument and hands it to the SDK with sendReq. Nothing is returned; the method
 * ends once the request is sent.
 */
package com.wallet.PlayUtils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wallet.common.PayBean;

/**
 * 微信支付：用服务端返回的调起参数打开微信APP付款，结果由微信回调（WeChatPayRefress）送回
 */
public class WeChartPayUtil {
    private static final String TAG = "WeChartPayUtil";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private Context context;
    private PayBean.WeChatAPPInfoBean.Sign sign;

    public WeChartPayUtil(Context context, PayBean.WeChatAPPInfoBean.Sign sign) {
        this.context = context;
        this.sign = sign;
    }

    /**
     * 判断微信是否安装且支持支付
     */
    public static boolean isWXAppInstalledAndSupported(Context context, String appId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // Registers the id on a temporary API object before querying installation and the
        // supported API level.
        msgApi.registerApp(appId);
        return msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 调起微信支付；没有可用的微信时不付款，只提示
     */
    public void weChartPay(String prepayid) {
        // Falls back to APP_ID when the server sent no sign or no app id.
        String appId = sign != null && sign.getAppid() != null ? sign.getAppid() : APP_ID;
        if (!isWXAppInstalledAndSupported(context, appId)) {
            Toast.makeText(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        PayReq req = new PayReq();
        req.appId = appId;
        // Taken from the argument, not from sign.
        req.prepayId = prepayid;
        if (sign != null) {
            req.partnerId = sign.getPartnerid();
            req.packageValue = sign.getPackageValue();
            req.nonceStr = sign.getNoncestr();
            req.timeStamp = sign.getTimestamp();
            req.sign = sign.getSign();
        } else {
            // Without sign data only appId, prepayId and this package value are set; partner,
            // nonce, timestamp and signature are left unset.
            req.packageValue = "Sign=WXPay";
        }
        Log.d(TAG, "weChartPay prepayid==" + prepayid);
        api.sendReq(req);
    }
}

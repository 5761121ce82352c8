/*
 * Shows a group-buy share text that the server returns for the order number stored in the shopping
 * preferences, then lets the user copy it and jump into WeChat or QQ. onCreate reads the share
 * type from the intent and starts the request, and a response with status "1" fills the text view.
 * The share button copies whatever the view holds to the clipboard, closes this screen and
 * launches the chosen app's entry activity; the reject button only closes it. The pending request
 * is kept in mRequest so that onDestroy can cancel it.
 */
package com.velrovel.community.main.shopping;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼团分享
 *
 */
public class CopyShareLinkActivity extends MyGroupBuyWebActivity implements View.OnClickListener {
    private TextView mTvCopyShareContent;
    private String mOrderNum = "";
    /**
     * Defaults to WeChat friends when the intent carries no EXTRAS_SHARE.
     */
    private int mShareType = SHARE_WX_FRIENDS;

    /**
     * The two WeChat values open the same WeChat screen and the two QQ values open the same QQ
     * screen, so the value only chooses which app to launch.
     */
    public final static int SHARE_WX_FRIENDS = 0x21;
    public final static int SHARE_WX_MOMENTS = 0x22;
    public final static int SHARE_QQ_FRIENDS = 0x23;
    public final static int SHARE_QQ_ZONE = 0x24;

    public static final String TOKEN_URL = "https://mallapi.shop-service.example/cmd/groupActivity";

    /**
     * Gates the log lines and the request-failure toast; since it is true, both always run.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = "CopyShareLinkActivity";

    /**
     * Kept so onDestroy can cancel it; stays null when no order number was stored.
     */
    private Request<JSONMessage> mRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_share_link);

        mTvCopyShareContent = (TextView) findViewById(R.id.tv_copy_share_content);
        findViewById(R.id.tv_copy_share_share).setOnClickListener(this);
        findViewById(R.id.tv_copy_share_reject).setOnClickListener(this);

        if (getIntent() != null && getIntent().hasExtra("EXTRAS_SHARE"))
            mShareType = getIntent().getIntExtra("EXTRAS_SHARE", SHARE_WX_FRIENDS);

        // An empty value makes getGroupBuyToken skip the request, leaving the text view with its
        // layout content.
        mOrderNum = BaseApplication.getSharedPreferencesShopping().getString("SP_KEY_ORDER_NUM", "");
        if (DEBUG)
            Log.i(TAG, "onCreate:  , " + mOrderNum);
        getGroupBuyToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a Volley request keeps its listeners from being called after the activity is
        // gone.
        if (mRequest != null)
            mRequest.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_share_reject:
                finish();
                break;
            case R.id.tv_copy_share_share:
                // The text is copied before finish, and finish does not end this method, so the
                // app below is still launched.
                copyToClipboard(mTvCopyShareContent.getText().toString());
                finish();

                switch (mShareType) {
                    case SHARE_WX_FRIENDS:
                        openThirdApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                        break;
                    case SHARE_WX_MOMENTS:
                        openThirdApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                        break;
                    case SHARE_QQ_FRIENDS:
                        openThirdApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");

                        break;
                    case SHARE_QQ_ZONE:
                        openThirdApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");

                        break;
                }
                break;
            default:
        }
    }

    private void openThirdApp(String pkg, String className) {
        try {
            ComponentName comp = new ComponentName(pkg, className);
            Intent intent = new Intent();
            intent.setComponent(comp);
            // Starts the other app in its own task rather than on this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            SmartCommon.toastshort(this, "打开应用失败").show();
        }
    }

    private void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label and carries the text as plain content; nothing is copied if
        // the clipboard service is unavailable.
        ClipData mClipData = ClipData.newPlainText("", content);
        if (cm != null)
            cm.setPrimaryClip(mClipData);
    }

    @SuppressWarnings("ConstantConditions")
    private void getGroupBuyToken() {
        if (!TextUtils.isEmpty(mOrderNum)) {
            Map<String, String> map = new HashMap<>();
            map.put("subNumber", mOrderNum + "");

            mRequest = new BasePostRequest(TOKEN_URL
                    , new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {
                    if (DEBUG)
                        Log.i(TAG, "getGroupBuyToken onResponse: " + response.getResult() + "," + response.getStatus());

                    // Only status "1" replaces the text; any other status leaves the current
                    // content in place without a message.
                    if (response.getStatus().equals("1"))
                        mTvCopyShareContent.setText(response.getResult());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (DEBUG)
                        SmartCommon.toastshort(CopyShareLinkActivity.this, "获取口令失败，请检查网络").show();
                }
            }, map, "1");

            SingleRequestQueue.getInstance(this).addQueue(mRequest);
        }
    }
}

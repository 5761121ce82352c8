/*
 * Shows a fixed-size, untitled dialog where the user types a reason to request a refund for one
 * charging order, then posts that reason with the order number and stored credentials to the
 * refund endpoint through the shared Volley queue. The order number arrives through the argument
 * bundle set by newInstance and is read in onCreate, along with the openid and access token from
 * the application's authorization preferences. onClick validates the input before refund builds
 * the request. Any server response notifies the RefundListener, if one is set, and dismisses the
 * dialog, and onDestroy cancels a request still in flight.
 */
package com.velrovel.community.main.charge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.utils.DensityUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

public class ChargeRefundDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "GroupBuyTokenCheckDialog";
    /**
     * Bundle key under which newInstance stores the order number and onCreate reads it back.
     */
    private static final String ARGS_ORDER_NUM_KEY = "ARGS_ORDER_NUM_KEY";
    private static final String REFUND_URL = "https://api.charging.example/ResourceApi/authorized_api/v1/villageCharging/applyException";

    /**
     * Starts empty but is replaced in onCreate by the argument value, which can be null if the key
     * was absent; onClick rejects both null and empty through TextUtils.isEmpty before any request
     * is sent.
     */
    private String mOrderNum = "";
    private ContainsEmojiEditText mEtRefundInfo;
    private String mOpenId;
    private String mAccessToken;
    /**
     * Optional callback that stays null unless setRefundListener is called; every use checks for
     * null.
     */
    private RefundListener mRefundListener;
    /**
     * Holds the latest refund request so onDestroy can cancel it; each call to refund overwrites
     * it.
     */
    private Request<JSONMessage> mRequest;

    public void setRefundListener(RefundListener refundListener) {
        mRefundListener = refundListener;
    }

    /**
     * Receives the order number after the server answers a refund request, whether the answer
     * carries an error code, a success result or another result code.
     */
    public interface RefundListener {
        void onRefund(String orderNum);
    }

    /**
     * Keeps the order number in the fragment arguments rather than only in a field, so it is
     * restored when the framework re-creates the dialog.
     */
    public static ChargeRefundDialog newInstance(String orderNum) {
        ChargeRefundDialog groupBuyTokenCheckDialog = new ChargeRefundDialog();
        Bundle args = new Bundle();
        args.putString(ARGS_ORDER_NUM_KEY, orderNum);
        groupBuyTokenCheckDialog.setArguments(args);
        return groupBuyTokenCheckDialog;

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the dialog was built through newInstance or given
        // arguments some other way.
        mOrderNum = getArguments().getString(ARGS_ORDER_NUM_KEY);
        mOpenId = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        mAccessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {

            // Sizes the window to 367 by 205 density-independent pixels, converted to pixels for
            // this screen, once the dialog and its window exist.
            dialog.getWindow().setLayout(DensityUtil.dip2px(getActivity(), 367), DensityUtil.dip2px(getActivity(), 205));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The title feature has to be requested before content is attached to the dialog window,
        // so it is done while the view is still being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it; the close icon or a finished request does.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_charge_refund, container, false);
        mEtRefundInfo = (ContainsEmojiEditText) view.findViewById(R.id.et_refund_info);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_refund).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps Volley from delivering the response, so the callbacks that call
        // getActivity() and dismiss() do not run after the fragment is destroyed.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_refund:
                // Whitespace-only reasons count as empty, and the reason is checked before the
                // order number, so a missing reason is reported first when both are absent.
                if (TextUtils.isEmpty(mEtRefundInfo.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请填写退款原因", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(mOrderNum)) {
                        Toast.makeText(getActivity(), "退款订单编号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Passes the untrimmed text, so any surrounding spaces reach the server.
                        refund(mEtRefundInfo.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refund(String reason) {
        // The request body is a JSON string carried in the form field param; remark and photo are
        // always sent as empty strings.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderNo", mOrderNum);
        jsonObject.put("openId", mOpenId);
        jsonObject.put("reason", reason);
        jsonObject.put("remark", "");
        jsonObject.put("photo", "");

        Map<String, String> map = new HashMap<>();
        // Form fields of the POST: the access token, a fixed API version of 1.0 and the serialized
        // JSON parameters.
        map.put("access_token", mAccessToken);
        map.put("v", "1.0");
        map.put("param", jsonObject.toString());

        mRequest = new BasePostRequest(REFUND_URL, new Response.Listener<JSONMessage>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(JSONMessage response) {
                // A non-null error code shows the server's error description; otherwise resultCode
                // 1 shows the success toast and any other value shows the server message.
                if (response.getError_code() != null) {
                    if(mRefundListener != null){
                        mRefundListener.onRefund(mOrderNum);
                    }
                    SmartCommon.toastshort(getActivity(), response.getError_desc()).show();
                } else {
                    if (mRefundListener != null) {
                        mRefundListener.onRefund(mOrderNum);
                    }

                    if (response.getResultCode() == 1) {

                        SmartCommon.toastshort(getActivity(), "退款成功").show();

                    } else {
                        SmartCommon.toastshort(getActivity(), response.getMsg()).show();
                    }
                }
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show a generic toast and close the dialog without
                // notifying the listener.
                SmartCommon.toastshort(getActivity(), "退款失败，请检查网络").show();
                dismiss();
            }
        }, map);
        // addQueue hands the request to the app's shared queue; its outcome arrives later through
        // the two callbacks above.
        SingleRequestQueue.getInstance(getActivity()).addQueue(mRequest);
    }
}

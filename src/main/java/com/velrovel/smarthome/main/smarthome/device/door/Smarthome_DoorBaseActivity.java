/*
 * Base activity for door screens that adds a 15-second countdown, a Bluetooth-disconnect dialog
 * and an upload of pending local door changes to the server. onScy reads the pending ScyBean
 * records for the current device address and ucode, sets count to their number and sends one
 * delete or save request for each record. Every reply decrements count, and the reply that brings
 * it to zero calls onScyChil, which subclasses can override to act once the batch ends. A record
 * is cleared from the dao only after a successful reply.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.smarthome.bean.ScyBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.CountDownTimerUtil;
import com.velrovel.smarthome.view.MyDialog;

import java.util.List;
import java.util.Map;

public class Smarthome_DoorBaseActivity extends Smarthome_BaseActivity {
    /**
     * Created in onCreate with a 15000 ms total and 1000 ms ticks; it is not started in this
     * class.
     */
    protected MyCount mycount;
    protected MyDialog longClickDialog;
    protected MyDialog deDialog;

    /**
     * 15s倒计时，结束时调用timeOutWork
     */
    protected class MyCount extends CountDownTimerUtil {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeOutWork();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cancels the timer once the activity is finishing so ticks stop; the current tick is
            // still logged.
            if (isFinishing()){
                cancel();
            }
            Log.e(">>>>>>>","onTick:"+millisUntilFinished);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mycount = new MyCount(15*1000,1000);
    }

    /**
     * 倒计时结束后要进行的操作，子类可以重写
     */
    protected void timeOutWork() {
    }

    /**
     * 蓝牙断开
     */
    public void onDisconnect() {
        // The dialog is shown only while this window has focus; otherwise the disconnect produces
        // no prompt.
        if (hasWindowFocus()) {
            longClickDialog = new MyDialog(Smarthome_DoorBaseActivity.this);
            longClickDialog.setTitle("蓝牙已经断开");
            longClickDialog.hideCancel();
            longClickDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {
                    longClickDialog.dismiss();
                }
            });
            longClickDialog.show();
        }
    }

    /**
     * Number of sync requests still awaiting a reply.
     */
    protected int count = 0;

    /**
     * count is set from the list size before any request is queued, and Volley delivers replies on
     * the main thread after this returns, so the countdown starts from the full batch size. An
     * empty list shows a toast and sends nothing.
     */
    protected synchronized void onScy(final UserDoorDao dao, final String ucode) {
        List<ScyBean> list = dao.checkSynchroAll(DefaultValueManage.getDeviceAddress(this), ucode);
        count = list.size();
        if (count<=0){
            SmartCommon.ToastShort(Smarthome_DoorBaseActivity.this, "暂无需要同步的数据");
            return;
        }else {
            for (final ScyBean scyBean:list) {
                // A description of "0" marks a record to delete, sent by its id; any other value
                // is saved with its order, type and name.
                if (scyBean.getDescription().equals("0")) {
                    deleteScy(scyBean.getId(), dao, ucode,scyBean.getOrder());
                } else {
                    addScy(scyBean.getOrder(), dao, ucode,scyBean.getType(),scyBean.getName());
                }
            }
        }
    }

    /**
     * Posts the record id as bid, with a fixed type of "2".
     */
    private synchronized void deleteScy(final String id, final UserDoorDao dao, final String ucode, final String dscorder) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/del_ble_attrs";
        Map<String, String> map = new ArrayMap<>();
        map.put("bid", "" + id);
        map.put("type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    // onScyChil runs when the last reply, success or failure, brings count to 0.
                    count--;
                    // Clears the local record by device address, ucode, order and id, with an
                    // empty type.
                    dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorBaseActivity.this), ucode, dscorder, id + "", "");
                    if (count <= 0){
                        onScyChil();
                    }
                } else {
                    // With a non-success result code the record stays pending locally, but it
                    // still counts as answered.
                    count--;
                    if (count == 0){
                        onScyChil();
                    }
                    SmartCommon.ToastShort(Smarthome_DoorBaseActivity.this, "同步到服务端失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                count--;
                if (count == 0){
                    onScyChil();
                }
                SmartCommon.ToastShort(Smarthome_DoorBaseActivity.this, "同步到服务端失败");
            }
        }, map, "1");

        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Posts the record's order as did, together with the device address, ucode, type and name.
     */
    private void addScy(final String id, final UserDoorDao dao, final String ucode, final String type, String name) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/blelock/save_ble_attr";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_uid", DefaultValueManage.getDeviceAddress(this));
        map.put("ucode", ucode);
        map.put("type", type);
        map.put("did", id + "");
        map.put("name", name);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    count--;
                    // Clears by order and type with an empty id, the reverse of the delete path's
                    // keys.
                    dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorBaseActivity.this), ucode, id, "", type);
                    if (count <= 0){
                        onScyChil();
                    }
                } else {
                    count--;
                    if (count == 0){
                        onScyChil();
                    }
                    SmartCommon.ToastShort(Smarthome_DoorBaseActivity.this, "同步到服务端失败");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                count--;
                if (count == 0){
                    onScyChil();
                }
                SmartCommon.ToastShort(Smarthome_DoorBaseActivity.this, "同步到服务端失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * The default end-of-batch action only resets count; subclasses override it to react once
     * every reply is in.
     */
    protected void onScyChil(){
        count = 0;
    }
}

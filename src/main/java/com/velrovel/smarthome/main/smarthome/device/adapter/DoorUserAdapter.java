/*
 * Lists the users a door device is shared with, showing each user's name, masked phone number and
 * avatar, and lets the current user remove one. Tapping a row's delete text opens a confirmation
 * dialog. Confirming checks connectivity and then posts that user's openid, device id and gateway
 * id through the shared request queue. On success the response callback removes the same user
 * object from the adapter's list and redraws it, so the list passed in is changed in place and
 * must be mutable. Rows are recycled through a view holder kept as the view's tag.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.ShareDoorRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开门账号Adapter
 */
public class DoorUserAdapter extends BaseAdapter {

    /**
     * Used for inflation, Glide loads, dialogs, toasts, the connectivity check and the request.
     * The request callbacks capture it, so it is held until they run.
     */
    private Context                            context;
    /**
     * Shared with the caller and changed in place by doUnbindUser when the server reports success.
     */
    private List<ShareDoorRecordBean.UsersBean> list;
    private LayoutInflater                     layoutInflater;

    public DoorUserAdapter(Context context, List<ShareDoorRecordBean.UsersBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public static class ViewHolder {
        public  View             rootView;
        public  MyRoundImageView iv_head;
        public  TextView         tv_username;
        public  TextView         tv_phone;
        public  TextView         tv_delete_user;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_head = (MyRoundImageView) rootView.findViewById(R.id.iv_head);
            this.tv_username = (TextView) rootView.findViewById(R.id.tv_username);
            this.tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
            this.tv_delete_user = (TextView) rootView.findViewById(R.id.tv_delete_user);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_dooruser, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is refilled from this bean on each bind. The real name is used only when it
        // is non-null and non-empty; otherwise the nickname is shown, even if it is itself empty.
        final ShareDoorRecordBean.UsersBean userBean = list.get(position);
        String acct_real_nm = userBean.getAcct_real_nm();//真实姓名
        String acct_nm = userBean.getAcct_nm();//昵称
        String username = userBean.getUsername(); //手机号

        //显示真实姓名>昵称
        if (acct_real_nm != null && !acct_real_nm.equals("")) {
            //真实姓名
            viewHolder.tv_username.setText(acct_real_nm);
        } else {
            //昵称
            viewHolder.tv_username.setText(acct_nm);
        }
        //手机号
        viewHolder.tv_phone.setText(SmartCommon.getHidePhone(username));
        //头像
        Glide.with(context)
                .load(userBean.getAcct_head())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_me_man)
                .error(R.drawable.icon_me_man)
                .into(viewHolder.iv_head);

        // A new listener is set on every bind, so the captured userBean always matches
        // the row currently shown, not the row the view was first inflated for.
        viewHolder.tv_delete_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built for each tap. The cancel button is given no listener of
                // its own.
                final MyDialog mdialog = new MyDialog(context);
                mdialog.setTitle("确定删除？");
                mdialog.setCancelButton("取消", null);
                mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the connectivity check, so it is gone
                        // whether the request is sent or the no-network toast is shown.
                        mdialog.dismiss();
                        boolean netWork = NetworkUtils.isNetworkAvailable(context, false);
                        if (netWork) {
                            // userBean is the bean captured when this row was bound, so both the
                            // request and the later removal target the row that was tapped.
                            doUnbindUser(userBean);
                        } else {
                            SmartCommon.toastShort(context, "当前没有网络，请稍后再试！");
                        }
                    }
                });
                mdialog.show();
            }
        });

        return convertView;
    }

    /**
     * 完全删除
     */
    private void doUnbindUser(final ShareDoorRecordBean.UsersBean userBean) {
        // Sends the removal as form fields. device_id is turned into a string by appending an
        // empty string, so a numeric id is sent as its decimal text.
        String URL = "https://api.vendor.example/ResourceApi/authorized_api/v1/smarthome/delete_user_device";

        Map<String, String> map = new HashMap<>();
        map.put("openid", userBean.getOpenid());
        map.put("device_id", userBean.getDevice_id() + "");
        map.put("gateway_id", userBean.getGateway_id());
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(context, URL,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(final JSONMessage jsonMessage) {
                        // Only result code 1 counts as success. On success the captured entry
                        // is removed from the shared list and the list is redrawn. Any other code
                        // shows the server's message and leaves the list untouched.
                        if (jsonMessage.getResultCode() == 1) {
                            // list.remove drops the first entry equal to the captured bean. If no
                            // entry matches, the list is left as it is, but notifyDataSetChanged
                            // still redraws it.
                            SmartCommon.ToastShort(context, "删除成功");
                            //刷新列表
                            list.remove(userBean);
                            notifyDataSetChanged();

                        } else {
                            SmartCommon.ToastShort(context, jsonMessage.getMsg());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a request error only a toast is shown, and the list is left as it
                        // was.
                        SmartCommon.toastShort(context, "删除失败，请稍后再试！");
                    }
                }, map, "1");

        // doUnbindUser returns at once. The list changes only later, when a successful response
        // arrives.
        SingleRequestQueue.getInstance(context).addQueue(requestSubmit);
    }

}

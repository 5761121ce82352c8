/*
 * Binds each CustomerService in a list it shares with its owner to a row showing the account name,
 * a round avatar and a preview of the last chat message. getView reuses rows through a ViewHolder
 * stored as the view's tag. It then derives the chat user id from the openid and asks the chat
 * client for that conversation to fill the preview. Because it keeps the caller's list reference,
 * the owner changes that list and then calls notifyDataSetChanged.
 */
package com.velrovel.community.main.person.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.velrovel.community.R;
import com.velrovel.smarthome.bean.CustomerService;
import com.velrovel.smarthome.view.CircleTransform;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {
    Context context;
    List<CustomerService> list;
    LayoutInflater inflater;

    public CustomerServiceAdapter(Context context, List<CustomerService> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CustomerService getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params from XML are not applied
            // against the ListView.
            convertView = inflater.inflate(R.layout.adapter_wlsq_customer_service, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        }
        // The holder is read from the tag on both paths, so a recycled view reuses the lookups
        // made when it was first inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        CustomerService customerService = getItem(position);
        // Cleared first so a recycled row never keeps the previous account's preview when this
        // account has no messages.
        holder.tv_message.setText("");
        if (customerService != null) {
            // Same conversion as the chat screen: dashes become underscores and "_wlsq" is
            // appended, so "ab-12" becomes "ab_12_wlsq".
            String openid = customerService.getOpenid() == null ? null : customerService.getOpenid().replaceAll("-", "_") + "_wlsq";
            EMConversation conversation = openid == null ? null : EMClient.getInstance().chatManager().getConversation(openid);
            // A preview is shown only when a conversation exists and holds at least one message.
            // Its digest is passed through EaseSmileUtils so emoji codes render as images.
            if (conversation != null && conversation.getAllMsgCount() != 0) {
                EMMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null) {
                    holder.tv_message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)),
                            TextView.BufferType.SPANNABLE);
                }
            }

            holder.tv_name.setText(customerService.getAcct_nm());

            // A non-empty head URL loads with the default avatar as the error image; otherwise the
            // default avatar itself is loaded. Both paths crop the image round with
            // CircleTransform.
            if (customerService.getAcct_head() != null && !customerService.getAcct_head().equals("")){
                Glide.with(context.getApplicationContext())
                        .load(customerService.getAcct_head())
                        .transform(new BitmapTransformation[]{new CircleTransform(context)})
                        .error(R.drawable.ease_default_avatar)
                        .into(holder.iv_head);
            }else {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.ease_default_avatar)
                        .transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.iv_head);
            }

        } else {
            // A null entry still gets a blank name and the default avatar, so no recycled content
            // remains.
            holder.tv_name.setText("");
            Glide.with(context.getApplicationContext())
                    .load(R.drawable.ease_default_avatar)
                    .transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.iv_head);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_message;
        ImageView iv_head;

    }

}

/*
 * Fills each row of a conversation list from an EMConversation: a display name, a preview of the
 * last message and a circular avatar. The caller supplies the user list and, optionally, a helper
 * through the two setters, and each getView call reads whatever they hold at that moment, so
 * either may be set or replaced after construction. Rows whose position has no matching UserBean
 * fall back to the conversation's user name and the default avatar.
 */
package com.velrovel.community.main.person.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.velrovel.community.R;
import com.velrovel.community.main.person.im.CustomerActivity;
import com.velrovel.smarthome.bean.UserBean;
import com.velrovel.smarthome.view.CircleTransform;

import java.util.List;

/**
 * 会话列表：每行显示对方昵称、头像（来自 setUserBean 的第 position 个）和最后一条消息。
 */
public class CustomerAdapter extends ArrayAdapter<EMConversation> {
    private Context context;
    /**
     * Matched to conversations by index only: entry i describes row i, and a null or shorter list
     * leaves the later rows without a profile.
     */
    private List<UserBean> userBean;
    /**
     * When set, it alone decides the preview text for rows that have a last message.
     */
    private CustomerActivity.EaseConversationListHelper cvsListHelper;

    public CustomerAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    public void setCvsListHelper(CustomerActivity.EaseConversationListHelper cvsListHelper) {
        this.cvsListHelper = cvsListHelper;
    }

    public void setUserBean(List<UserBean> userBean) {
        this.userBean = userBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wlsq_customer_service, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
        EMConversation conversation = getItem(position);
        // The bounds check keeps a user list shorter than the conversation list from throwing;
        // with 5 conversations and 3 users, rows 3 and 4 get null here.
        UserBean user = userBean != null && position < userBean.size() ? userBean.get(position) : null;
        tv_name.setText(user != null ? user.getAcct_nm() : conversation.getUserName());
        EMMessage lastMessage = conversation.getLastMessage();
        // A conversation without messages shows an empty preview, so a recycled row does not keep
        // the previous row's text.
        if (lastMessage == null) {
            tv_message.setText("");
        } else if (cvsListHelper != null) {
            tv_message.setText(cvsListHelper.onSetItemSecondaryText(lastMessage));
        } else {
            // The digest is passed through the smiley converter and set as SPANNABLE so the emoji
            // spans are kept by the TextView.
            tv_message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)),
                    TextView.BufferType.SPANNABLE);
        }
        // Only a non-empty head URL is loaded; the error drawable covers a URL that fails, and the
        // else branch replaces whatever avatar a recycled view still showed.
        if (user != null && user.getAcct_head() != null && !user.getAcct_head().equals("")) {
            Glide.with(context.getApplicationContext()).load(user.getAcct_head())
                    .transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .error(R.drawable.ease_default_avatar).into(iv_head);
        } else {
            Glide.with(context.getApplicationContext()).load(R.drawable.ease_default_avatar)
                    .transform(new BitmapTransformation[]{new CircleTransform(context)}).into(iv_head);
        }
        return convertView;
    }
}

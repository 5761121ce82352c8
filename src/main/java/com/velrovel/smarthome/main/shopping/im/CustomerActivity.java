/*
 * Lists the user's local IM conversations, newest first, and fills in each peer's display name and
 * avatar from the server. loadConversationList reads every conversation from the IM client, drops
 * empty ones and "admin", and for each kept one appends an openid (the username with "_" turned
 * into "-" and its last five characters removed) to openidList, so conversations and openidList
 * are cleared together before each reload. getNickName posts that openid list and keeps the
 * matching accounts in userBean for the adapter and for item clicks. Reloads come from creation,
 * retry, onResume through the handler, and EventBus message events.
 */
package com.velrovel.smarthome.main.shopping.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.IMMessageBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragmentActivity;
import com.velrovel.smarthome.main.shopping.im.adapter.CustomerAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerActivity extends Smarthome_BaseFragmentActivity {

    /**
     * The only message code the handler acts on; refresh() queues at most one pending copy of it.
     */
    private static final int MSG_REFRESH = 2;
    InsideLoading linear_loading;
    ListView lv_customer_list;
    TitleView titlebar;
    /**
     * Shared with the adapter, which receives this same list in onCreate, so it is refilled in
     * place rather than replaced.
     */
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    private CustomerAdapter mAdapter;
    private String openid;
    private String imagePath;
    /**
     * Filled only by loadConversationList, one entry per kept conversation in the same order, then
     * sent by getNickName.
     */
    private List<String> openidList = new ArrayList<>();
    /**
     * Accounts from the last successful nickname reply, in conversation order; entries exist only
     * for peers the server returned.
     */
    private List<UserBean> userBean = new ArrayList<>();

    /**
     * 会话列表帮助类
     */
    private EaseConversationListHelper conversationListHelper;

    /**
     * Bound to the thread that creates the activity, the main thread, so list and adapter updates
     * here run on the UI thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    conversations.clear();
                    openidList.clear();
                    conversations.addAll(loadConversationList());
                    // Old user data is withdrawn from the adapter before redrawing, since the
                    // reloaded rows may no longer line up with it; fresh data arrives in
                    // getNickName's reply.
                    mAdapter.setUserBean(null);
                    mAdapter.notifyDataSetChanged();
                    // With no conversations no request is sent and the loading tips are left as
                    // they were.
                    if (conversations.size() > 0) {
                        getNickName();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already sees this
        // content view.
        this.setContentView(R.layout.smarthome_activity_customer);

        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so message events reach only a live activity.
        EventBus.getDefault().register(this);
        openid = SmartSharedPreferences.getSharedPreferencesUser(this).getString("openid", "");
        imagePath = SmartSharedPreferences.getSharedPreferencesUser(this).getString("acct_head", "");
        initView();
        // Built after initView so lv_customer_list exists; conversations is still empty here and
        // is filled by init below.
        mAdapter = new CustomerAdapter(this, 0, conversations);
        // The helper's current value is passed once; a helper set through
        // setConversationListHelper after this line does not reach the adapter.
        mAdapter.setCvsListHelper(conversationListHelper);
        lv_customer_list.setAdapter(mAdapter);
        init();
    }

    private void initView() {
        //头部
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setTitle("消息列表");
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        linear_loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry reruns the full load, including a fresh nickname request.
        linear_loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                init();
            }
        });
        lv_customer_list = (ListView) findViewById(R.id.lv_customer_list);
        lv_customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversations directly, which matches the rows because the
                // adapter was built over this same list.
                EMConversation conversation = conversations.get(position);
                String username = conversation.getUserName();
                // The peer's bean is looked up in userBean by openid, so a missing or shifted bean
                // cannot supply another peer's data.
                String peerOpenid = username.replaceAll("_", "-");
                // Example: "ab_cd_wlsq" becomes "ab-cd-wlsq" and then "ab-cd"; a username shorter
                // than five characters makes substring throw.
                peerOpenid = peerOpenid.substring(0, peerOpenid.length() - 5);
                String acctName = "";
                String acctHead = null;
                for (UserBean peerBean : userBean) {
                    if (peerOpenid.equals(peerBean.getOpenid())) {
                        acctName = peerBean.getAcct_nm();
                        acctHead = peerBean.getAcct_head();
                        break;
                    }
                }
                // With no matching account the name is empty, so a generic conversation label is
                // used and acctHead stays null.
                if (acctName.equals("")) {
                    acctName = "会话";
                }
                String myAcctHead = imagePath;

                // Compares the raw IM username, not the derived openid, with the logged-in IM
                // user.
                if (username.equals(EMClient.getInstance().getCurrentUser())) {
                    SmartCommon.ToastShort(CustomerActivity.this, getResources().getString(R.string.Cant_chat_with_yourself));
                } else {
                    // start chat activity
                    Intent intent = new Intent(CustomerActivity.this, ChatActivity.class);
                    // Chat rooms send chatType 3 and other groups 2; one-to-one chats send no
                    // chatType extra at all.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it's a chat room
                            intent.putExtra("chatType", 3);
                        } else {
                            intent.putExtra("chatType", 2);
                        }

                    }
                    intent.putExtra("userId", username);
                    intent.putExtra("acctName", acctName);
                    intent.putExtra("acctHead", acctHead);
                    intent.putExtra("myAcctHead", myAcctHead);
                    startActivity(intent);
                }
            }
        });
    }

    public void init() {
        // The loading tip stays up until getNickName's reply hides it or a failure tip replaces
        // it.
        linear_loading.showLoadingTips(lv_customer_list, "玩命加载中...");
        // Both lists are cleared because loadConversationList appends to openidList rather than
        // resetting it.
        conversations.clear();
        openidList.clear();
        conversations.addAll(loadConversationList());
        if (conversations.size() > 0) {
            getNickName();
        } else {
            linear_loading.showFailedTips(lv_customer_list, "当前没有会话");
        }
    }

    /**
     * 获取用户昵称
     */

    private void getNickName() {
        //拼接openid
        String json = JSONObject.toJSONString(openidList);

        // The openids go out as a JSON array string, for example ["ab-cd","ef-gh"], under the
        // "openids" form key.
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/account/selectAcountByOpenids";
        Map<String, String> map = new HashMap<>();
        map.put("openids", json);
        LogUtils.e("getNickName", json);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Only result code 1 counts as success, and userBean is cleared only on this path,
                // so other outcomes keep the previous accounts.
                if (jsonMessage.getResultCode() == 1) {
                    userBean.clear();
                    List<UserBean> list = JSON.parseArray(jsonMessage.getData(), UserBean.class);
                    if (list != null && list.size() > 0) {
                        linear_loading.hideLoadingTips(lv_customer_list);
                        // Walks conversations in display order and copies every returned account
                        // whose openid matches, so userBean follows list order and holds nothing
                        // for unmatched peers.
                        for (int i =0; i<conversations.size();i++) {
                           String username = conversations.get(i).getUserName().replaceAll("_", "-");
                           username = username.substring(0,username.length()-5);
                           for (int j=0; j<list.size();j++) {
                               if (list.get(j).getOpenid().equals(username)) {
                                   userBean.add(list.get(j));
                                   LogUtils.e("getNickName",username);
                               }
                           }
                        }
                        mAdapter.setUserBean(userBean);
                    } else {
                        // A successful reply with no accounts is shown as having no conversations.
                        linear_loading.showFailedTips(lv_customer_list, "当前没有会话");
                    }
                } else {
                    linear_loading.showFailedTips(lv_customer_list, "获取会话失败");
                }
                // The adapter is redrawn after every reply, success or not.
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                linear_loading.showFailedTips(lv_customer_list, "获取会话失败");
                mAdapter.notifyDataSetChanged();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 获取会话列表
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations 获取所有会话
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no loaded messages are skipped; each kept one is paired with
                // its last message's time for sorting.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is printed and ignored, leaving sortList in whatever order it then has.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            // Empty usernames and the "admin" account are dropped here, so neither appears in the
            // list or in openidList.
            if (!sortItem.second.getUserName().equals("")) {
                String username = sortItem.second.getUserName();
                if (!username.equals("admin")) {
                    // strip the 5-character IM suffix to get the openid
                    username = username.replaceAll("_", "-");
                    username = username.substring(0,username.length()-5);
                    openidList.add(username);
                    LogUtils.e("CustomerActivity",username);
                    list.add(sortItem.second);

                }
            }
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Orders by last message time, largest first: times 100 and 200 put the 200 conversation
        // on top; equal times compare as 0, and the stable sort keeps their earlier order.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


    public void setConversationListHelper(EaseConversationListHelper helper) {
        conversationListHelper = helper;
    }

    /**
     * 接受到的消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUIWithMessage(IMMessageBus imMessageBus) {
        // Any IMMessageBus event triggers a full reload; the event's contents are not read.
        refreshUIWithMessage();
    }

    private void refreshUIWithMessage() {
        // The subscriber is already delivered on the main thread, where runOnUiThread runs the
        // task at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversations.clear();
                openidList.clear();
                conversations.addAll(loadConversationList());
                mAdapter.setUserBean(null);
                mAdapter.notifyDataSetChanged();
                if (conversations.size() > 0) {
                    getNickName();
                }
            }
        });
    }

    public void refresh() {
        // Skips sending when a refresh is already queued, so several calls before the handler runs
        // cause one reload.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void onResume() {
        // Queues the reload rather than running it inline; on first start this follows the load
        // that init began in onCreate.
        refresh();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so no further events are delivered to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Callback that takes a conversation's last message and returns a string; an instance reaches
     * the adapter only through onCreate.
     */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}

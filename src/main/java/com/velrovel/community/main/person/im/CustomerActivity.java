/*
 * Lists the user's chat conversations from the Hyphenate EMClient SDK, newest first, and adds each
 * peer's name and avatar from the server. loadConversationList collects conversations with
 * messages, sorts them by last-message time, drops empty and "admin" user names, and derives one
 * openid per kept conversation into openidList. getNickName posts those openids and gives the
 * matching UserBeans to the adapter. The conversations list is shared with the adapter, so each
 * reload clears and refills it in place. Reloads come from onResume through a coalesced Handler
 * message, from IMMessageBus events and from the retry button, and tapping a row opens
 * ChatActivity.
 */
package com.velrovel.community.main.person.im;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bus.IMMessageBus;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.main.person.im.adapter.CustomerAdapter;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.UserBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerActivity extends BaseFragmentActivity  {
    TitleView titlebar;
    InsideLoading linear_loading;
    ListView lv_customer_list;

    /**
     * The Handler's what-code for a reload; refresh() keeps at most one such message pending.
     */
    private static final int MSG_REFRESH = 2;
    private ComDatabaseHelper comDatabaseHelper;
    private String openid;
    private CustomerAdapter mAdapter;
    private EaseConversationListHelper conversationListHelper;
    /**
     * The adapter receives this exact list instance in onCreate, so it must be changed in place
     * and never reassigned.
     */
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * loadConversationList only appends to this list, so every caller clears it first to keep it
     * aligned with the kept conversations.
     */
    private List<String> openidList = new ArrayList<>();
    /**
     * Holds peers in conversation order, but only those the server returned, so positions need not
     * match conversations.
     */
    private List<UserBean> userBean = new ArrayList<>();
    /**
     * Loaded once in onCreate from the local account table; it supplies the user's own avatar when
     * a chat is opened.
     */
    private AccountBean account = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer);
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        comDatabaseHelper = ComDatabaseHelper.getInstance(this);
        openid = BaseApplication.getSharedPreferencesUser().getString("openid", "");
        account = comDatabaseHelper.selectAccountBean("wlsq_account", openid);
        initView();

        mAdapter = new CustomerAdapter(this, 0, conversations);
        mAdapter.setCvsListHelper(conversationListHelper);
        lv_customer_list.setAdapter(mAdapter);

        // onResume follows and queues another reload through refresh, so the first start sends the
        // name request twice.
        init();
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        titlebar.setTitle("消息列表");
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        linear_loading = (InsideLoading) findViewById(R.id.linear_loading);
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
                // position indexes conversations only. The peer's bean is looked up in userBean by
                // openid, so a missing or shifted bean cannot supply another peer's data.
                EMConversation conversation = conversations.get(position);
                // Example: user name "ab_cd12345" becomes "ab-cd12345", and dropping the last five
                // characters gives openid "ab-cd".
                String userId = conversation.getUserName();
                String peerOpenid = userId.replaceAll("_", "-");
                peerOpenid = peerOpenid.substring(0, peerOpenid.length() - 5);
                String acctName = "";
                String othersAcctHead = null;
                for (UserBean peerBean : userBean) {
                    if (peerOpenid.equals(peerBean.getOpenid())) {
                        acctName = peerBean.getAcct_nm();
                        othersAcctHead = peerBean.getAcct_head();
                        break;
                    }
                }
                // When no returned bean matched this peer, a generic label is used and the peer
                // avatar extra stays null.
                if (acctName.equals("")) {
                    acctName = "会话";
                }
                String myAcctHead = account.getAcctHead();

                // The check uses the full IM user name, not the derived openid.
                if (userId.equals(EMClient.getInstance().getCurrentUser())) {
                    Common.ToastShort(CustomerActivity.this, getResources().getString(R.string.Cant_chat_with_yourself));
                } else {
                    Intent intent = new Intent(CustomerActivity.this, ChatActivity.class);
                    // Only group conversations get a chatType extra (3 for chat rooms, 2
                    // otherwise); single chats add none.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it is chat room
                            intent.putExtra("chatType", 3);
                        } else {
                            intent.putExtra("chatType", 2);
                        }
                    }
                    intent.putExtra("userId", userId);
                    intent.putExtra("acctName", acctName);
                    intent.putExtra("acctHead", othersAcctHead);
                    intent.putExtra("myAcctHead", myAcctHead);
                    startActivity(intent);
                }
            }
        });

    }

    public void init() {
        linear_loading.showLoadingTips(lv_customer_list,"玩命加载中...");
        // Both lists are cleared because loadConversationList appends to openidList instead of
        // replacing it.
        conversations.clear();
        openidList.clear();
        conversations.addAll(loadConversationList());
        // With no conversations the empty-state tip is shown and no request is sent.
        if (conversations.size() > 0) {
            getNickName();
        } else {
            linear_loading.showFailedTips(lv_customer_list,"当前没有会话");
        }
    }

    private void getNickName() {
        // Serializes the list as a JSON array string, for example ["ab-cd","ef-gh"].
        String openids = JSONObject.toJSONString(openidList);
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/selectAcountByOpenids";
        Map<String, String> params = new HashMap<>();
        params.put("openids", openids);
        LogUtils.e("getNickName", openids);
        AuthorPostRequest req = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    userBean.clear();
                    List<UserBean> bean = JSON.parseArray(response.getData(), UserBean.class);
                    // An empty array from the server shows the empty-state tip even though local
                    // conversations exist.
                    if (bean != null && bean.size() > 0) {
                        linear_loading.hideLoadingTips(lv_customer_list);
                        // Rebuilds userBean in conversation order. A conversation with no match
                        // adds nothing, and an openid returned twice adds two beans.
                        for (int i = 0; i < conversations.size(); i++) {
                            String s = conversations.get(i).getUserName().replaceAll("_", "-");
                            s = s.substring(0, s.length() - 5);
                            for (int j = 0; j < bean.size(); j++) {
                                if (bean.get(j).getOpenid().equals(s)) {
                                    userBean.add(bean.get(j));
                                    LogUtils.e("getNickName", s);
                                }
                            }
                        }
                        mAdapter.setUserBean(userBean);
                    }else{
                        linear_loading.showFailedTips(lv_customer_list,"当前没有会话");
                    }
                }else{
                    linear_loading.showFailedTips(lv_customer_list,"获取会话失败");
                }
                // This runs after every branch above, so the list redraws whether names arrived or
                // not.
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linear_loading.showFailedTips(lv_customer_list,"获取会话失败");
                mAdapter.notifyDataSetChanged();
            }
        }, params, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(req);

    }
    /**
     * load conversation list
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The loop holds the map's monitor, so code that synchronizes on the same map cannot
        // change it while it is being read.
        synchronized (map) {
            for (EMConversation conversation : map.values()) {
                // Conversations without messages are skipped, because getLastMessage needs at
                // least one message to give a time.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is printed and the list keeps the map's order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            String userName = sortItem.second.getUserName();
            // Skipping these names for both lists keeps openidList and the returned list
            // index-aligned.
            if (!userName.equals("") && !userName.equals("admin")) {
                // 会话用户名去掉后5位即为openid
                String s = userName.replaceAll("_", "-");
                s = s.substring(0, s.length() - 5);
                openidList.add(s);
                LogUtils.e("CustomerActivity", s);
                conversationList.add(sortItem.second);
            }
        }
        return conversationList;
    }

    /**
     * sort conversations according time stamp of last message
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // The order is descending by time. For times 100 and 200, compare returns 1, so
                // the 200 conversation comes first. longValue() compares values rather than boxed
                // Long references.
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

    /**
     * set conversation list helper
     */
    public void setConversationListHelper(EaseConversationListHelper helper){
        // The adapter receives the helper only once in onCreate, so only a helper set before then
        // reaches it.
        conversationListHelper = helper;
    }


    /**
     * 刷新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUIWithMessage(IMMessageBus imMessageBus) {
        // EventBus delivers this on the main thread; the work is delegated to the private
        // overload.
        refreshUIWithMessage();
    }

    private void refreshUIWithMessage() {
        // When already on the main thread, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversations.clear();
                openidList.clear();
                conversations.addAll(loadConversationList());
                // Old names are dropped before the new ones arrive. Unlike init, no loading tip is
                // shown during this reload.
                mAdapter.setUserBean(null);
                mAdapter.notifyDataSetChanged();
                if (conversations.size() > 0) {
                    getNickName();
                }
            }
        });
    }

    /**
     * refresh ui
     */
    public void refresh() {
        // Repeated calls before the message is handled collapse into a single reload.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Created without a Looper argument, the Handler binds to the thread that builds the activity,
     * which is the main thread here.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    conversations.clear();
                    openidList.clear();
                    conversations.addAll(loadConversationList());
                    mAdapter.setUserBean(null);
                    mAdapter.notifyDataSetChanged();
                    if (conversations.size() > 0) {
                        getNickName();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // Every resume, including a return from ChatActivity, reloads the conversations and peer
        // names.
        refresh();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Supplies the secondary line of text for a conversation row from its last message.
     */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

}

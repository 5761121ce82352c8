/*
 * Starts single screens directly, each with the intent its caller sends, and checks what they show
 * or start. It covers the customer-service chat, goods search history, the local-shop help link
 * and the room-share notice.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.velrovel.community.main.person.ShareVillageDialog;
import com.velrovel.community.main.person.im.ChatActivity;
import com.velrovel.community.main.preferred.SearchGoodsActivity;
import com.velrovel.community.main.preferred.shop.ConvenienceServiceActivity;

import org.junit.Test;

/** Shop, local shops, personal centre and login: each screen started by the intent its caller sends. */
public class ShopPersonJobsTest extends AppTestBase {

    @Test
    public void chatSendsTextToTheCustomerService() {
        // userId names the conversation, which is looked up under the same id below.
        Activity chat = start(new Intent(app(), ChatActivity.class)
                .putExtra("userId", "cs_1_wlsq").putExtra("acctName", "客服"));
        type(chat, R.id.et_chat_message, "你好");
        tap(chat, R.id.btn_chat_send);
        // The chat SDK's client is process-wide, so the message is counted there as well as in the
        // screen's list.
        EMConversation c = EMClient.getInstance().chatManager().getConversation("cs_1_wlsq");
        try {
            assertEquals(1, c.getAllMsgCount());
            assertEquals(1, ((ListView) view(chat, R.id.lv_chat)).getAdapter().getCount());
        } finally {
            EMClient.getInstance().logout(true); // the chat client is process-wide: leave no conversation behind
        }
    }

    @Test
    public void goodsSearchKeepsEachKeywordOnce() {
        Activity search = start(new Intent(app(), SearchGoodsActivity.class));
        ListView history = (ListView) view(search, R.id.lv_search_history);
        // A baseline count, since the history may already hold keywords.
        int before = history.getAdapter().getCount();
        // System.nanoTime makes the keyword new, so the first search must add exactly one row.
        type(search, R.id.et_search, "牛奶" + System.nanoTime());
        tap(search, R.id.iv_search);
        // Searching the same keyword again must not add a row.
        tap(search, R.id.iv_search);
        assertEquals(before + 1, history.getAdapter().getCount());
    }

    @Test
    public void convenienceServiceHostsTheShopsPageWhoseHelpOpensTheHelpCentre() {
        Activity host = start(new Intent(app(), ConvenienceServiceActivity.class));
        tap(host, R.id.iv_help);
        // The help tap only sends an intent; the test starts it itself.
        Intent help = nextStarted();
        assertTrue(help.getComponent().getClassName().endsWith("person.HelpCenterActivity"));
        Activity page = start(help);
        WebView web = (WebView) view(page, R.id.thirdwebstore_url);
        // The help centre loads the url extra unchanged.
        assertEquals(help.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void roomShareNoticeShowsItsTextAndClosesOnConfirm() {
        Activity dialog = start(new Intent(app(), ShareVillageDialog.class)
                .putExtra("title", "房间分享").putExtra("content", "您已获得房间权限"));
        assertEquals("您已获得房间权限", ((TextView) view(dialog, R.id.tv_context)).getText().toString());
        tap(dialog, R.id.confirm_btn);
        // Confirm finishes the dialog-styled activity.
        assertTrue(dialog.isFinishing());
    }
}

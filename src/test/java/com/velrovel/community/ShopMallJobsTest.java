/*
 * Drives the shop, local-shop, address, refund, group-buy, tools and cart screens end to end under
 * Robolectric. Each test starts a screen the way its caller would, then follows the intents that
 * each step launches. The @Before sign-in runs the app's login flow, so every test here starts
 * logged in as the seeded account. Web pages are exercised by handing a URL straight to the web
 * view's installed client, which is how links and pay requests reach native screens; pay links
 * carry parameters encrypted by payLink. Results are checked on screen and in the lists the
 * StubServer backend records, read through stored.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrovel.community.main.home.ConvenienceToolActivity;
import com.velrovel.community.main.home.MoreServiceActivity;
import com.velrovel.community.main.person.AddressListActivity;
import com.velrovel.community.main.person.ShoppingCartActivity;
import com.velrovel.community.main.preferred.shop.ConvenienceServiceActivity;
import com.velrovel.community.main.shopping.MyGroupBuyWebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

/** Shop and local-shop screens, each from the screen that starts it, signed in through the login screen. */
public class ShopMallJobsTest extends ShopTestBase {

    /**
     * Runs before each test. Login also drains the activities it started, so follow and
     * nextStarted see only what the test itself launches.
     */
    @Before
    public void signIn() {
        login();
    }

    /** What the shop pages put in a pay link: the pay parameters, AES-encrypted with the pages' key. */
    static String payLink(String params) throws Exception {
        // ECB with PKCS5 padding maps the same plaintext to the same ciphertext and pads to a
        // multiple of 16 bytes. For example, M7101_有机苹果_29.90 is 6 + 12 + 6 = 24 UTF-8 bytes; it
        // pads to 32 bytes, which encode to 44 Base64 characters.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the literal's UTF-8 bytes, and AES accepts only 16, 24 or 32 of them; any
        // other length makes init throw.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"));
        // Uses the standard Base64 alphabet, with '+', '/' and '=' padding, and the result is
        // appended to the link path as is.
        return Base64.getEncoder().encodeToString(c.doFinal(params.getBytes("UTF-8")));
    }

    /** The page follows a link: the web view's client decides where it leads. */
    static void follows(WebView web, String url) {
        // Calls the client directly instead of loading the URL, so what the test observes is only
        // what the client does with it, such as starting a screen or reloading. If no client is
        // installed, getWebViewClient returns null and this throws.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * Depth-first search, in child order, for the first TextView whose whole text equals the
     * string; it returns null when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // The instanceof test is part of the loop condition, so a leaf view never enters the loop
        // and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the cell of a grid whose adapter wires the taps on its item views. */
    private static void tapCell(AdapterView<?> grid, String name) {
        // Asks the adapter for a fresh view of each position, with convertView null, instead of
        // reading the grid's laid-out children. The tap therefore lands on that fresh view, which
        // works only because the adapter wires its click handling there.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, (ViewGroup) grid);
            if (withText(cell, name) != null) {
                // The tap goes to the cell's sl_home_service child, not to the cell itself.
                tap(cell.findViewById(R.id.sl_home_service));
                return;
            }
        }
        // Fails with the missing label instead of returning silently.
        throw new AssertionError("no cell " + name);
    }

    private static String amount(Activity play) {
        // The cashier's pay button label carries the amount, for example 确认支付(¥29.90), so the
        // tests compare the whole label.
        return ((TextView) view(play, R.id.btn_play)).getText().toString();
    }

    @Test
    public void mallTabsPayLinkOpensTheCashier() throws Exception {
        Activity main = toMain(launch());
        // Tab index 1 holds the mall web view read on the next line.
        tapTab(main, 1);
        WebView mall = (WebView) view(main, R.id.home_webview);
        // String.valueOf turns a not-yet-loaded null URL into the text null, which just fails the
        // prefix check until the load happens.
        waitFor("the village's shop", () -> String.valueOf(shadowOf(mall).getLastLoadedUrl()).startsWith("https://h5.shop.example/#/index/12/"));
        assertEquals("幸福家园", ((TextView) view(main, R.id.tv_shop_title)).getText().toString());
        // The topay route carries the encrypted order number, goods name and price, joined by
        // underscores. The assertion expects the cashier to show the third field, 29.90.
        follows(mall, "https://h5.shop.example/#/topay/" + payLink("M7101_有机苹果_29.90"));
        assertEquals("确认支付(¥29.90)", amount(follow("PlayActivity")));
    }

    @Test
    public void localShopsHomeLeadsToCategoriesAndAStoresPage() {
        // Started with no extras.
        Activity home = start(new Intent(app(), ConvenienceServiceActivity.class));
        AdapterView<?> classes = (AdapterView<?>) view(home, R.id.vp_shop_type);
        ListView stores = (ListView) view(home, R.id.lv);
        // Both lists fill asynchronously, so the test waits for all four category cells and both
        // stores before tapping.
        waitFor("classes and stores", () -> classes.getAdapter().getCount() == 4 && stores.getAdapter().getCount() == 2);
        // The 更多 cell opens the full category screen.
        tapCell(classes, "更多");
        Activity all = follow("ShopTypeActivity");
        ViewGroup groups = (ViewGroup) view(all, R.id.ll_shoptype_list);
        // Two group rows whose texts together contain the three category names asserted next.
        waitFor("class groups", () -> groups.getChildCount() == 2);
        assertTrue(texts(groups).containsAll(List.of("生活服务", "休闲娱乐", "家政保洁")));

        // Passes a null view, so only the position reaches the list's item listener.
        stores.performItemClick(null, 1, 0); // 社区菜篮子 has a web shop
        Activity shop = follow("ShoppingWebActivity");
        // The store page uses the X5 web view. Its getView() returns the platform WebView that
        // Robolectric shadows, so the loaded URL is read from there.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) shop.findViewById(R.id.pull_webview);
        WebView web = (WebView) x5.getView();
        // The actual URL is also the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("#/shop/12"));
        // The refund route's two path segments, 7001 and 2, arrive as the orderId and typeAfter
        // extras, with type set to refund.
        follows(web, "https://h5.shop.example/#/applyForRefund/7001/2");
        // The refund screen is not entered here; aRefundWithAPhotoIsApplied starts it with these
        // same three extras.
        Intent refund = nextStarted();
        assertTrue(refund.getComponent().getClassName().endsWith("ReturnGoodsActivity"));
        assertEquals("refund 7001 2", refund.getStringExtra("type") + " " + refund.getStringExtra("orderId") + " " + refund.getStringExtra("typeAfter"));
    }

    @Test
    public void addressIsAddedAtTheVillageEditedAndDeleted() {
        Activity addresses = start(new Intent(app(), AddressListActivity.class).putExtra("from", "home"));
        tap(addresses, R.id.ll_add_address);
        Activity add = follow("AddAddressActivity");
        // The form fills province and community asynchronously, so it waits for the province
        // before checking the community name.
        waitFor("the village's province", () -> "广东省".equals(((TextView) view(add, R.id.tv_province)).getText().toString()));
        assertEquals("幸福家园", ((TextView) view(add, R.id.tv_address_ads)).getText().toString());
        tap(add, R.id.ll_address); // another building of the service centre
        Activity pick = follow("AddressFineTuneActivity");
        // The pull-to-refresh wrapper holds the actual ListView, so clicks and counts go through
        // getRefreshableView.
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(pick, R.id.lv_address_building)).getRefreshableView();
        waitFor("buildings", () -> rows.getAdapter().getCount() == 3);
        // Picks the third of the three buildings, whose name 阳光花园 is expected on the form.
        rows.performItemClick(null, 2, 0);
        // The picker's result intent is handed to the form by hand, as the system would on return;
        // the request intent only needs the picker's class.
        shadowOf(add).receiveResult(new Intent(app(), pick.getClass()), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("阳光花园", ((TextView) view(add, R.id.tv_address_ads)).getText().toString());
        type(add, R.id.tv_address_contacts, "李雷");
        type(add, R.id.tv_address_phone, "13912340000");
        type(add, R.id.tv_address_info, "3栋502");
        tap(add, R.id.btn_save_address);
        // The form finishes itself once the save succeeds, so isFinishing is the success signal.
        waitFor("saved", add::isFinishing);
        // Found by receiver instead of by position, because the backend list may hold other
        // addresses. get() fails the test if none matches. The record keeps the picked building as
        // subAdds, together with its homeId 1002.
        Map<String, Object> saved = stored("shopAddresses").stream().filter(a -> "李雷".equals(a.get("receiver"))).findFirst().get();
        assertEquals("李雷 阳光花园 3栋502 1002", saved.get("receiver") + " " + saved.get("subAdds") + " " + saved.get("houseNumber") + " " + saved.get("homeId"));

        // A fresh list screen, so the address is fetched from the backend again.
        Activity list = start(new Intent(app(), AddressListActivity.class).putExtra("from", "home"));
        ListView lv = (ListView) view(list, R.id.lvAddress);
        // The adapter can still be null before the first response.
        waitFor("the address", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Activity edit = follow("AddAddressActivity");
        waitFor("the stored address", () -> "李雷".equals(((TextView) view(edit, R.id.tv_address_contacts)).getText().toString()));
        // Delivers the long press by calling the listener at position 0, which raises the delete
        // confirmation read by dialog().
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Dialog confirm = dialog();
        tap(withText(confirm.getWindow().getDecorView(), "确定"));
        // contains compares maps by equals, so the record must be gone from the backend list.
        waitFor("deleted", () -> !stored("shopAddresses").contains(saved));
        // Either no adapter or an empty one counts as the emptied list.
        waitFor("the emptied list", () -> lv.getAdapter() == null || lv.getAdapter().getCount() == 0);
    }

    @Test
    public void aRefundWithAPhotoIsApplied() throws Exception {
        // The same three extras that the store page's refund link produces.
        Activity ret = start(new Intent(app(), com.velrovel.community.main.shopping.ReturnGoodsActivity.class)
                .putExtra("type", "refund").putExtra("orderId", "7001").putExtra("typeAfter", "2"));
        // Waits for order 7001 to load, shown as ￥59.8.
        waitFor("the order", () -> "￥59.8".equals(((TextView) view(ret, R.id.tv_order_subMoney)).getText().toString()));
        tap(ret, R.id.tv_order_reason);
        // The reasons appear in a popup window, not a dialog, so they are read from the
        // application shadow. Row 1 is 不按时发货, the reason asserted at the end.
        PopupWindow reasons = shadowOf(app()).getLatestPopupWindow();
        ((ListView) reasons.getContentView().findViewById(R.id.lv_feedback_pw)).performItemClick(null, 1, 0);
        type(ret, R.id.et_order_refundAmount, "20");
        tap(ret, R.id.btn_submit); // refused: no explanation yet; the amount is then raised within the total
        // The refusal is seen only through the latest toast.
        assertEquals("退款说明不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(ret, R.id.et_order_refundAmount, "30");
        type(ret, R.id.et_order_explain, "迟迟不发货");
        shadowOf(ret).setCurrentFocus(view(ret, R.id.et_order_explain)); // the field just typed in
        AdapterView<?> photos = (AdapterView<?>) view(ret, R.id.gv_add_pic);
        // Position 0 of the photo grid is the add cell; tapping it raises the source chooser.
        photos.performItemClick(null, 0, 0);
        tap(withText(dialog().getWindow().getDecorView(), "从相册选择"));
        // The gallery intent is only captured here; the chosen file returns through receiveResult
        // below.
        Intent picker = nextStarted();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage, where the photo is compressed
        // A real 40 by 30 JPEG written with ImageIO, so the app has a decodable file to compress.
        File jpg = File.createTempFile("receipt", ".jpg");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", jpg);
        // The picker's answer is an ArrayList of file paths under picker_result.
        ArrayList<String> picked = new ArrayList<>(List.of(jpg.getPath()));
        shadowOf(ret).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        // Two cells: the chosen photo and the add cell.
        waitFor("the photo", () -> photos.getAdapter().getCount() == 2);
        tap(ret, R.id.btn_submit);
        waitFor("applied", ret::isFinishing);
        // The first afterSales record. refundAmount comes back as the number 30.0, reasonInfo
        // holds the picked reason, buyerMessage holds the explanation, and there is one photo.
        Map<String, Object> after = stored("afterSales").get(0);
        assertEquals("7001 30.0 不按时发货 迟迟不发货 1", after.get("orderId") + " " + after.get("refundAmount") + " " + after.get("buyerMessage")
                + " " + after.get("reasonInfo") + " " + ((List<?>) after.get("photos")).size());
    }

    @Test
    public void aSharedGroupBuyTokenOpensTheGroupBuyForAnotherUsersPayment() throws Exception {
        // The user's own group-buy page; its invite link for group order M7001 opens the share
        // screen.
        Activity mine = start(new Intent(app(), MyGroupBuyWebActivity.class));
        follows((WebView) view(mine, R.id.webview), "https://h5.shop.example/#/mypt/toinvitefriends/M7001");
        Activity share = follow("GroupShareActivity");
        // Only requires a 2 somewhere in the group count text.
        assertTrue(((TextView) view(share, R.id.tv_group_count)).getText().toString().contains("2"));
        tap(share, R.id.tv_share_wx_fd);
        Activity copy = follow("CopyShareLinkActivity");
        TextView text = (TextView) view(copy, R.id.tv_copy_share_content);
        // The share text with its token is built asynchronously.
        waitFor("the token", () -> text.getText().toString().contains("未来口令"));
        tap(copy, R.id.tv_copy_share_share);
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown share text on the system clipboard, which the
        // next launch reads.
        assertEquals(text.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        while (shadowOf(app()).getNextStartedActivity() != null) idle(); // the chat app it opens

        Activity main = toMain(launch()); // the app reads the token from the clipboard
        Dialog offer = dialog();
        // The offer names the group's goods, 有机苹果5斤装.
        assertTrue(texts(offer.getWindow().getDecorView()).toString().contains("有机苹果5斤装"));
        tap(offer.findViewById(R.id.tv_go_groupbuy));
        Activity group = follow("GoGroupBuyWebActivity");
        WebView web = (WebView) view(group, R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.example/#/productDetail/301/12/88/"));
        // The toptpay route's fourth field is the group order number. Once the cashier opens,
        // PaySucessActivity.sOrderNum holds M7002, as asserted after the amount.
        follows(web, "https://h5.example/#/toptpay/" + payLink("M7002_有机苹果拼团_29.90_M7002"));
        assertEquals("确认支付(¥29.90)", amount(follow("PlayActivity")));
        assertEquals("M7002", com.velrovel.community.main.shopping.PaySucessActivity.sOrderNum);
    }

    @Test
    public void allToolsAndTheServicePagePayLink() throws Exception {
        // The same local-shop home, this time its tool grid.
        Activity home = start(new Intent(app(), ConvenienceServiceActivity.class));
        AdapterView<?> tools = (AdapterView<?>) view(home, R.id.vp_shop_tool);
        // Four tool cells, among them 更多.
        waitFor("tools", () -> tools.getAdapter().getCount() == 4);
        tapCell(tools, "更多");
        Activity all = follow("ToolActivity");
        AdapterView<?> grid = (AdapterView<?>) view(all, R.id.mygridview);
        // Three tools, among them 社区菜篮子.
        waitFor("all tools", () -> grid.getAdapter().getCount() == 3);
        tapCell(grid, "社区菜篮子");
        Activity page = follow("QueryServiceWebActivity");
        WebView web = (WebView) view(page, R.id.pull_webview);
        // The service page URL embeds shop 12, the seed account's openid from the backend, and
        // PHONE.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.shop.example/#/shop/12/" + account().get("openid") + "/" + PHONE + "/"));
        // toPlay uses the same encrypted format; 8.80 is the third field.
        follows(web, "https://h5.shop.example/#/toPlay/" + payLink("M7201_青菜_8.80"));
        assertEquals("确认支付(¥8.80)", amount(follow("PlayActivity")));

        Activity more = start(new Intent(app(), MoreServiceActivity.class));
        // The express entry opens the same web screen class, this time with a courier lookup page.
        tap(more, R.id.tv_express);
        Activity express = follow("QueryServiceWebActivity");
        assertEquals("http://m.kuaidi100.com/", shadowOf((WebView) view(express, R.id.pull_webview)).getLastLoadedUrl());
    }

    @Test
    public void theToolsPageIsSignedThenOpensTheFineQuery() {
        Activity tools = start(new Intent(app(), ConvenienceToolActivity.class));
        WebView web = (WebView) view(tools, R.id.pull_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry an access token, the account's openid and a sign parameter; the URL
        // itself is the failure message.
        assertTrue(url, url.contains("convenientTool.html?access_token=") && url.contains("&openid=" + account().get("openid")) && url.contains("&sign="));
        // This link is not loaded in the page; it starts the native query screen with from set to
        // web.
        follows(web, "https://api.community.example/ResourceApi/illegalQuery/illegalQueryView.html?plate=A1");
        Intent fine = nextStarted();
        assertTrue(fine.getComponent().getClassName().endsWith("IllegaQueryActivity"));
        assertEquals("web", fine.getStringExtra("from"));
        follows(web, "http://tologin.is/"); // the page asks for a login: a new one gets a new token
        Intent toLogin = nextStarted();
        // Logs in again, which stores a new access token in the app's auth preferences.
        login();
        // The token stored by this login is the one the reloaded page must carry.
        String token = com.velrovel.community.application.BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        // Returning from login with RESULT_OK makes the tools page load its signed URL again.
        shadowOf(tools).receiveResult(toLogin, Activity.RESULT_OK, null);
        url = shadowOf(web).getLastLoadedUrl();
        // The token travels Base64-encoded from getBytes(), followed by & for the next parameter;
        // for example, a token abc would appear as YWJj.
        assertTrue(url, url.contains("?access_token=" + Base64.getEncoder().encodeToString(token.getBytes()) + "&"));
    }

    @Test
    public void aChangedCartBecomesAnUnpaidOrderToTheSavedAddress() {
        // Seeds address 650, owned by the seed account, which the order screen is expected to show
        // as consignee.
        Map<String, Object> address = new LinkedHashMap<>();
        for (Object[] kv : new Object[][]{{"addrId", 650}, {"openId", account().get("openid")}, {"receiver", "韩梅梅"}, {"mobile", "13700001111"},
                {"province", "广东省"}, {"city", "深圳市"}, {"area", "南山区"}, {"subAdds", "幸福家园"}, {"houseNumber", "1栋101"}}) address.put((String) kv[0], kv[1]);
        stored("shopAddresses").add(address);
        // The address is removed in finally, so it leaves the shared backend list even when the
        // cart flow fails.
        try {
            orderFromCart();
        } finally {
            stored("shopAddresses").remove(address);
        }
    }

    /**
     * Raises the first goods line of the cart's first shop to two, selects all, checks out and
     * places the order. It then checks the stored order and the emptied cart.
     */
    private void orderFromCart() {
        Activity cart = start(new Intent(app(), ShoppingCartActivity.class));
        ListView shops = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view(cart, R.id.lvShoppingCart)).getRefreshableView();
        // Header views count as adapter rows, so the cart has loaded once there is a row past
        // them.
        waitFor("the cart", () -> shops.getAdapter() != null && shops.getAdapter().getCount() > shops.getHeaderViewsCount());
        // With headers present, getAdapter() returns a wrapper that counts them, so the first shop
        // is at index getHeaderViewsCount().
        View shop = shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops);
        // Each shop row holds its own goods list.
        ListView goods = (ListView) shop.findViewById(R.id.lvShoppingCartGoods);
        View milk = goods.getAdapter().getView(0, null, goods);
        ((android.widget.EditText) milk.findViewById(R.id.etNumber)).setText(""); // the quantity field cleared
        tap(milk.findViewById(R.id.btnAdd)); // a second carton of milk
        // Compared as an Integer, so a missing goods_number fails the wait instead of throwing.
        waitFor("the new quantity", () -> Integer.valueOf(2).equals(stored("cartItems").get(0).get("goods_number")));
        // Selects every goods line before checkout.
        tap(cart, R.id.all_select);
        tap(cart, R.id.btnClearing);
        Activity order = follow("CreateOrderActivity");
        // The total ￥103.00 and the seeded receiver as consignee both arrive asynchronously.
        waitFor("the total and the address", () -> "￥103.00".equals(((TextView) view(order, R.id.tvOrderPriceCount)).getText().toString())
                && ((TextView) view(order, R.id.tvConsignee)).getText().toString().equals("韩梅梅"));
        tap(order, R.id.btnOrderClearing);
        waitFor("the order", () -> !stored("legacyOrders").isEmpty());
        Map<String, Object> o = stored("legacyOrders").get(0);
        // Order from shop 21, stored unpaid with final_amount 103.0, the same total shown on
        // screen; the backend cart must be empty afterwards.
        assertEquals("21 103.0 unpaid", o.get("shop_id") + " " + o.get("final_amount") + " " + o.get("status"));
        assertTrue(stored("cartItems").isEmpty());
    }
}

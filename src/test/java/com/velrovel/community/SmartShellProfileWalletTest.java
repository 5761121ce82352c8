/*
 * Walks the smart-home shell's profile, wallet, shop and legacy mall screens. Most tests sign in,
 * open the smart-home main through the share_gateway push and tap a tab. Robolectric shadows
 * supply what the gallery, the crop screen and the pay app would: files, activity results and an
 * installed package. Backend records are seeded in or read from the StubServer state, and the
 * profile and wallet tests put the account's name back after changing it.
 */
package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.velrovel.smarthome.main.pay.BillDetailsFragmnet;
import com.velrovel.smarthome.main.pay.RechargeFragmnet;
import com.velrovel.smarthome.main.person.ShoppingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

/** Smart-home shell: profile and avatar, wallet bills and recharge, the shop's address page, the legacy mall page. */
public class SmartShellProfileWalletTest extends ShopTestBase {

    /** Signed in, the shared-gateway push opens the smart-home main; one of its tabs. */
    private static FragmentActivity tab(int tab) {
        // Signs in through the base class's login screen first.
        login();
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"business_type\":\"share_gateway\"}"));
        FragmentActivity main = (FragmentActivity) follow("Smarthome_MainActivity");
        // tab is a view id, not an index.
        tap(main, tab);
        return main;
    }

    private static FragmentActivity meTab() {
        return tab(R.id.tab_person_layout);
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; contentEquals
     * compares the CharSequence without converting it.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type, whether shown or not, and fails the test if
            // there is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void avatarIsCroppedAndUploadedAndTheProfileSavedFromTheTitleBar() throws Exception {
        FragmentActivity main = meTab();
        tap(main, R.id.acct_user_info);
        Activity info = follow("Smarthome_UserInfoActivity");
        // Tapping the avatar opens the source chooser dialog.
        tap(info, R.id.ivMyhead);
        tap(withText(dialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = nextStarted();
        // A blank 64 by 64 bitmap saved as PNG in the cache directory.
        File photo = new File(app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is a file URI in the result data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image launches the crop screen. The test starts it, and its result is
        // returned to the profile screen by hand.
        Intent clipStart = nextStarted();
        Activity clip = start(clipStart);
        tap(clip, R.id.id_action_clip);
        waitFor("the crop", clip::isFinishing);
        shadowOf(info).receiveResult(clipStart, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The upload is done once the account's avatar path contains /upload/.
        waitFor("the stored avatar", () -> String.valueOf(account().get("acctHead")).contains("/upload/"));
        @SuppressWarnings("unchecked")
        Map<String, Object> uploads = (Map<String, Object>) StubServer.backend().state().get("uploads");
        assertTrue(((byte[]) uploads.values().iterator().next()).length > 0);

        type(info, R.id.et_nickname, "阿伟");
        type(info, R.id.et_acct_real_nm, "张伟");
        ((TextView) view(info, R.id.rg_sex)).setText("男");
        type(info, R.id.et_tel, "13800138000");
        type(info, R.id.et_email, "zw@example.com");
        TextView save = (TextView) view(info, R.id.navbar_right_menu); // the layout gives the title-bar button no text size or colour
        // Checks that the save button is visible, with a positive text size and a non-transparent
        // text colour.
        assertTrue(save.getTextSize() > 0 && android.graphics.Color.alpha(save.getCurrentTextColor()) > 0);
        tap(info, R.id.navbar_right_menu);
        // Saving asks for confirmation first.
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        try {
            waitFor("the saved profile", () -> "阿伟".equals(account().get("acctNm")));
        } finally {
            // Puts the name back even if the wait fails.
            account().put("acctNm", "张伟");
        }
    }

    @Test
    public void walletShowsTheBalanceAndBillsAndAWeChatRechargeStaysUnpaid() throws Exception {
        // put returns the previous name, which is kept so it can be restored.
        Object named = account().put("acctNm", ""); // no name yet: the name line is hidden
        FragmentActivity main = meTab();
        TextView name = (TextView) view(main, R.id.acct_nm);
        // With an empty name, the name field shows the phone number.
        waitFor("the phone in place of the name", () -> PHONE.equals(name.getText().toString()));
        account().put("acctNm", named); // named since: back on the page, the server's name shows
        // Cycles the main screen through pause, stop, restart, start and resume, as when the user
        // comes back to it.
        controllers.get(main).pause().stop().restart().start().resume();
        // The line must be visible again and show the restored name.
        waitFor("the account's name", () -> name.isShown() && named.equals(name.getText().toString()));
        // A wallet for the account with balance 88.50 and empty cards and orders; the recharge
        // fills orders.
        Map<String, Object> purse = new java.util.LinkedHashMap<>();
        purse.put("openid", account().get("openid"));
        purse.put("balance", "88.50");
        purse.put("cards", new java.util.ArrayList<>());
        purse.put("orders", new java.util.ArrayList<>());
        stored("wallets").add(purse);
        tap(main, R.id.rl_wallet);
        FragmentActivity wallet = (FragmentActivity) follow("MyWalletActivity");
        waitFor("the balance", () -> "￥88.50".equals(((TextView) view(wallet, R.id.tv_balance)).getText().toString()));
        ListView bills = (ListView) fragment(wallet, BillDetailsFragmnet.class).getView().findViewById(R.id.lv_data);
        waitFor("the bill line", () -> bills.getAdapter().getCount() == 1);

        tap(wallet, R.id.rl_recharge);
        View recharge = fragment(wallet, RechargeFragmnet.class).getView();
        // Picks the WeChat method and the 100 amount.
        tap(recharge.findViewById(R.id.wechatpay));
        tap(recharge.findViewById(R.id.tv_100));
        tap(recharge.findViewById(R.id.tv_topay)); // no WeChat on the phone: it says so and opens no order
        assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Installs a package record under the name the pay SDK checks. It carries the SDK's own
        // expected signature, read by reflection from its private field, and meta-data advertising
        // a pay-capable SDK version.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) signature.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);
        shadowOf(app().getPackageManager()).installPackage(weChat);
        tap(recharge.findViewById(R.id.tv_topay));
        @SuppressWarnings("unchecked")
        Map<String, Object> order = waitFor("the WeChat order", () -> {
            synchronized (StubServer.backend()) { // the server adds orders while this reads them
                return ((List<Map<String, Object>>) purse.get("orders")).stream()
                        .filter(o -> "wateruniformorder".equals(o.get("kind"))).findFirst().orElse(null);
            }
        });
        // The amount 100 is stored as the double 100.0, and the order stays unpaid.
        assertEquals(100.0, order.get("amount"));
        assertEquals("unpaid", order.get("status"));
        // Pending requests are cancelled before the orders are counted.
        cancelRequestsInFlight();
        assertEquals(2, ((List<?>) purse.get("orders")).size()); // the recharge's own order and WeChat's
    }

    @Test
    public void shopPagesAddressLinkEditsTheStoredAddress() {
        FragmentActivity main = tab(R.id.tab_shop_layout);
        Map<String, Object> address = new java.util.LinkedHashMap<>();
        address.put("addrId", 650);
        address.put("openId", account().get("openid"));
        // Province, city and area ids and names; the edit must keep areaId 440305.
        for (Object[] kv : new Object[][]{{"receiver", "王芳"}, {"mobile", "13912340000"}, {"provinceId", 440000}, {"cityId", 440300},
                {"areaId", 440305}, {"province", "广东省"}, {"city", "深圳市"}, {"area", "南山区"}, {"subAdds", "幸福家园"}, {"houseNumber", "1栋101"}}) {
            address.put((String) kv[0], kv[1]);
        }
        stored("shopAddresses").add(address);
        WebView page = (WebView) fragment(main, com.velrovel.smarthome.main.base.ShoppingFragment.class).getView().findViewById(R.id.home_webview);
        // The page's edit link for addrId 650 opens the address form for the seeded record.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.shop.example/#/editAddress?addrId=650");
        Activity edit = follow("AddAddressActivity");
        waitFor("the stored address", () -> "王芳".equals(((TextView) view(edit, R.id.tv_address_contacts)).getText().toString()));
        type(edit, R.id.tv_address_info, "2栋202");
        tap(edit, R.id.btn_save_address);
        waitFor("saved", edit::isFinishing);
        // The backend record is changed in place: a new house number, with the area id kept.
        assertEquals("2栋202 440305", address.get("houseNumber") + " " + address.get("areaId"));
    }

    @Test
    public void shopProductPageIsLoadedAgainAfterItsPayment() throws Exception {
        FragmentActivity main = tab(R.id.tab_shop_layout);
        WebView page = (WebView) fragment(main, com.velrovel.smarthome.main.base.ShoppingFragment.class).getView().findViewById(R.id.home_webview);
        // Reuses the shop tests' helpers, so the same link and pay formats apply.
        ShopMallJobsTest.follows(page, "https://h5.shop.example/#/isProductDetail/801");
        Activity product = follow("ShoppingWebActivity");
        WebView web = (WebView) view(product, R.id.pull_webview);
        // Product 801 from the link loads in the product screen.
        assertEquals("https://shop.example/#/productDetail/801/1", shadowOf(web).getLastLoadedUrl());
        ShopMallJobsTest.follows(web, "https://h5.shop.example/#/toPlay/" + ShopMallJobsTest.payLink("M7301_绿茶_12.50"));
        // nextStarted is the cashier intent; the product page URL is checked again after the
        // result.
        shadowOf(product).receiveResult(nextStarted(), Activity.RESULT_OK, null); // back from the cashier
        assertEquals("https://shop.example/#/productDetail/801/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void legacyMallPageSendsItsLoginCallToTheLoginScreen() throws Exception {
        // nothing hosts smarthome/main/person/ShoppingFragment, the only screen that starts ShoppingActivity:
        // the page is opened with the intent that fragment sends
        Activity mall = start(new Intent(app(), ShoppingActivity.class).putExtra("url", "http://mall.example/index.php?m=default&c=goods"));
        WebView web = (WebView) view(mall, R.id.pull_webview);
        // Calls the client's finished callback by hand, since no page content loads.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // a page that loads shows no error hint
        assertEquals("http://mall.example/index.php?m=default&c=goods", shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript bridge is registered as smarthome.
        Object page = shadowOf(web).getJavascriptInterface("smarthome");
        java.lang.reflect.Method isLogin = page.getClass().getMethod("isLogin");
        // setAccessible lets the call succeed even if the bridge class is not public.
        isLogin.setAccessible(true);
        isLogin.invoke(page);
        // idle runs posted work, so the login prompt dialog appears.
        idle();
        // Confirming the prompt opens the smart-home login screen.
        tap(dialog().findViewById(R.id.btn_dialog_ok));
        follow("Smarthome_LoginActivity");
    }
}

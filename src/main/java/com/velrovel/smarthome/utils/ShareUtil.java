/*
 * Builds share actions with ShareSDK. The two showShare overloads and Invitation each initialise
 * the SDK, fill a one-key share dialog with title, text, links and an image path from
 * FileUtils.GetandSaveCurrentImage, and show it; both showShare overloads also rewrite the post
 * for the SinaWeibo platform. QQShare skips the dialog and sends a file share straight to the
 * Wechat platform.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.velrovel.smarthome.R;

import java.util.HashMap;

public class ShareUtil {
    /**
     * 一键分享自定义
     */
    public static void showShare(Context context) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
// 关闭sso授权
        oks.disableSSOWhenAuthorize();


        oks.setTitle(context.getString(R.string.share));
        oks.setTitleUrl("http://www.home-share.example/smartHome.html");//链接
        oks.setText(context.getString(R.string.smarthome_detail));
        oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));
        oks.setUrl("http://www.home-share.example/smartHome.html");
        oks.setComment(context.getString(R.string.smarthome_app_name));
        oks.setSite(context.getString(R.string.smarthome_app_name));
        oks.setSiteUrl("http://www.home-share.example/smartHome.html");


        // For SinaWeibo only, the separate URL field is cleared and the link is appended to the
        // text instead; other platforms keep the parameters set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setUrl(null);
                    paramsToShare.setText("智能家居" + " http://www.home-share.example/smartHome.html");
                }
            }
        });
        oks.show(context);
    }

    /**
     * 一键分享自定义
     */
    public static void showShare(Context context, String string) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
// 关闭sso授权
        oks.disableSSOWhenAuthorize();


        // Same flow as showShare(Context) but with the shop text and link; this title is a fixed
        // string rather than a resource.
        oks.setTitle("社区优选分享");
        oks.setTitleUrl("http://mall.shop-share.example");//链接
        oks.setText(context.getString(R.string.smarthome_shop));
        oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));
        oks.setUrl("http://mall.shop-share.example");
        oks.setComment(context.getString(R.string.smarthome_shop));
        oks.setSite(context.getString(R.string.smarthome_shop));
        oks.setSiteUrl("http://mall.shop-share.example");


        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For SinaWeibo the post text becomes the bare shop link and the URL field is
                // cleared.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setUrl(null);
                    paramsToShare.setText("http://mall.shop-share.example");
                }
            }
        });
        oks.show(context);
    }

    public static void QQShare(Context context){
        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        // Wechat developer info is registered with BypassApproval false before the platform is
        // fetched and shared to below.
        hashMap.put("BypassApproval",false);
        ShareSDK.setPlatformDevInfo("Wechat",hashMap);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(8);
        sp.setTitle("我要发送文件");
        sp.setTitleUrl("http://baidu.com");
        sp.setText("发送文件");

        // The file to send is an asset copied into the cache by the community module's ShareUtil;
        // the path it returns becomes the file path.
        sp.setFilePath(com.velrovel.community.utils.ShareUtil.copyAssetToCache(context, "Global.wav"));
        sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");

        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");


        // Calling share on the platform object sends the parameters directly, without the
        // OnekeyShare dialog; results go to the listener set next.
        Platform wexing = ShareSDK.getPlatform(Wechat.NAME);

        wexing.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wexing.share(sp);
    }

    /**
     * Shows the same kind of dialog with the community link and text, without a per-platform
     * customisation callback.
     */
    public static void Invitation(Context context){
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
// 关闭sso授权
        oks.disableSSOWhenAuthorize();


        oks.setTitle(context.getString(R.string.share));
        oks.setTitleUrl("http://www.future-community.example/");//链接
        oks.setText("未来社区");
        oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));
        oks.setUrl("http://www.future-community.example/");
        oks.setComment("未来社区");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.future-community.example/");


        oks.show(context);
    }

}

/*
 * Builds share requests for the ShareSDK library and hands them to it. Most methods initialise the
 * SDK, fill a OnekeyShare with a title, text, image, links, comment and site, then call show to
 * open the platform picker. The shareTo methods skip the picker and send plain text straight to
 * one platform through Platform.ShareParams. copyAssetToCache writes a bundled asset into a cache
 * directory and returns the file's path; QQShare uses it to get a file it can attach. No state is
 * kept between calls, because each call builds its own share objects.
 */
package com.velrovel.community.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velrovel.community.R;
import com.velrovel.lib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ShareUtil {

    public static final String TAG = "ShareUtil";

    /**
     * Registers the same map, with BypassApproval set to true, as developer info for both Wechat
     * and WechatMoments before opening the picker. The title, link and site fields all point at
     * one fixed download address, and the image is whatever path FileUtils.GetandSaveCurrentImage
     * returns.
     */
    public static void showShare1(Context context) {
        ShareSDK.initSDK(context);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BypassApproval",true);
        ShareSDK.setPlatformDevInfo("Wechat", map);
        ShareSDK.setPlatformDevInfo("WechatMoments", map);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(context.getString(R.string.app_name));
        // titleUrl跳转链接
        oks.setTitleUrl("http://203.0.113.10/homeapi/file/update/ComingCommunity.apk");
        // text是分享文本
        oks.setText("未来社区");
        // imagePath是图片的本地路径
        oks.setImagePath(FileUtils.GetandSaveCurrentImage( context));
        // url分享链接
        oks.setUrl("http://203.0.113.10/homeapi/file/update/ComingCommunity.apk");
        // comment是对这条分享的评论
        oks.setComment("未来社区");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://203.0.113.10/homeapi/file/update/ComingCommunity.apk");
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * 默认分享方式
     */
    public static void showShare(Context context) {
        // Default share with fixed links, the app name as title and the app_introduction string as
        // text; it does not touch the per-platform developer info.
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(context.getString(R.string.app_name));
        // titleUrl跳转链接
        oks.setTitleUrl("http://www.community.example/futrueCommunity.html");
        // text是分享文本
        oks.setText(context.getResources().getString(R.string.app_introduction));
        // imagePath是图片的本地路径
        oks.setImagePath(FileUtils.GetandSaveCurrentImage( context));
        // url分享链接
        oks.setUrl("http://www.community.example/futrueCommunity.html");
        // comment是对这条分享的评论
        oks.setComment("未来社区");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.community.example/futrueCommunity.html");
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * 指定标题、图片、内容和链接的分享方式
     *
     */
    public static void showShare(Context context,String title,String imgPath,String content,String url) {
        // Each argument falls back on its own. If title is empty, the app name is used. If url is
        // empty, only siteUrl gets a fixed page, and titleUrl and url stay unset. If content is
        // empty, no text is set. A non-empty imgPath is passed as a network image URL; otherwise a
        // local image path from FileUtils is used.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，为空时使用应用名称
        try {
            // title arrives URL-encoded and is decoded as UTF-8, so "a%20b" and "a+b" both become
            // "a b". If decoding throws, the exception is only printed and no title is set.
            oks.setTitle(!TextUtils.isEmpty(title)?URLDecoder.decode(title,"UTF-8"): context.getString(R.string.app_name));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // titleUrl跳转链接
        if(!TextUtils.isEmpty(url)) {
            // A non-empty url fills the title link, the share link and the site address, so every
            // platform opens the same page.
            oks.setTitleUrl(url);
            // url分享链接
            oks.setUrl(url);
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(url) ;
        }else{
            oks.setSiteUrl("http://www.community.example/futrueCommunity.html") ;

        }
        // text是分享文本
        if(!TextUtils.isEmpty(content)) {
            try {
                // Decoded the same way as the title; a failed decode leaves the text unset.
                oks.setText( URLDecoder.decode(content,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // 有网络图片时使用imageUrl，否则使用本地截图
        if(!TextUtils.isEmpty(imgPath))
            oks.setImageUrl(imgPath);
        else
            oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));


        // comment是对这条分享的评论
        oks.setComment("未来社区");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * path is expected to be a local image file. QZone and WechatMoments are hidden from the
     * picker. The customize callback then changes the parameters per chosen platform, and any
     * other platform receives the shared text and title unchanged.
     */
    public static void share(final Context context, final String path) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(QZone.NAME);
        oks.addHiddenPlatform(WechatMoments.NAME);

        // text是分享文本
        oks.setText("访客邀请");
        oks.setTitle("未来社区访客邀请");

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For QQ, the text, title and title link are cleared so that only the image at
                // path is sent. Platform names are compared ignoring case.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(path);
                } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    // Wechat is switched to an image-only share of the same file.
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    paramsToShare.setImagePath(path);
                }
            }

        });

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * The caller's url fills titleUrl, url and siteUrl. The title comes from the share string
     * resource instead of the app name.
     */
    public static void showShare(Context context,String url) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(context.getString(R.string.share));
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText("未来社区");
        // imagePath是图片的本地路径
        oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));
        // url分享链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("未来社区");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Sends a file share directly to the Wechat platform, with no picker. Unlike the other
     * methods, it does not call initSDK first.
     */
    public static void QQShare(Context context){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // BypassApproval is set to false here, which replaces any true value that showShare1
        // registered for Wechat earlier in the process.
        map.put("BypassApproval",false);
        ShareSDK.setPlatformDevInfo("Wechat", map);
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_FILE);
        sp.setTitle("我要发送文件");
        sp.setTitleUrl("http://baidu.com");
        sp.setText("发送文件");
        // The file is copied out of the app's assets first, because the share takes a file system
        // path.
        sp.setFilePath(copyAssetToCache(context, "Global.wav"));
        sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");

        Platform wexing = ShareSDK.getPlatform (Wechat.NAME);     //微信好友
        // All three listener methods have empty bodies, so completion, errors and cancels produce
        // no visible effect.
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
     * 访客邀请
     */

    public static void Invitation(Context context) {
        // Same layout as the default share, but every link points at the fixed invitation page and
        // the title comes from the share string.
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(context.getString(R.string.share));
        // titleUrl跳转链接
        oks.setTitleUrl("http://www.invite.example/");
        // text是分享文本
        oks.setText("未来社区");
        // imagePath是图片的本地路径
        oks.setImagePath(FileUtils.GetandSaveCurrentImage(context));
        // url分享链接
        oks.setUrl("http://www.invite.example/");
        // comment是对这条分享的评论
        oks.setComment("未来社区");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.invite.example/");

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享到微信好友
     */
    public static void shareToWxFriends(Context context,String content) {

        // Text-only share sent straight to Wechat friends. context is used only to initialise the
        // SDK.
        ShareSDK.initSDK(context);

        Platform wxFriends = ShareSDK.getPlatform(Wechat.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(content);

        wxFriends.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareToWxMoments(Context context,String content) {

        ShareSDK.initSDK(context);

        {
            // The block only limits the scope of its locals; the behaviour matches the other
            // text-only methods.
            Platform wxMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setText(content);

            wxMoments.share(sp);
        }
    }



    /**
     * 分享到QQ好友
     */
    public static void shareToQQFriends(Context context, String content) {

        ShareSDK.initSDK(context);

        // Same text-only pattern, aimed at QQ friends.
        Platform qqFriends = ShareSDK.getPlatform(QQ.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(content);

        qqFriends.share(sp);
    }

    /**
     * 分享到QQ空间
     */
    public static void shareToQQZone(Context context,String content) {

        ShareSDK.initSDK(context);

        // Same text-only pattern, aimed at QQ Zone.
        Platform zone = ShareSDK.getPlatform(QZone.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(content);

        zone.share(sp);
    }

    /**
     * Uses the external cache directory when getExternalCacheDir returns one, and otherwise the
     * internal cache. An existing file with the same name is overwritten.
     */
    public static String copyAssetToCache(Context context, String name) {
        File dir = context.getExternalCacheDir();
        File out = new File(dir != null ? dir : context.getCacheDir(), name);
        InputStream in = null;
        FileOutputStream os = null;
        try {
            in = context.getAssets().open(name);
            os = new FileOutputStream(out);
            // Copies in 8192-byte chunks until read returns -1, so the asset's size does not need
            // to be known in advance.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            // After an IOException the path is still returned, even though the file may be missing
            // or only partly written.
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so they are released whether or not the copy
            // finished.
            FileUtil.closeStream(in);
            FileUtil.closeStream(os);
        }
        return out.getAbsolutePath();
    }
}

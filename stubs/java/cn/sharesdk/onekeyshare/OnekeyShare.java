// Stand-in for ShareSDK's OnekeyShare panel (sharing vendor cloud). show() lists the platforms that
// are not hidden in a dialog; the one the user picks gets the content (after the customize
// callback) through Platform.share.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /**
     * This stub offers only these four platforms, under fixed Chinese labels, while the ShareSDK
     * panel lists every platform the app has configured.
     */
    private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间"};

    private final List<String> hidden = new ArrayList<String>();
    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;

    public OnekeyShare() {
    }

    /**
     * Empty in this stub, so authorization is not changed; in ShareSDK this turns off client SSO,
     * so that authorization goes through a web page.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /**
     * The comment is dropped in this stub, while OnekeyShare puts it into the shared content.
     */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void addHiddenPlatform(String platform) {
        hidden.add(platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        final List<String> names = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        // The dialog is an AlertDialog list, not ShareSDK's grid panel.
        for (int i = 0; i < NAMES.length; i++) {
            if (!hidden.contains(NAMES[i])) {
                names.add(NAMES[i]);
                labels.add(LABELS[i]);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform platform = ShareSDK.getPlatform(names.get(which));
                        if (customizeCallback != null) {
                            customizeCallback.onShare(platform, params);
                        }
                        platform.share(params);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

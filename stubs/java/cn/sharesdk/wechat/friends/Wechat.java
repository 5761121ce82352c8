// Stand-in for ShareSDK's Wechat (friends) platform (sharing vendor cloud); see
// cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {

        public ShareParams() {
        }
    }
}

// Stand-in for OnekeyShare's ShareContentCustomizeCallback (sharing vendor cloud): lets the app
// change the content for the platform the user picked, just before it is sent.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

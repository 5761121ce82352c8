// Stand-in for ShareSDK's Platform (sharing through the vendor cloud and the WeChat/QQ apps, which
// are not here). share() hands the content over as an installed app that accepts it would: the
// listener hears onComplete on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    /** The app passes 8 for a file share. */
    public static final int SHARE_FILE = 8;

    /** action reported to the listener for a share */
    static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        Log.d("ShareSDK", getName() + " share " + params.values);
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.values));
            }
        });
    }

    public static class ShareParams {

        final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setFilePath(String filePath) {
            values.put("filePath", filePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}

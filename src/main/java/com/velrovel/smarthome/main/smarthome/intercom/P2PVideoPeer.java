package com.velrovel.smarthome.main.smarthome.intercom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkMediaCallBack;

import java.nio.ByteBuffer;

/**
 * The video of an intercom or video-gateway call. Once the cloud is signed in (the screen's *_P2PLOGIN
 * broadcast), the screen opens it: like the camera screens it opens the device's read session, queues the
 * frames for XLinkHelper's decoder and hands each decoded picture to the screen's getVideoData. The
 * screen's VIDEOCLOSE broadcast closes it.
 */
public class P2PVideoPeer extends BroadcastReceiver implements XlinkMediaCallBack, XLinkHelper.MediaCallBack {

    /** A call screen that shows the pictures. */
    public interface Screen {
        void getVideoData(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight, int mEncode, int mTime);
    }

    private final Context context;
    private final String deviceUid;
    private final Screen screen;
    private int session;
    private int width = 1280, height = 1080;

    public P2PVideoPeer(Context context, String deviceUid, Screen screen) {
        this.context = context;
        this.deviceUid = deviceUid;
        this.screen = screen;
    }

    public void open() {
        XLinkHelper x = XLinkHelper.getIntance();
        x.setMediaCallBack(this);
        x.setCdkMediaCallBack(this);
        x.initMediaPlayer(width, height);
        session = x.openMediaSession(deviceUid, Constant.MIDDLEVIDEO, Constant._XLOUDRES_OPT_READ);
        context.registerReceiver(this, new IntentFilter("com.velrovel.smarthome.VIDEOCLOSE"));
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        XLinkHelper.getIntance().destoryWork();
        XLinkHelper.getIntance().closedMediaSession(session, Constant.MIDDLEVIDEO);
        context.unregisterReceiver(this);
    }

    @Override
    public void xcloudMediaCallBack(int nSID, int MediaType, int hParam, int lParam, byte[] pBuf, int nBuflen) {
        if (nSID == session && MediaType == Constant.MIDDLEVIDEO) {
            XLinkHelper.getIntance().addToMediaQueue(hParam, lParam, pBuf, nBuflen);
        }
    }

    @Override
    public void playMedia(ByteBuffer mMediaBuf) {
        screen.getVideoData(deviceUid, mMediaBuf, width, height, 0, 0);
    }

    @Override
    public void changeReso(int videoWidth, int videoHeight) {
        width = videoWidth;
        height = videoHeight;
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void startCountDown() {
    }
}

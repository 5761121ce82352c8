/*
 * Wraps one CDK instance as a process-wide singleton and drives the intercom media built on it:
 * host setup, login, sessions, voice capture and playback, and video decoding. Incoming video
 * frames are queued by addToMediaQueue and consumed on a private HandlerThread, where message 0
 * runs mediaPlay, which decodes one frame into a shared buffer, hands it to MediaCallBack and
 * schedules the next pass through dealMediaDelay. Messages 1 and 2 close sessions and files on
 * that same thread. initMediaPlayer must run before closedMediaSession or closedMediaSessionByFile
 * can do anything, since it creates the thread and handler.
 */
package com.welroLix.util;

import Studio.Core.XLinkService.CDK;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welroLix.bean.MediaFrameBean;
import com.welroLix.media.AudioRecordPlay;
import com.welroLix.media.AudioTrackPlay;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XLinkHelper {

    private static XLinkHelper xlinkHelper;
    private AudioTrackPlay player;
    private AudioRecordPlay recorder;

    private boolean canRecord = false;
    /**
     * Decoder handle from CreateVideoDecoder; used by decoding and the size getters, and destroyed
     * by releaseResources.
     */
    private int decodeHandler = 0;
    /**
     * Write session opened by startRecord; sendMediaDataXLink sends on this session.
     */
    private int recordResult = 0;//录音结果

    private byte[] musicOutByte = new byte[1000];

    public boolean isEmpty() {
        return queue.isEmpty();
    }


    public enum ResolutionType {
        high, qualize, fluent
    }

    private ResolutionType type = ResolutionType.high;

    private ConcurrentLinkedQueue<MediaFrameBean> queue = new ConcurrentLinkedQueue<MediaFrameBean>();


    private XLinkHelper() {

    }

    /**
     * Every caller shares this one instance, so the queue, handler, player and recorder below are
     * shared state.
     */
    public static XLinkHelper getIntance() {
        if (xlinkHelper == null) {
            xlinkHelper = new XLinkHelper();
        }
        return xlinkHelper;
    }


    private CDK cdk = new CDK();

    public int broadcastOpenXLink(int nRecePort, int nSndPort) {
        return cdk.XBroadcastOpen(nRecePort, nSndPort);
    }

    public int broadcastXLink(String jsBcastAddr, String jsContent) {
        return cdk.XBroadcast(jsBcastAddr, jsContent, jsContent.length());
    }

    public int broadcastCloseXLink() {
        return cdk.XBroadcastClose();

    }

    public void setCdkMediaCallBack(XlinkMediaCallBack callback) {
        cdk.setCallback(callback);
    }


    public void setCdkOrderCallBack(XlinkCallBack orderBack) {
        cdk.setOrderBack(orderBack);
    }


    /**
     * Hosts are added only if InitWelroLix returns 1, and failure is not reported. Every
     * combination is added; for example, 2 addresses, 1 port and 2 poto values give 4 calls.
     */
    public void initXLink(String[] adress, int[] port, int[] poto) {
        int result = cdk.InitWelroLix(0);
        if (result == 1) {
            for (int i = 0; i < adress.length; i++) {
                for (int j = 0; j < port.length; j++) {
                    for (int k = 0; k < poto.length; k++) {
                        cdk.AddXCloudHost(adress[i], port[j],
                                poto[k]);
                    }
                }
            }
        }
    }

    public int loginXLink(String userTel, String psw) {
        return cdk.LogIn(userTel, psw);
    }

    public int subscribeXLink(String deviceID,String pwd) {
        return cdk.Subscribe(deviceID, pwd, 1);
    }

    public int helloXLink(String UserZoneName) {
        return cdk.HelloXMan(UserZoneName);
    }

    public int postXLinkMessage(String deviceID, String msg) {
        return cdk.PostXMessage(deviceID, 0, msg);
    }

    /**
     * The session comes from the last startRecord, not from an argument; before startRecord it is
     * 0.
     */
    public int sendMediaDataXLink(int resType, int speed, int time, byte[] mediaBuf, int mediaLength) {
        return cdk.SendMediaData(recordResult, resType, speed, time, mediaBuf, mediaLength);
    }


    public int openMediaSession(String deviceID, int resType, int h) {
        int result = cdk.OpenSession(deviceID, resType, h);
        // Only the HIDEOVIDEO and MIDDLEVIDEO types start the callback's countdown, and it starts
        // whatever OpenSession returned.
        if ((resType == Constant.HIDEOVIDEO || resType == Constant.MIDDLEVIDEO)
                && mediaCallBack != null) {
            mediaCallBack.startCountDown();
        }
        return result;
    }

    public int openMediaSessionByFile(String deviceID, String fileName, int resType, int h) {
        int result = cdk.OpenXCloudFile(deviceID, fileName, resType, h);
        if ((resType == Constant._XCLOUDRES_FILE_VODVIDEO)
                && mediaCallBack != null) {
            mediaCallBack.startCountDown();
        }
        return result;
    }

    /**
     * The close is posted as message 1 and done later on the handler thread; if initMediaPlayer
     * has never run, mMyHandler is null and nothing is closed.
     */
    public void closedMediaSession(int termSesID, int resType) {
        if (mMyHandler != null) {
            Message msg = new Message();
            msg.arg1 = termSesID;
            msg.arg2 = resType;
            msg.what = 1;
            mMyHandler.sendMessage(msg);
        }
    }

    public void closedMediaSessionByFile(int termSesID, int resType) {
        if (mMyHandler != null) {
            Message msg = new Message();
            msg.arg1 = termSesID;
            msg.arg2 = resType;
            msg.what = 2;
            mMyHandler.sendMessage(msg);
        }
    }

    public byte[] encodeChinese(byte[] messages) {
        // The output buffer is twice the input length and is returned whole, however many bytes
        // XMSGEncode writes.
        byte[] encodeBuf = new byte[messages.length * 2];//编码网络序列
        cdk.XMSGEncode(messages, messages.length, encodeBuf);
        return encodeBuf;
    }

    public int unInitXLink() {
        return cdk.UNInitWelroLix();
    }


    private static ByteBuffer mideaBuffer;
    private static byte[] mideaOutByte;


    /**
     * Builds a new player, which starts playing at once, and a new recorder; earlier instances are
     * simply replaced.
     */
    public void initVoice() {
        player = new AudioTrackPlay();
        recorder = new AudioRecordPlay();
    }

    //生成获取第一帧进行
    public void initMediaPlayer(int witdth, int hight) {
        isQuitVideo = false;

        // The buffer is sized on first use; for example, 640x480 gives 921600 bytes. Later
        // calls reuse it unless the new size needs a larger one.
        if (mideaOutByte == null || mideaBuffer == null || mideaOutByte.length < witdth * hight * 3) {
            mideaOutByte = new byte[witdth * hight * 3];
            mideaBuffer = ByteBuffer.wrap(mideaOutByte);
        } else {
            mideaBuffer.clear();
        }

        // The first call starts the HandlerThread; later calls reuse it and mMyHandler.
        initThread();
        // Frames queued for a previous stream are dropped before the new decoder is created.
        queue.clear();
        decodeHandler = cdk.CreateVideoDecoder(1, witdth,
                hight);
    }

    /**
     * Does nothing until a player exists; each buffer is decoded as A-law into musicOutByte and
     * written straight to the track.
     */
    public void playVideo(byte[] pBuf, int nBuflen) {
        if (player == null) {
            return;
        }
        if (pBuf != null && pBuf.length != 0) {
            int nLen = cdk.G711XDecode(pBuf, nBuflen,
                    musicOutByte, Constant.alaw);
            player.dealPcmData(musicOutByte, nLen);
        }
    }
   

    public int encodeVideo(byte[] firstByte, int flength, byte[] their, int videpType) {
       return  cdk.G711XEncode(firstByte, firstByte.length, their, videpType);
    }

    public int videoDecode(int decodeHandler, byte[] pBuf,
                           int nBuflen, byte[] mideaOutByte) {
        return cdk.VideoDecode(decodeHandler, pBuf, nBuflen, mideaOutByte);
    }

    public void destoryWork() {
        // Only sets a flag; mediaPlay sees it on its next pass, releases the decoder and stops
        // rescheduling.
        isQuitVideo = true;
    }

    public int xCloudLogout() {
        return cdk.LogOut();
    }


    public boolean isRecord() {
        if (recorder == null) {
            recorder = new AudioRecordPlay();
        }
        return recorder.isRecord();
    }

    public boolean dealVoice() {
        if (player == null) {
            player = new AudioTrackPlay();
        }

        // Toggles the player's isStop flag and returns the new value while the track keeps
        // playing; a fresh player starts with isStop true, so the first call returns false.
        player.setStop(!player.isStop());
        return player.isStop();
    }
    public boolean getVoiceState() {
        return player == null ? true : player.isStop();
    }

    public synchronized void startRecord(String deviceID,int videoResult) {

        // Opens the write session first so recordResult is set before any frame is sent, then
        // posts the close of the old voice session, then starts capture; the recorder must already
        // exist, from initVoice or isRecord.
        recordResult = cdk
                .OpenSession(deviceID,
                        Constant.VIDEO,
                        Constant._XLOUDRES_OPT_WRITE);
        closedMediaSession(videoResult,
                Constant.VIDEO);//关闭原先语音播放会话
        recorder.setRecord(true);

        recorder.startRecord(recordResult);
    }

    public void stopRecord() {
        // The flag is cleared before stopping so a capture message still pending does nothing once
        // it runs.
        recorder.setRecord(false);
        recorder.stopRecord();
    }

    public void stopVoice() {
        if (player != null) {
            player.stopPlay();
        }
    }

    public void clossSession(int termSesID, int resType) {
        cdk.CloseSession(termSesID, resType);
    }

    private HandlerThread mHandlerThread;
    private MyHandler mMyHandler;

    private void initThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("handler_thread");
            mHandlerThread.start();

            // The handler is bound to this thread's Looper, so mediaPlay and the session closes
            // all run on that one thread.
            mMyHandler = new MyHandler(mHandlerThread.getLooper());
        }
        // Removing pending 0 messages first keeps a restart from adding a second playback loop
        // beside one that is waiting.
        mMyHandler.removeMessages(0);
        mMyHandler.sendEmptyMessage(0);
    }

    public String changeResolution() {
        // Cycles high, qualize, fluent and back to high, returning the name of the new type; the
        // initial value is always overwritten.
        String resolution = "qualize";
        if (type == ResolutionType.high) {
            type = ResolutionType.qualize;
            resolution = "qualize";
        } else if (type == ResolutionType.qualize) {
            type = ResolutionType.fluent;
            resolution = "fluent";
        } else {
            type = ResolutionType.high;
            resolution = "high";
        }
        return resolution;
    }

    public int getVideoWidth() {
        return cdk.GetVideoWidth(decodeHandler);
    }

    public int GetVideoHeight() {
        return cdk.GetVideoHeight(decodeHandler);
    }

    private MediaFrameBean bean;

    public void addToMediaQueue(int nType, int time, byte[] pBuf, int nBuflen) {
        // The queue is concurrent, so frames can be added from any thread while the handler thread
        // consumes them.
        bean = new MediaFrameBean();
        bean.setpBuf(pBuf);
        bean.setType(nType);
        bean.setnBuflen(nBuflen);
        bean.setTime(time);
        queue.add(bean);
    }

    public void clearQueue() {
        queue.clear();
    }

    private MediaCallBack mediaCallBack;

    private synchronized void mediaPlay() {
        try {
            if (isQuitVideo) {
                releaseResources();
            } else {
                if (queue.isEmpty()) {
                    mMyHandler.sendEmptyMessageDelayed(0, 300);
                    return;
                }
                long startime = System.currentTimeMillis();

                MediaFrameBean bean = queue.peek();
                if (bean == null) {
                    mMyHandler.sendEmptyMessageDelayed(0, 300);
                    return;
                }

                // A key frame at the head is decoded without checking the backlog.
                if (bean.getType() == Constant.XCLOUDEFRM_FRAMEI) {//是关键帧
                    bean = queue.poll();
                } else {
                    if (queue.size() > 100) {
                        // 积压过多时丢弃P帧
                        while (bean != null && bean.getType() == Constant.XCLOUDEFRM_FRAMEP) {
                            queue.poll();
                            bean = queue.peek();
                        }
                        bean = queue.poll();
                        if (bean == null) {
                            mMyHandler.sendEmptyMessageDelayed(0, 300);
                            return;
                        }
                    } else {
                        bean = queue.poll();
                    }
                }

                int resutl = cdk.VideoDecode(decodeHandler, bean.getpBuf(),
                        bean.getnBuflen(), mideaOutByte);

                // Result 2 reports the decoded size to the callback and still shows the frame; a
                // result of 0 or less skips display and retries at once.
                if (resutl == 2) {
                	
                	
                    if (mediaCallBack != null) {
                        mediaCallBack.changeReso(
                                cdk.GetVideoWidth(decodeHandler), 
                                cdk.GetVideoHeight(decodeHandler));
                    }
                    Log.e(">>>>VideoDecode", resutl + "");
                } else if (resutl <= 0) {
                    if (isQuitVideo) {
                        releaseResources();
                    } else {
                        mMyHandler.sendEmptyMessage(0);
                    }
                    return;
                }
                if (mediaCallBack != null) {
                    // The same buffer is overwritten by the next decode, so a consumer that keeps
                    // it past this call sees later frames.
                    mediaCallBack.playMedia(mideaBuffer);
                }

                if (isQuitVideo) {
                    releaseResources();
                    return;
                }

                dealMediaDelay(bean, startime);
            }

        } catch (Exception e) {
            Log.e("XLinkHelper", "mediaPlay", e);
            // An exception keeps the loop alive unless playback is quitting.
            if (!isQuitVideo) {
                mMyHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Nothing is rescheduled after this, so playback resumes only when initMediaPlayer creates a
     * new decoder and posts message 0.
     */
    private void releaseResources() {
        queue.clear();
        System.gc();
        cdk.DestoryVideoDecoder(decodeHandler);
    }


    /**
     * Sets the wait before the next pass from the frame's time value and the backlog. For a time
     * of 50 the rate is 20 and the step is 2.5; if decoding took 10 ms the wait is 40, and with 25
     * frames queued it drops by 5 to 35. With fewer than 3 frames queued it becomes the full 50,
     * and with 80 or more it is 0.
     */
    public void dealMediaDelay(MediaFrameBean bean, long startime) {
        int sp = (int) (System.currentTimeMillis() - startime);

        int needSleep;
        int operationCount = queue.size();
        double nFrameTime = 5;
        double nFrameOfftime = 66;
        double nFrameRate = 15;  //15帧/秒
        // Times outside 1 to 999 keep the 15 frames per second defaults.
        if (bean.getTime() > 0 && bean.getTime() < 1000) {
            nFrameRate = 1000 / bean.getTime();
            nFrameTime = bean.getTime() / nFrameRate;
            nFrameOfftime = bean.getTime();
        }

        needSleep = bean.getTime() - sp;
        Log.e("dealMediaDelay0", needSleep +"");
        // A wait of 0 or less, or of 150 or more, posts the next pass immediately.
        if (needSleep > 0 && needSleep < 150) {
        	// 队列积压越多，延时越短
            if (operationCount < 3) {
                needSleep = (int) nFrameOfftime;
            } else if (operationCount < nFrameRate) {
                needSleep -= nFrameTime;
            } else if (operationCount < 2 * nFrameRate) {
                needSleep -= 2 * nFrameTime;
            } else if (operationCount < 3 * nFrameRate) {
                needSleep -= 3 * nFrameTime;
            } else if (operationCount < 4 * nFrameRate) {
            	needSleep -= 4 * nFrameTime;
            } else {
            	needSleep *= 0;
            }

            // If the backlog cut drives the wait below zero, one full frame time is used instead.
            if (needSleep < 0) {
                mMyHandler.sendEmptyMessageDelayed(0, (long) nFrameOfftime);
            } else {
                mMyHandler.sendEmptyMessageDelayed(0, needSleep);
            }
        } else {
            mMyHandler.sendEmptyMessage(0);
        }
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    /**
     * AudioRecordPlay sends captured frames only while this is true; capture continues either way.
     */
    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            
            // Message 0 runs playback, 1 closes a session and 2 closes a file, using the ids
            // packed into arg1 and arg2.
            if (msg.what == 0) {
            	//播放视频视频
                mediaPlay();
            } else if (msg.what == 1) {
                cdk.CloseSession(msg.arg1, msg.arg2);
            } else if (msg.what == 2) {
                cdk.CloseXCloudFile(msg.arg1, msg.arg2);
            }
        }
    }


    /**
     * Set by destoryWork and cleared by initMediaPlayer; mediaPlay reads it between steps, so a
     * quit takes effect mid-pass.
     */
    private boolean isQuitVideo;

    public void setMediaCallBack(MediaCallBack mediaCallBack) {
        this.mediaCallBack = mediaCallBack;
    }

    /**
     * 回调
     */
    public interface MediaCallBack {
        /**
         * Called on the handler thread with the buffer wrapping the decoded frame.
         */
        void playMedia(ByteBuffer mMediaBuf);

        void changeReso(int videoWidth, int videoHeight);

        void showDialog();

        /**
         * Called by openMediaSession and openMediaSessionByFile for video types only.
         */
        void startCountDown();
    }


    public void NoiseNsInit(int nsample, int mode) {
        cdk.NoiseNsInit(nsample, mode);
    }

    public void NoiseNsDestroy(){
        cdk.NoiseNsDestroy();
    }
    public void NoiseSuppressionx8(byte[] pInBuffer, int InbufferSize, byte[] pOutBuffer){
        cdk.NoiseSuppressionx8(pInBuffer,InbufferSize,pOutBuffer);
    }


}

/*
 * Captures microphone audio at 8000 Hz mono 16-bit and streams it as G.711 A-law frames.
 * startRecord stores the session, starts the recorder and noise suppressor, and posts a message.
 * Each message runs dealVoice, which reads one chunk, passes it through XLinkHelper's noise
 * suppression and encoder, sends it while XLinkHelper.isCanRecord is true, and posts itself again
 * 40 ms later. Clearing isRecord ends the loop, and stopRecord releases the suppressor and closes
 * the session. setRecord(true) must come before startRecord, or the first message stops recording
 * at once.
 */
package com.welroLix.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welroLix.util.Constant;
import com.welroLix.util.XLinkHelper;

/**
 * 对讲语音采集
 *
 */
public class AudioRecordPlay {

    // 录音源为麦克风
    private int audioSource = MediaRecorder.AudioSource.MIC;
    // 采样频率一般共分为22.05KHz、44.1KHz、48KHz三个等级
    private static int sampleRateInHz = 8000;
    // 录音通道，单通道
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    // 量化的精度
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 缓冲区字节大小
    private int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
            channelConfig, audioFormat);
    // 录音对象
    private AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
            bufferSize * 2);
    /**
     * Used only to close the session in stopRecord; frames are sent on the session XLinkHelper
     * stores for itself.
     */
    int recordResult = 0;//录音结果

    public void startRecord(int sessionResult) {
        if (audioRecord != null) {
            this.recordResult = sessionResult;
            audioRecord.startRecording();
            XLinkHelper.getIntance().NoiseNsInit(sampleRateInHz, 2);
        }

        // Handler() binds to the calling thread's Looper, so startRecord must run on a thread that
        // has one, and every dealVoice call then runs on that thread.
        mMyHandler = new MyHandler();
        Message msg = mMyHandler.obtainMessage();
        msg.sendToTarget();
    }

    /**
     * 640 bytes is 320 16-bit samples, which at 8000 Hz is 40 ms of audio, matching the 40 ms
     * repost delay in dealVoice.
     */
    private byte[] firstByte = new byte[640];
    private byte[] secondByte = new byte[640];
    private byte[] thirdByte = new byte[640];

    private synchronized void dealVoice() {
        try {
            if (mMyHandler == null) {
                mMyHandler = new MyHandler();
            }
            if (isRecord) {
                int nLen = audioRecord.read(firstByte, 0, firstByte.length);
                // A failed or empty read sends nothing and retries after 40 ms.
                if (nLen <= 0) {
                    mMyHandler.sendEmptyMessageDelayed(0, 40);
                    return;
                }
            }
         
            
            XLinkHelper.getIntance().NoiseSuppressionx8(firstByte, firstByte.length, secondByte);

            int their = XLinkHelper.getIntance().encodeVideo(secondByte,
                    secondByte.length,thirdByte,Constant.alaw);

            if (XLinkHelper.getIntance().isCanRecord()) { //发送语音
                if (their > 0) {
                    XLinkHelper.getIntance().sendMediaDataXLink(Constant.VIDEO, Constant.XCLOUDEFRM_YLOST, 0, thirdByte, their);
                }

            }


            if (isRecord) {
                mMyHandler.sendEmptyMessageDelayed(0, 40);
            } else {
                stopRecord();
            }
        } catch (Exception e) {
        	// An exception ends the loop, since no further message is posted.
        	Log.e("dealVoice",e.getMessage());
        }
    }

    private boolean isRecord;

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public synchronized void stopRecord() {
        isRecord = false;
        if (audioRecord != null) {
            audioRecord.stop();
        }
        XLinkHelper.getIntance().NoiseNsDestroy();
        XLinkHelper.getIntance().clossSession(recordResult, Constant.VIDEO);// 关闭录音会话
    }

    private MyHandler mMyHandler;

    // 采集发送语音
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRecord) {
                dealVoice();
            } else if (audioRecord != null
                    && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // stopRecord calls audioRecord.stop(), which leaves RECORDSTATE_RECORDING, so a
                // message arriving after stopRecord does not stop twice.
                stopRecord();
            }
        }
    }
}

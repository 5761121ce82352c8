/*
 * Plays 8000 Hz mono 16-bit PCM through a streaming AudioTrack that starts playing as soon as it
 * is built; callers push decoded chunks with dealPcmData until stopPlay releases the track.
 * isPause and isStop are plain flags that the playback code here never reads.
 */
package com.welroLix.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 对讲语音播放
 */
public class AudioTrackPlay {

    private int mFrequency = 8000;// 8K
    private int mChannel = AudioFormat.CHANNEL_OUT_MONO;// 单声道
    private int mSampBit = AudioFormat.ENCODING_PCM_16BIT;// 16bit
    private int minBufSize = 0; // 接收Buffer最小值
    private int mPrimePlaySize = 0;// 起播阈值
    private boolean isPause;//暂停

    public AudioTrackPlay() {
        minBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampBit);
        // The track buffer is four times the platform minimum for this format.
        mPrimePlaySize = minBufSize * 4;// 设置起播阈值
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency,
                mChannel, mSampBit, mPrimePlaySize, AudioTrack.MODE_STREAM);
        starPlay();
    }

    private AudioTrack mAudioTrack;


    public void dealPcmData(byte[] mideaOutByte, int nLen) {
        mAudioTrack.write(mideaOutByte, 0, nLen);
    }

    public void starPlay() {
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    public void stopPlay() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            // Once released the track cannot be reused; starPlay then does nothing, so a new
            // AudioTrackPlay is needed to play again.
            mAudioTrack = null;
            isStop = true;
        }
    }

    public void setPause(boolean pause){
        isPause = pause;
    }

    public boolean isPause() {
        return isPause;
    }

    private boolean isStop = true;

    public boolean isStop() {
        return isStop;
    }


    public void setStop(boolean stop){
    	isStop = stop;
    }
}

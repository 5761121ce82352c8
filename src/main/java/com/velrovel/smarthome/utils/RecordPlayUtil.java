/*
 * Plays one audio source at a time through a single MediaPlayer. startPlay builds, prepares and
 * starts a new player. stopPlay tears the player down, and it also runs on completion and after
 * any error.
 */
package com.velrovel.smarthome.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * 播放录音（本地路径或网址），可循环。
 */
public class RecordPlayUtil {

    private MediaPlayer mPlayer;

    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void startPlay(String path, boolean looping) {
        // Releases any player still held, so a second call replaces the first sound instead of
        // overlapping it.
        stopPlay();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mPlayer.setDataSource(path);
            mPlayer.setLooping(looping);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A looping player never completes, so this releases the player only after a
                    // one-shot playback ends.
                    if (!mp.isLooping()) stopPlay();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void stopPlay() {
        playing = false;
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}

// Stand-in for the AliVc player (Aliyun live/VOD video player with a native decoder, not served by
// any registry). It decodes nothing and draws no frames; it plays the way the player does for a live
// stream that opens: prepareAndPlay is answered with onPrepared and the first-frame info (3) on the
// main thread, the position runs on the clock while playing, the duration of a live stream is 0,
// seekTo answers onSeekCompleted and stop answers onStopped. No error occurs (error code 0).
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer {

    private static final int INFO_FIRST_FRAME = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    /**
     * The error, completion and buffering listeners are stored but never called in this stub,
     * while the AliVc player reports errors, buffering progress and the end of a VOD stream
     * through them.
     */
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.MediaPlayerStopedListener stopedListener;

    private String url;
    private Surface surface;
    private boolean playing;
    private int volume = 50;
    private long positionMs;
    private long playingSince;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) {
        preparedListener = l;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) {
        errorListener = l;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener l) {
        infoListener = l;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) {
        completedListener = l;
    }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener l) {
        videoSizeChangeListener = l;
    }

    public void setBufferingUpdateListener(MediaPlayer.MediaPlayerBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setStopedListener(MediaPlayer.MediaPlayerStopedListener l) {
        stopedListener = l;
    }

    /**
     * The decoder choice is ignored here, because this stub decodes nothing.
     */
    public void setDefaultDecoder(int decoder) {
    }

    public void disableNativeLog() {
    }

    public void prepareAndPlay(String url) {
        this.url = url;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (AliVcMediaPlayer.this.url == null) {
                    return;
                }
                play();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (videoSizeChangeListener != null && surfaceView != null) {
                    videoSizeChangeListener.onVideoSizeChange(surfaceView.getWidth(), surfaceView.getHeight());
                }
                if (infoListener != null) {
                    infoListener.onInfo(INFO_FIRST_FRAME, 0);
                }
            }
        });
    }

    public void play() {
        if (url != null && !playing) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() {
        pause();
        if (stopedListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (stopedListener != null) {
                        stopedListener.onStopped();
                    }
                }
            });
        }
    }

    public void reset() {
        playing = false;
        positionMs = 0;
        url = null;
    }

    public void destroy() {
        reset();
        surface = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        completedListener = null;
        videoSizeChangeListener = null;
        bufferingUpdateListener = null;
        stopedListener = null;
    }

    public void seekTo(int ms) {
        positionMs = ms;
        playingSince = SystemClock.elapsedRealtime();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
    }

    /**
     * The volume is only stored; the stub plays no sound.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The surface is kept but nothing is drawn on it, unlike the player, which renders frames
     * there.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return (int) (playing ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs);
    }

    /** 0: a live stream has no length */
    public int getDuration() {
        return 0;
    }

    /**
     * Fixed at 0 in this stub, while the player reports the code of the last error.
     */
    public int getErrorCode() {
        return 0;
    }

    /** the player keeps no statistics, so every property has its default */
    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }
}

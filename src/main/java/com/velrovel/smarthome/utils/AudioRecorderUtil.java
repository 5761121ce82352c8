/*
 * Records microphone audio into a WAV file on a worker thread and reports a live loudness level.
 * recordChat stops any earlier take, opens AudioRecord and starts a thread running writeWav.
 * writeWav writes a blank 44-byte header, streams PCM while recording is true and updates volume
 * for each buffer. stopRecord clears the flag, waits for the thread, then releases the recorder.
 * writeWav fills in the real header after its loop ends. recording and volume are volatile so the
 * calling thread and the worker see each other's writes.
 */
package com.velrovel.smarthome.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 录音：录成 16kHz 单声道 16位 WAV，存到 SD卡/wlsq/audio/；录音时可读取1~7级的音量。
 */
public class AudioRecorderUtil {

    /**
     * Computed once, when the class is loaded.
     */
    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getPath() + "/wlsq/audio";

    private static final int SAMPLE_RATE = 16000;

    private static AudioRecorderUtil instance;

    private AudioRecord audioRecord;
    /**
     * Set by the caller's thread and polled by the worker loop. volatile makes stopRecord's false
     * visible to that loop.
     */
    private volatile boolean recording;
    /**
     * Starts at 1 and keeps the last level after recording stops.
     */
    private volatile int volume = 1;
    private Thread thread;

    private AudioRecorderUtil() {
    }

    /** 取录音工具；reset 为 true 时丢弃正在进行的录音 */
    public static synchronized AudioRecorderUtil getInstanse(boolean reset) {
        // synchronized so two threads cannot each create an instance. reset only stops the
        // existing take; it does not create a new object.
        if (instance == null) {
            instance = new AudioRecorderUtil();
        } else if (reset) {
            instance.stopRecord();
        }
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    /** 开始录音，返回录音文件路径；无法开始时 isRecording() 为 false */
    public String recordChat() {
        // Releases any earlier take first, so one instance never holds two recorders or two writer
        // threads.
        stopRecord();
        File dir = new File(AUDIO_DIR);
        if (!dir.exists()) dir.mkdirs();
        // The path is returned even when recording fails to start, so callers must check
        // isRecording.
        final File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        try {
            // Uses at least 2048 bytes. getMinBufferSize returns a negative error code for
            // unsupported settings, and max replaces that with 2048 as well.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 2048);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            recording = true;
            final int size = bufferSize;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeWav(file, size);
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
        }
        return file.getPath();
    }

    private void writeWav(File file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long dataLen = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Reserves the 44 header bytes so audio starts at the right offset. wavHeader
            // overwrites them once the data length is known.
            out.write(new byte[44]);
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Zero or negative reads, which are error codes, are skipped and the loop polls
                // again while recording stays true.
                if (read <= 0) continue;
                out.write(buffer, 0, read);
                dataLen += read;
                long sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    // Rebuilds each little-endian 16-bit sample: the low byte is masked to
                    // unsigned, and the high byte keeps its sign when shifted.
                    int s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                    sum += (long) s * s;
                }
                double rms = Math.sqrt(sum / (double) Math.max(read / 2, 1));
                // Scales the RMS to 1..7 as (int)(rms/32768*21)+1, clamped. For example, rms 3000
                // gives 1.92, cast to 1, so level 2. An rms of about 9362 or more reaches 7.
                volume = Math.max(1, Math.min(7, (int) (rms / 32768.0 * 7 * 3) + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs once the loop ends, including after a write error. Opening the file in "rw" mode
        // rewrites the first 44 bytes in place without truncating the audio.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(wavHeader(dataLen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(long dataLen) {
        // 16000 samples per second times 2 bytes per mono 16-bit sample gives 32000 bytes per
        // second. The RIFF size is the data length plus the 36 header bytes that follow the size
        // field.
        long byteRate = SAMPLE_RATE * 2L;
        long total = dataLen + 36;
        // Multi-byte fields are written low byte first, since WAV headers are little-endian.
        return new byte[]{'R', 'I', 'F', 'F',
                (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                (byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), (byte) (SAMPLE_RATE >> 16), (byte) (SAMPLE_RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                2, 0, 16, 0, 'd', 'a', 't', 'a',
                (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24)};
    }

    /** 停止录音并写好 WAV 头 */
    public void stopRecord() {
        // Joins only when a take was running. Waiting up to 2 seconds lets writeWav finish its
        // header before the recorder is released.
        boolean was = recording;
        recording = false;
        if (thread != null && was) {
            try {
                thread.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        thread = null;
        if (audioRecord != null) {
            try {
                // stop throws if the recorder never started; catching that still lets release run.
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** 当前音量等级 1~7 */
    public int getVolume() {
        return volume;
    }
}

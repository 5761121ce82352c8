package com.velrovel.smarthome.main.smarthome.intercom;

import static org.junit.Assert.assertEquals;


import com.velrovel.smarthome.main.smarthome.device.SmartDeviceTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

/** The xLink media API: a camera's G.711 audio frame from its cloud session is decoded and played. */
public class CameraMediaJobTest extends SmartDeviceTestBase {

    @Test
    public void cameraAudioFrameIsDecodedToPcmAndPlayed() {
        List<byte[]> played = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.add(pcm);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            Smarthome_VideoHomeActivity camera = open(Smarthome_VideoHomeActivity.class, "520", "CAM-520", "12", "129");
            byte[] alaw = new byte[160];
            for (int i = 0; i < alaw.length; i++) alaw[i] = (byte) (0x55 ^ i);
            camera.xcloudMediaCallBack(1, 12, 0, 0, alaw, alaw.length); // an audio frame, as the cloud hands it over
            assertEquals(1, played.size());
            assertEquals(2 * alaw.length, played.get(0).length); // one 16-bit sample a byte
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }
}

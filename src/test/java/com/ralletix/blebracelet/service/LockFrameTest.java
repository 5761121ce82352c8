/*
 * Pins the CRC helpers to the standard check values for "123456789". It also checks that
 * Crc16Util.eaplain joins fragments in its static order cache until a frame's CRC matches, and
 * empties the cache on a bad frame. Each test calls clearOrder first because that cache is shared
 * static state.
 */
package com.ralletix.blebracelet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The lock commands, the lock's answers and the firmware upgrade rest on these checksums and on reassembling answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockFrameTest {

    @Test
    public void checksumsMatchKnownVectors() {
        byte[] data = "123456789".getBytes();
        assertEquals(0x31C3, Crc16Util.getCRC1021(data, data.length));
        assertEquals("CB F4 39 26", Crc32Util.getCRC32(data));
    }

    @Test
    public void answerSplitOverNotificationsIsJoinedAndCheckedBadOneDropped() {
        byte[] body = {0x06, 0x3B, 0x01, 0x00};
        int crc = Crc16Util.getCRC1021(body, body.length);
        String crcText = String.format("%02x %02x ", crc >> 8, crc & 0xff);
        Crc16Util.clearOrder();

        // The header fragment alone is incomplete, so false is returned and it stays cached for
        // the next fragment.
        assertFalse(Crc16Util.eaplain("AA AA 06 3B "));
        assertTrue(Crc16Util.eaplain("01 00 " + crcText.toUpperCase()));
        assertEquals("AA AA 06 3B 01 00 " + crcText.toUpperCase().trim(), Crc16Util.orderCache.toString());

        Crc16Util.clearOrder();
        // A complete frame whose CRC bytes are zero fails and is discarded, leaving the cache
        // empty.
        assertFalse(Crc16Util.eaplain("AA AA 06 3B 01 00 00 00 "));
        assertEquals("", Crc16Util.orderCache.toString());
    }
}

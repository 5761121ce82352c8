package com.velrovel.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The countdown and duration texts of the screens are built from these splits. */
public class DateTimeUtilTest {

    @Test
    public void splitsSpansIntoUnitsAndPads() {
        assertArrayEquals(new int[] {1, 1, 1, 1}, DateTimeUtil.getTimeInts(90061000L));
        assertArrayEquals(new String[] {"01", "02", "03"}, DateTimeUtil.getTimeStrings(3723000L));
        assertEquals("07", DateTimeUtil.zeroize(7, 2));
        assertEquals("123", DateTimeUtil.zeroize(123, 2));
    }
}

/*
 * Plain JUnit checks of helper rules, without Robolectric. Three MD5 helpers must agree, hex text
 * must decode to ASCII and to an int, and the shop sign must ignore map order. Timestamps must
 * keep ASCII digits under an Arabic locale, and BackAES must decrypt text encrypted here with the
 * JDK's AES in ECB mode with PKCS5 padding and MIME Base64.
 */
package com.velrovel.smarthome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrovel.smarthome.utils.aes.base64.BackAES;

import org.junit.Test;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Rules that gateway passwords, BLE door-lock frames, signed shop URLs and H5 pay params rest on. */
public class DigestRulesTest {

    @Test
    public void gatewayPasswordDigestsAgree() {
        // PwdErrorActivity sends Md5Utils.MD5(pwd) and stores MD5Util.toMD5(pwd): both must match.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.toMD5("123456"));
        // The three helpers must give the same lowercase hex for the same input, since one value
        // is sent and another stored.
        assertEquals(MD5Util.toMD5("123456"), Md5Utils.MD5("123456"));
        assertEquals(MD5Util.toMD5("123456"), MyMd5Util.md5("123456"));
    }

    @Test
    public void bleFramesDecode() {
        // product id bytes 31 36 33 → "163", which selects the lock screen; log count "000A" → 10
        assertEquals("163", StringToHex.convertHexToString("313633"));
        // "00" + "0A" is hex 000A, which is 10.
        assertEquals(10, Util.HexToInt("00" + "0A"));
    }

    @Test
    public void signIgnoresInsertionOrder() {
        // TreeMap iterates its keys sorted, while HashMap has no set order; equal signs show the
        // result does not depend on the map's iteration order.
        Map<String, String> a = new TreeMap<>();
        a.put("openId", "o1");
        a.put("userName", "u");
        a.put("accessToken", "t");
        Map<String, String> b = new HashMap<>();
        b.put("accessToken", "t");
        b.put("userName", "u");
        b.put("openId", "o1");
        assertEquals(WlsqUtil.getSignByParam(a), WlsqUtil.getSignByParam(b));
        // The sign is 32 characters long for these inputs.
        assertEquals(32, WlsqUtil.getSignByParam(a).length());
    }

    @Test
    public void signedTimestampsKeepLatinDigitsUnderAnArabicLocale() {
        Locale before = Locale.getDefault();
        // Number formatting under ar-EG can use Arabic-Indic digits; the pattern below accepts
        // only ASCII 0-9.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            String latin = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}";
            assertTrue(SmartTimeUtil.getTime().matches(latin));
            assertTrue(BalancePayUtil.getTimeStamp(0).matches(latin));
        } finally {
            // The old default locale is restored in finally so later tests run under it.
            Locale.setDefault(before);
        }
    }

    @Test
    public void payParamsDecrypt() throws Exception {
        String key = "YOUR_AES_KEY_016";
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        String plain = "{\"out_trade_no\":\"2024001\",\"money\":\"9.90\",\"subject\":\"商品\"}";
        // The MIME encoder breaks output longer than 76 characters into lines, so decrypt must
        // cope with line breaks in its input.
        String wire = Base64.getMimeEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
        assertEquals(plain, BackAES.decrypt(wire, key, 0));
    }
}

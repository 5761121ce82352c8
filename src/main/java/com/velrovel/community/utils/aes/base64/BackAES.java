/*
 * Decrypts Base64 text with AES under a UTF-8 key. The text is decoded by a small local Base64
 * reader, run through ECB or CBC with PKCS5 padding, and the plaintext is read as UTF-8.
 */
package com.velrovel.community.utils.aes.base64;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密（H5支付参数）：密文为Base64，密钥16字节。type 0 为 AES/ECB/PKCS5Padding，
 * 其他值为 AES/CBC/PKCS5Padding，偏移量取密钥本身。
 */
public class BackAES {

    public static String decrypt(String content, String key, int type) throws Exception {
        // The key bytes must be a valid AES key length of 16, 24 or 32, or init throws; CBC also
        // uses these bytes as the IV, which must be 16, so only a 16-byte key works there.
        byte[] raw = key.getBytes("UTF-8");
        SecretKeySpec spec = new SecretKeySpec(raw, "AES");
        Cipher cipher;
        if (type == 0) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(raw));
        }
        return new String(cipher.doFinal(decodeBase64(content)), "UTF-8");
    }

    /** Base64解码（字符表见 Shared），跳过换行等非编码字符 */
    static byte[] decodeBase64(String s) {
        // Each known character adds 6 bits; once 8 or more are held, the top 8 are written, so two
        // characters (12 bits) give one byte and 4 leftover bits drop.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Reading stops at the first pad character, and anything outside the alphabet, such as
            // a line break, is skipped.
            if (c == Shared.pad) break;
            int v = Shared.chars.indexOf(c);
            if (v < 0) continue;
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}

/*
 * Signs the timestamp and parameter JSON, joined together, with an RSA key held in the enum
 * singleton. The key is decoded on the first sign call and reused afterwards. Each call builds its
 * own Signature, so only the cached key is shared between threads, and the synchronized accessor
 * guards it. Any failure in decoding or signing is printed and turned into a null return, which
 * callers must check before putting the value into a request.
 */
package com.wallet.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 通联支付接口的请求签名（SHA1withRSA）。
 * 签名内容是 timestamp 与 param（请求参数 JSON）直接相连的 UTF-8 字节，用本应用的 RSA 私钥签名，
 * 结果为 Base64 字符串，放在请求的 "sign" 字段里；服务端用对应的公钥验签。
 */
public enum SHA1WithRSA {
    /**
     * Single enum constant, so the decoded key is cached once per process.
     */
    INSTANCE;

    private static final String ALGORITHM = "SHA1withRSA";

    /**
     * 应用的 RSA 私钥（PKCS#8，Base64）
     */
    static final String PRIVATE_KEY = "MIIGfiMUCYGCFptimyqA9t9TMOGLOFASYRwzgoLhPgMTKoJQUPGXcb19FdW0meENzIznD6DD9e3Y"
            + "QnH7Fhf4WctnTu5vLeT7RUf9rx/Q6yxFZLcsh7B1CKS0dGGJARWlisRY3SaPRVOEfGtQGWOkqXln"
            + "PeMlD1nQamoTAcFZdNiY1wjlcxcDm8lyKt0LFqCZ71esie7Gx5YPedHG+4zXtHwMSqSzrjOpIiyT"
            + "D9fvgkhUG2TK1OmZnTLKRRL9H6Bt1fxOmsceTZ1MsLg6MQvS4HghfBT5iJhtr4jdbFpw6X786Y0G"
            + "TX5BY7DlaNpJbvESmyGFU1RwoUfsxiYBPAz5rx2WTXORMtfLS8lEdna4uP+ewqL39C0NyVdM/3tk"
            + "zi4QoBwORxSoOtYKLKVBadAYZMLHDlWlIyDKWVtxsWjxcFfrLMV6camvTf8cdCJUzRjYzeqpBdkf"
            + "SWCFXVFpvhPE6jPD4TNumwJSs04P10A5YZGGxKUI+BqK5BupsiJcF3d2lpCtTZPGlOvemZo718hb"
            + "sTlG066x3I3FDCxX/qZAwIWm3ak9JdHqUKhBk2CfhtfMdNM1AknS7PZFeHDKToKUF/f5HOcG8/gh"
            + "YCeJd9YnkpoqSIIBVlROgmCv+whgBrKP+GexJSXAJJfkN2v4I1e7Y0ry5/V1USYc4D3ZMRa4n9sX"
            + "sYYXYKav9ZJvjQLJW0LWLS4uqbrGmwBiaNpWSzlgy/yaR/dg4WTAa6NNuMjOyLBSdLVG3ea+1X2S"
            + "w6B+/6U0hiUfdDNLjY9OzzEFE75UKhZZHmS07GmPvvoTUB20bh0TPPJRhs2o+Hsmsj9pTurO8AhP"
            + "KgQu3r3P6GQfCBx1kOjDF3U7pIkw85Ft9AnoqEPDUadi1oOxhZBhznqTYtq90qWzfbTcTo1DTXgI"
            + "SYcAEYMN7nEVzTZBAAlgVaOjsLDF96RituOU7qZNW76BsbsW6s+gHgx5Ile3BV1FEy0EP3pZhO3/"
            + "VnnGFCGmoiPlSdlEDRJPcVmt58FH3veNRFpT6SMlIR2K5FwlEGwiEIHnw161DPmQj2Am4ZdvL5nx"
            + "4+1meEAnxEaU5OwXSfrscFAxEf7QXMAlhwXKfTKAQAPMHu7Hjp1RPGsqaGWaURMM595ZXDMT8jle"
            + "z2EWPueVn+E8ujXIM69AHapHjEiOPSSvcTlHAGdwjtmYKcSxKSwFFW4zK67P5UeXjeY1qT+f31Yu"
            + "7WZSX5HNP8YBI0HcPuXRLBaQc5+QjzEuXwXPR9U1MXBbG1bvaNbbHhKUPHZBuZMxwL/8K509DAjO"
            + "ammFrERb8XYnQ7o6hYIkwNNwgGAsUtMcI74O4tDGUCVTqX6TCNgfcIrFGnj8cOW+jdPyTrOLaT9O"
            + "CqOgKBbRnt1WxHPOHDhggEVRUKD2gJ6nEzLKr1J6dczD/PIhRvxQDf6ffvWDYH8RPgOs4sPQdGgs"
            + "ja8bcrOPeST5/ZhS8gTjdOWO/visJnO+HE61hoX4SQTgg9rQ3n7J4h6B1qhFPQTiCBHY8ftDFuuB"
            + "XOZtbf4uwWpVdgksKwKFa9CgK660RDeNZ76VthzjvZyhE44JbllAd7j4iPBJRDev9aogx7bQmK0d"
            + "txFSXwffLtFM4GpK54iSNRz+S3vo5e==";

    /**
     * Decoded key cache; null until privateKey() first succeeds, and it stays null after a failed
     * decode, so the next call tries again.
     */
    private PrivateKey privateKey;

    private synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            byte[] encoded = Base64.decode(PRIVATE_KEY, Base64.DEFAULT);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        }
        return privateKey;
    }

    /**
     * 对 timestamp + param 签名
     *
     * @return Base64 签名；签名失败时为 null
     */
    public String sign(String timestamp, String param) {
        try {
            // Signature instances hold the running digest, so a new one per call keeps concurrent
            // sign calls independent.
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey());
            // No separator is inserted, so the server must join the same two strings in the same
            // order to verify.
            signature.update((timestamp + param).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, without the line breaks DEFAULT would insert.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

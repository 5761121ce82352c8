/*
 * Signs request text with one RSA key held by the enum singleton. privateKey() parses PRIVATE_KEY
 * on first use under the instance lock and caches the result, so each later sign call only builds
 * a Signature, feeds it the joined text and encodes the output. Failures never throw to the
 * caller; sign reports them as null.
 */
package com.wallet.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 通联支付接口的请求签名（SHA256withRSA）。
 * 签名内容是 timestamp 与 param（请求参数 JSON）直接相连的 UTF-8 字节，用本应用的 RSA 私钥签名，
 * 结果为 Base64 字符串，放在请求的 "sign" 字段里；服务端用对应的公钥验签。
 */
public enum SHA2WithRSA {
    /**
     * Single enum constant, giving one lazily initialized key for the whole process.
     */
    INSTANCE;

    private static final String ALGORITHM = "SHA256withRSA";

    /**
     * 应用的 RSA 私钥（PKCS#8，Base64）
     */
    static final String PRIVATE_KEY = "MIIBdSIWQTEGTuejapoR5u2JGVDRMNFSOJzndhOaDfTTQkQBNNF0N5PU7sTxtHBAoqLY75o3rc3x"
            + "hBd6nt0Y4uLuB5LWYJ5RK+M6EyHY2NQ0jklvaZJNrtTz+Hj2aQFjKyR/9Ydl19TwKGpGQjhWIwZm"
            + "IUf02LjgN3fBMX5xG14UZ9TXt58MMJDot8mksGuI+V0IcyY8ELmeRdxZ5UeAdWVks6uRE3/ODv92"
            + "B5kb2lWashz+jrJLMkDM2hBYrIUX5JBXDxnpzEjB98aiCPi6OghU2FayAnHgC5Bj21OkG6WKcCK5"
            + "VkowCAre9JhW2bu2UCtpzJhMt4CTNouJWp/R3c6fOlcIiu1nmltRFqcsDQdWk++9XU4rE4sqmpP0"
            + "RBE6yBsQ3PTtImZBIZOCelMEPD+xFuXSLt/r2X6L4CcECwUYyMvDNK+/aqQRDv6odj43LuR8UGVJ"
            + "Wy8N3uZY8dCOgE35FH3uY6EL0p/VyxFkTW7OlAv44C4sZANkmBMtp8Ip2hsOOjsUBc67Duqs63HY"
            + "c7aLsbjqVA4ggFBTFhjPi3G2PvN6eHd5wMDO5CX3SBeL6ZLs67As4SoXP5vQq5Yy4TDwQimf1S/p"
            + "1yrs+/QipRW3wRfvSvvB1+jzNAU7wodAI9VupcQW9DSrdYlHU//BJROO8nJ2kOkwZjtQM02aQF17"
            + "vB7osIqQblVdNFBmTDIa65LOA8awK00Qeq5PA9ZA1pffFFK3m2+DywKwqIX2cOOLgVHaodvvlw7E"
            + "kpM83CVRw7aFLdZOY7MDaCpTacI8CeIOkjm7iKXdPSWucc3rTrLAcMTMuRqowokmwWczof+zxC58"
            + "VRcSwRBp8e6oyKXYsAfFzBOnArXFWAiaYl/qwLbSVDtPyQ5cSGvYUDT0XGnwB8e5Xsb/OPZd9aT0"
            + "fWf0LkudQGFBpQVLHIiX8lceRSUwdlMQtjPOTlIiOJ8eSrCUSHMFNbp/MGh/4VX5LxUPH5sHKHwR"
            + "NzFeI01m3N+iNjIZ70xh+gOeC9N/l6OvSH2dM7AsBz5GrwrC6I7qkCrD6WDYMsjZ5Y7BDggnYdqm"
            + "lEFW9HiS1iyffzESbz6666LV6WK+CW05VuWHqTlI31spz0jTzBvHIuwIdxORXlCa2GYIezMZ7I8K"
            + "8RyZ4GnJ0GRxjRdgg+IbvxHbGUjTuNC5Nv7Qdg8K+h5SIaM2GW/h8bSSo74U+hkN7UfDljExkr6y"
            + "u9zenE1u2sg8r/MjQ8378+M1KEri8KOw3985VfUnHtzOlJxds/iLEjWYHxXLYLzUEYW5A354p3Ca"
            + "2RjCbVb+l/2yzJXDnIYRhPchYhLmUaV5UQO2npaXH71XvE9ClZj77d0+5vZfnRzqMlGEn5Z/EP32"
            + "hvIVzG+cgp+Q5egE82JQS8xJuVG/OuoY6rb8nUfYrk/zImID4CdvGGao3wnbGvkvDb/3p4vFg1Jw"
            + "PINjNaIUGihi24XiMrYSeqkgDwNERa4pleTEn5XTg7WXxPGEP2mdyTmouCy8b91rYPkJtSYgmSY+"
            + "chnMFqp4mMJ0m+koIFa5VNbsXTwPxRWR19OjR/wQ1aXGtC/Gjl2LziNyDf4av8Qn9MEcd2BHERVb"
            + "R+W0pidXdyKsQEy0htIvVoIL547=";

    private PrivateKey privateKey;

    /**
     * Synchronized so concurrent first calls parse the key only once; if parsing throws, the field
     * stays null and the next call tries again.
     */
    private synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            byte[] encoded = Base64.decode(PRIVATE_KEY, Base64.DEFAULT);
            // PKCS8EncodedKeySpec takes the decoded DER bytes of a PKCS#8 private key.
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
            // A new Signature for each call, so no stateful signing object is shared between
            // threads.
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey());
            // No separator between the parts; e.g. timestamp 123 and param {"a":1} sign the UTF-8
            // bytes of 123{"a":1}, and a null part becomes the text null through string
            // concatenation.
            signature.update((timestamp + param).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line, with no newline inside the JSON field.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from key parsing to signing, returns null after printing the stack
            // trace, so callers must handle a null sign.
            return null;
        }
    }
}

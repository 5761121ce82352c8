/*
 * Unit tests for the wallet's helper classes. They check the ID-number validator, the RSA
 * signature that SHA1WithRSA makes over a timestamp joined to a JSON parameter string, and the
 * money helpers that format amounts and convert yuan to fen.
 */
package com.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

/** Rules the wallet screens rest on: real-name ID check, the signed Tonglian requests, amounts in fen. */
public class WalletRulesTest {

    @Test
    public void idCardNeedsEighteenCharsValidBirthdayAndChecksum() {
        IDValidator validator = new IDValidator();
        assertTrue(validator.isValid("11010519491231002X"));
        // A lowercase check character must pass just like the uppercase X above.
        assertTrue(validator.isValid("11010519491231002x"));
        assertTrue(validator.isValid("440524199003071236"));
        assertFalse(validator.isValid("110105194912310021"));   // wrong check digit
        assertFalse(validator.isValid("11010519491231002"));    // 17 chars
        assertFalse(validator.isValid("110105194902310026"));   // right check digit, but no 31 February
        assertFalse(validator.isValid("1101051949123A002X"));
        assertFalse(validator.isValid(null));
    }

    @Test
    public void signatureVerifiesWithTheAppKeyOnly() throws Exception {
        String timestamp = "2024-05-01 12:00:00";
        String param = "{\"accessToken\":\"t\",\"bizUserId\":\"u1\"}";
        // sign returns Base64, so it is decoded to raw signature bytes for Signature.verify.
        byte[] sign = Base64.getDecoder().decode(SHA1WithRSA.INSTANCE.sign(timestamp, param));

        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SHA1WithRSA.PRIVATE_KEY)));
        // The public half is rebuilt from the private CRT key's modulus and public exponent, so
        // the check uses the matching key.
        PublicKey appKey = rsa.generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent()));
        PublicKey otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();

        // The signed data is the timestamp followed directly by the parameter string, with no
        // separator, encoded as UTF-8.
        assertTrue(verify(appKey, timestamp + param, sign));
        // Changing only the timestamp's last second must break the signature.
        assertFalse(verify(appKey, "2024-05-01 12:00:01" + param, sign));
        // A freshly generated unrelated key must reject the same signature.
        assertFalse(verify(otherKey, timestamp + param, sign));
    }

    private static boolean verify(PublicKey key, String data, byte[] sign) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(key);
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return s.verify(sign);
    }

    @Test
    public void amountsAreShownWithTwoDecimalsAndSentInFen() {
        assertEquals("12.50", Utils.moneyFormat("12.5"));
        assertEquals("1250", Utils.accuracyMoney("12.50", "100"));
        // 0.025 times 100 is 2.5 fen, which must come out as "3".
        assertEquals("3", Utils.accuracyMoney("0.025", "100"));
        assertTrue(AccountValidatorUtil.isMobile("13800138000"));
        // A number starting "12" is rejected, while one starting "13" is accepted.
        assertFalse(AccountValidatorUtil.isMobile("12800138000"));
    }
}

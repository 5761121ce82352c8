package com.velrovel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

/** The test JVM's proxy and trust settings lead the app's fixed hosts (names and IPs) to the stand-in. */
public class StandInBackendTest {

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Test
    public void plainHttpHostsAndIpsReachTheStandIn() throws Exception {
        HttpURLConnection c = open("http://webapi.community.example:8080/rest_api/api/v1/nothing/here", null, null);
        assertEquals(404, c.getResponseCode());
        c = open("http://203.0.113.10/homeapi/api/Nothing", null, null);
        assertEquals(404, c.getResponseCode());
        assertTrue(new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("stand-in"));
    }

    @Test
    public void httpsLoginGivesTokenOnlyForTheRightPassword() throws Exception {
        String wrong = login("13800138000", "wrong-password");
        assertFalse(wrong, wrong.contains("accesstoken"));
        String right = login("13800138000", "abc123");
        assertTrue(right, right.contains("accesstoken"));
        String token = right.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1");
        String account = body(open("https://api.community-app.example/WlsqResourceApi/authorized_api/v1/account/getAccount",
                "openid=x", token));
        assertTrue(account, account.contains("\"resultCode\":1") && account.contains("\"username\":\"13800138000\""));
    }

    private static String login(String phone, String password) throws Exception {
        String time = body(open("https://api.community-app.example/WlsqResourceApi/api/v1/common/getSystemTimeMM", null, null))
                .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((password + time).getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        return body(open("https://oauth.community-app.example/WlsqWS/oauthAccessToken/authorize",
                "grant_type=password&username=" + phone + "&password=" + URLEncoder.encode(sha1.toString(), "UTF-8"), null));
    }

    private static HttpURLConnection open(String url, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("access_token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

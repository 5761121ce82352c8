/*
 * Sends one POST with the action as a query parameter and the body as UTF-8 JSON, using the same
 * timeout, in milliseconds, for both connecting and reading.
 */
package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the report host and returns the response text, or null when the request
 * fails.
 */
class HttpSender {

    static String post(String url, String body, String action, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + "?action=" + action).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure, and the response body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnect runs on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

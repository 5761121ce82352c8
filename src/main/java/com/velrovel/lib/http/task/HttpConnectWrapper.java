/*
 * Performs HTTP requests in two styles. The HttpURLConnection-based httpPost, httpGet and
 * httpMultiPost keep the open connection in httpConn, so getResponseCode, getContentType,
 * getContentEncoding and getContentLength can read its headers afterwards. The HttpClient-based
 * httpMultiPostEntity overloads build a multipart form and return the response body, or null on
 * any failure. Requests made without an explicit URL go to the static URL set by initURL, which
 * every instance shares. Calls on one instance must not overlap, because each request overwrites
 * httpConn and is.
 */
package com.velrovel.lib.http.task;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import com.velrovel.lib.util.FileUtil;

/**
 * 通过post方式连接HTTP
 */
public class HttpConnectWrapper {

    private static final String TAG = "HttpConnectWrapper";

    /**
     * Static and shared by all instances; it is the target whenever getConnection or
     * getMultiConnection receives no URL, and is null until initURL runs.
     */
    private static String URL;

    /**
     * Set by every HttpURLConnection-based request and read by the header accessors and
     * disconnect; reset to null after a failed request.
     */
    private HttpURLConnection httpConn = null;
    /**
     * Last body stream handed out by getHttpContent; closed and cleared if reading the response
     * fails.
     */
    private InputStream is = null;
    private Context mContext;
    /**
     * Timeouts in milliseconds: 20 s for plain connect and read, 60 s connect and 15 s read for
     * multipart uploads.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 1000 * 20;
    private static final int HTTP_READ_TIMEOUT = 1000 * 20;
    private static final int HTTP_MULTICONNECT_TIMEOUT = 1000 * 60;
    private static final int HTTP_MULTIREAD_TIMEOUT = 1000 * 15;

    public HttpConnectWrapper(Context context) {
        mContext = context;
    }

    /**
     * 主url.
     */
    public static final void initURL(String url) {
        URL = url;
    }

    /**
     * POSTs postdata to URL as a form-encoded body and returns the response stream. On any failure
     * the connection is disconnected and httpConn cleared before the exception is rethrown. A null
     * postdata sends no body.
     */
    public InputStream httpPost(byte[] postdata, Hashtable<String, String> requestProperty) throws Exception {
        httpConn = null;
        try {
            httpConn = getConnection(requestProperty, postdata);
            return getHttpContent(httpConn);
        } catch (Exception e) {
            try {
                if (httpConn != null)
                    httpConn.disconnect();
            } catch (Exception ex) {

            } finally {
                if (httpConn != null)
                    httpConn.disconnect();
                httpConn = null;
            }

            throw e;
        }

    }

    /**
     * Uploads the files to URL with getMultiConnection; postdata is passed along, and the number
     * of files sent is taken from fileNames.length.
     */
    public InputStream httpMultiPost(byte[] postdata, Hashtable<String, String> requestProperty, File[] files, String[] fileNames) throws Exception {
        httpConn = null;
        try {
            httpConn = getMultiConnection(requestProperty, postdata, files, fileNames);
            return getHttpContent(httpConn);
        } catch (Exception e) {
            try {
                if (httpConn != null)
                    httpConn.disconnect();
            } catch (Exception ex) {

            } finally {
                if (httpConn != null)
                    httpConn.disconnect();
                httpConn = null;
            }

            throw e;
        }

    }

    /**
     * Sends every path in filePath as a file part under the same fileKey. requestProperty entries
     * become UTF-8 text form fields, and heads entries become HTTP headers. Any exception is
     * printed and null is returned, so callers must check for null.
     */
    public InputStream httpMultiPostEntity(String postUrl, String fileKey, List<String> filePath, Hashtable<String, String> requestProperty, Hashtable<String, String> heads) {
        InputStream content = null;
        try {
            String url = postUrl;
            System.out.println(url);
            HttpClient httpClient = new DefaultHttpClient();
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            if (requestProperty != null) {
                Enumeration<String> perpertyKeys = requestProperty.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = requestProperty.get(key);
                    entity.addPart(key, new StringBody(value, Charset.forName("utf-8")));
                }
            }
            // An empty or null list produces a form with text fields only.
            if (filePath != null && filePath.size() > 0) {
                for (String path : filePath) {
                    File fileToUpload = new File(path);
                    FileBody fileBody = new FileBody(fileToUpload, "application/octet-stream");
                    entity.addPart(fileKey, fileBody);
                }
            }
            HttpPost httpPost = new HttpPost(url);
            // Unlike getConnection, this overload treats requestProperty as form fields; only
            // heads become request headers.
            if (heads != null) {
                Enumeration<String> perpertyKeys = heads.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = heads.get(key);
                    httpPost.setHeader(key, value);
                }
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity result = response.getEntity();
            content = result.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Pairs fileKey.get(i) with filePath.get(i): keys [a, b] with paths [p1, p2] give parts a=p1
     * and b=p2. A key list shorter than the path list throws IndexOutOfBoundsException, which is
     * caught, and null is returned.
     */
    public InputStream httpMultiPostEntity(String postUrl, List<String> fileKey, List<String> filePath, Hashtable<String, String> requestProperty, Hashtable<String, String> heads) {
        InputStream content = null;
        try {
            String url = postUrl;
            System.out.println(url);
            HttpClient httpClient = new DefaultHttpClient();
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            if (requestProperty != null) {
                Enumeration<String> perpertyKeys = requestProperty.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = requestProperty.get(key);
                    entity.addPart(key, new StringBody(value, Charset.forName("utf-8")));
                }
            }
            if (filePath != null && filePath.size() > 0) {
                for (int i = 0; i < filePath.size(); i++) {
                    File fileToUpload = new File(filePath.get(i));
                    FileBody fileBody = new FileBody(fileToUpload, "application/octet-stream");
                    entity.addPart(fileKey.get(i), fileBody);
                }
            }
            HttpPost httpPost = new HttpPost(url);
            if (heads != null) {
                Enumeration<String> perpertyKeys = heads.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = heads.get(key);
                    httpPost.setHeader(key, value);
                }
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity result = response.getEntity();
            content = result.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Single-file form with no extra headers. The file part is skipped when filePath is null or
     * empty, and any failure returns null.
     */
    public InputStream httpMultiPostEntity(String postUrl, String fileKey, String filePath, Hashtable<String, String> requestProperty) {
        InputStream content = null;
        try {

            HttpClient httpClient = new DefaultHttpClient();
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            if (requestProperty != null) {
                Enumeration<String> perpertyKeys = requestProperty.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = requestProperty.get(key);
                    // Text parts are encoded as UTF-8, as in the overloads above.
                    entity.addPart(key, new StringBody(value, Charset.forName("utf-8")));
                }
            }
            if (filePath != null && !filePath.equals("")) {
                File fileToUpload = new File(filePath);
                FileBody fileBody = new FileBody(fileToUpload, "application/octet-stream");
                entity.addPart(fileKey, fileBody);
            }

            // The URL is used exactly as passed; the static URL plays no part here.
            HttpPost httpPost = new HttpPost(postUrl);
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity result = response.getEntity();
            content = result.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /*
     * Disconnect http connection
     */
    public void disconnect() {
        // Does nothing when no connection is held, for example after a failed request.
        if (httpConn != null) httpConn.disconnect();
    }

    /*
     * Get content type from http header
     */
    public String getContentType() {
        return (httpConn != null) ? httpConn.getContentType() : null;
    }

    /*
     * Get response code from http header
     */

    public int getResponseCode() {
        // Returns -1 both when no connection is held and when reading the status throws
        // IOException.
        int responcecode = -1;
        if (httpConn != null) {
            try {
                responcecode = httpConn.getResponseCode();
            } catch (IOException e) {
                return -1;
            }
        }
        return responcecode;
    }

    /*
     * Get content encoding from http header
     */
    public String getContentEncoding() {
        return (httpConn != null) ? httpConn.getContentEncoding() : null;
    }

    /**
     * Passing url as the varargs argument makes getConnection issue a GET, and the null postdata
     * means no body is written.
     */
    public InputStream httpGet(String url, Hashtable<String, String> requestProperty) throws Exception {
        httpConn = null;
        try {
            httpConn = getConnection(requestProperty, null, url);
            return getHttpContent(httpConn);
        } catch (Exception e) {
            try {
                if (httpConn != null)
                    httpConn.disconnect();
            } catch (Exception ex) {

            } finally {
                if (httpConn != null)
                    httpConn.disconnect();
                httpConn = null;
            }

            throw e;
        }
    }

    /*
     * Get http input stream
     */
    public InputStream getHttpContent(HttpURLConnection httpConn) throws Exception {
        // Only 200 and 302 are accepted. Any other status, such as 404, throws IOException with
        // the message "...response code = 404", and the stream is closed and cleared before the
        // exception is rethrown.
        try {
            int code = httpConn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_MOVED_TEMP) {
                throw new IOException("connecting to the server error occurs,response code = " + code);
            }
            is = httpConn.getInputStream();
        } catch (Exception e) {
            try {
                if (is != null)
                    is.close();
                is = null;
            } catch (Exception e1) {

            }
            throw e;
        }

        return is;
    }

    /**
     * 获取内容长度
     */
    public int getContentLength() {
        // Returns 0 when no connection is held or the header is missing or empty; a non-numeric
        // header makes Integer.parseInt throw NumberFormatException.
        int length = 0;
        if (httpConn != null) {
            String contentLength = httpConn.getHeaderField("Content-Length");
            if (contentLength != null && !"".equals(contentLength)) {
                length = Integer.parseInt(contentLength);
            }
        }
        return length;
    }

    /*
     * Get http connection
     */
    private HttpURLConnection getConnection(Hashtable<String, String> requestProperty, byte[] postdata, String... urls) throws Exception {
        // Whether a URL argument is present decides the method: httpGet passes one and gets a GET,
        // while httpPost passes none and gets a form-encoded POST to URL. The connection is
        // returned open so getHttpContent can read the status.
        HttpURLConnection conn = null;
        OutputStream dos = null;
        String url = URL;
        if (urls != null && urls.length > 0) {
            url = urls[0];
        }
        try {
            if (isWap()) {
                // Routes through the system's default proxy host and port when isWap reports a WAP
                // access point.
                Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
            // Prepare a request object
            if (urls != null && urls.length > 0) {
                conn.setRequestMethod("GET");
            } else {
                // setDoOutput is needed before getOutputStream can accept the request body.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(HTTP_READ_TIMEOUT);
            // Caller properties are applied after the defaults, so a caller's Content-Type
            // replaces the form type.
            if (requestProperty != null) {
                Enumeration<String> perpertyKeys = requestProperty.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = requestProperty.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            if (postdata != null) {
                // Every property must be set before getOutputStream, because once the connection
                // starts, headers can no longer be changed.
                conn.setRequestProperty("Content-Length", Integer.toString(postdata.length));

                dos = conn.getOutputStream();

                dos.write(postdata, 0, postdata.length);
            }
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();
            throw e;
        } finally {
            if (dos != null)
                try {
                    dos.close();
                } catch (IOException e) {
                }
        }

        return conn;
    }

    /**
     * Opens a multipart POST with a fixed boundary and the longer connect timeout, then streams
     * the files through uploadFiles. httpMultiPost passes no URL, so the target is always the
     * static URL. With null files the output is opened but nothing is written.
     */
    private HttpURLConnection getMultiConnection(Hashtable<String, String> requestProperty, byte[] postdata, File[] files, String[] fileNames, String... urls) throws Exception {
        HttpURLConnection conn = null;
        OutputStream dos = null;
        String url = URL;
        if (urls != null && urls.length > 0) {
            url = urls[0];
        }
        try {
            if (isWap()) {
                Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
            // Prepare a request object
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(HTTP_MULTICONNECT_TIMEOUT);
            conn.setReadTimeout(HTTP_MULTIREAD_TIMEOUT);
            conn.setUseCaches(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****134123*****");
            if (requestProperty != null) {
                Enumeration<String> perpertyKeys = requestProperty.keys();
                while (perpertyKeys.hasMoreElements()) {
                    String key = perpertyKeys.nextElement();
                    String value = requestProperty.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            dos = conn.getOutputStream();
            if (files != null) {
                uploadFiles(fileNames, files, conn, dos);
                dos.close();
            }
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();
            throw e;
        } finally {
            if (dos != null)
                try {
                    dos.close();
                } catch (IOException e) {
                }
        }

        return conn;
    }

    /**
     * Copies files[i] into out in 1024-byte chunks for each index below fileNames.length. An
     * IOException on one file is swallowed and the loop moves on to the next, while a files array
     * shorter than fileNames throws ArrayIndexOutOfBoundsException out of the method.
     */
    private void uploadFiles(String[] fileNames, File[] files, HttpURLConnection conn, OutputStream out) throws Exception {
        for (int i = 0; i < fileNames.length; i++) {
            DataInputStream in = null;
            try {
                // 获取2进制输入流
                in = new DataInputStream(new FileInputStream(files[i]));

                byte[] bufferOut = new byte[1024];
                int bytes = 0;
                // 把文件流转化为2进制流
                while ((bytes = in.read(bufferOut)) != -1) {
                    out.write(bufferOut, 0, bytes);
                }

                out.flush();

            } catch (IOException e) {
            } finally {
                // Runs even when opening the file failed, so in may be null here.
                FileUtil.closeStream(in);
            }
        }

        // out is closed here, so nothing more can be written to the request after this returns.
        out.flush();
        out.close();
    }

    /**
     * Reports whether the active network's extra info, lower-cased and cut at its first colon,
     * ends with "wap". It returns false when there is no Context.
     */
    private boolean isWap() {

        if (mContext == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getActiveNetworkInfo returns null when there is no active network; the resulting
            // NullPointerException is caught below and the method falls through to false.
            String extraInfo = connectivityManager.getActiveNetworkInfo().getExtraInfo();

            if (extraInfo != null && extraInfo.trim().length() > 0) {

                extraInfo = extraInfo.toLowerCase();
                int i = extraInfo.indexOf(":");
                // A colon at index 0 or 1 is not cut: "a:wap" is kept whole and still ends with
                // "wap", giving true, while "ab:wap" is cut to "ab", giving false.
                if (i > 1) {
                    extraInfo = extraInfo.substring(0, i);
                }
                if (extraInfo.endsWith("wap")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;

    }


    /**
     * Returns the connection from the last request, or null before any request and after a failed
     * one.
     */
    public HttpURLConnection getHttpConn() {
        return httpConn;
    }

}

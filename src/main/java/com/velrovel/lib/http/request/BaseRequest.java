/*
 * Request base that keeps a URL set through setUrl and returns it from fetchUrl. The boolean
 * constructor passes the network flag up to LibBaseRequest.
 */
package com.velrovel.lib.http.request;

public abstract class BaseRequest extends LibBaseRequest {

    public static final String HOST = "";
    private static final long serialVersionUID = 5561138003630664433L;
    private String url;
    private long timestamp;

    public BaseRequest() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BaseRequest(boolean isRequestNetwork) {
        super(isRequestNetwork);
    }

    @Override
    public String fetchUrl() {
        return url;
    }
}

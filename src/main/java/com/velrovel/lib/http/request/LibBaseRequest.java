/*
 * Base for requests that offers the body in two forms. fetchPost serializes the whole object to
 * JSON with fastjson. fetchPostWithoutJSON builds a URL-encoded name=value&name=value string from
 * the fields the concrete class declares itself. fetchUrl and fetchGet return null unless a
 * subclass overrides them.
 */
package com.velrovel.lib.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;

public abstract class LibBaseRequest implements ILibRequest {
    private static final long serialVersionUID = 5561138003630664433L;

    /**
     * Both flags are transient, which keeps them out of Java serialization; fastjson also skips
     * transient fields by default.
     */
    public transient boolean isRequestNetwork = true;

    public transient boolean isRequestFromCache = false;

    public LibBaseRequest() {
    }

    public LibBaseRequest(boolean isRequestNetwork) {
        this.isRequestNetwork = isRequestNetwork;
    }

    @Override
    public String fetchUrl() {
        return null;
    }

    @Override
    public String fetchPost() {
        String jsonString = JSONObject.toJSONString(this);
        return jsonString;
    }

    @Override
    public String fetchGet() {
        return null;
    }

    /**
     * Only fields declared directly on the runtime class are listed. Because this class is
     * abstract, its own flags never appear, and neither do fields of intermediate classes.
     */
    public String fetchPostWithoutJSON() {

        String post = "";
        try {
            Class cls = Class.forName(this.getClass().getName());
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);

                // Null fields and serialVersionUID are skipped. Each value is encoded as UTF-8, so
                // a field a="x y" is written as "a=x+y&".
                if (f.get(this) != null && !f.getName().equals("serialVersionUID")) {
                    post = post + f.getName() + "=" + URLEncoder.encode(String.valueOf(f.get(this)), "UTF-8");
                    post = post + "&";
                }
            }
            // Encoded values never contain a raw '&', so finding one means at least one pair was
            // added and the last character is the trailing separator. With no pairs, the result
            // stays the empty string.
            if (post.contains("&")) {
                post = post.substring(0, post.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}

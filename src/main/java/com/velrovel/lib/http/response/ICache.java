/*
 * Cache hooks keyed by a request: read a cached string, save one, and name the cache.
 */
package com.velrovel.lib.http.response;

import com.velrovel.lib.http.request.BaseRequest;

public interface ICache {
    public String fetchFromCache(BaseRequest request);

    public void saveToCache(String dbObject, BaseRequest request);

    public String fetchCacheName(BaseRequest request);
}

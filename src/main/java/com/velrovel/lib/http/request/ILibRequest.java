/*
 * Contract for a request to supply its URL, its POST body and its GET string.
 */
package com.velrovel.lib.http.request;

import java.io.Serializable;

public interface ILibRequest extends Serializable {

    public String fetchUrl();

    public String fetchPost();

    public String fetchGet();

}

// Stand-in for xUtils' HttpHandler (HTTP library): the handle of a running download. The app keeps
// none, so it holds nothing.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}

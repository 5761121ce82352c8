// Stand-in for the ConnectTimeoutError of the modified Volley fork the app was built with (stock
// mcxiaoke Volley 1.0.0, which the build uses, has no such class). Stock Volley reports every
// timeout as TimeoutError, so nothing raises this one; the app only compares classes with it.
package com.android.volley;

public class ConnectTimeoutError extends VolleyError {

    public ConnectTimeoutError() {
    }
}

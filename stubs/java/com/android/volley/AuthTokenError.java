// Stand-in for the AuthTokenError of the modified Volley fork the app was built with: the error the
// app's own AuthorPostRequest returns when the sign-in token is refused, next to the stock
// mcxiaoke Volley 1.0.0 classes.
package com.android.volley;

public class AuthTokenError extends VolleyError {

    public AuthTokenError() {
    }
}

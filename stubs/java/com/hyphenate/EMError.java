// Stand-in for Hyphenate's EMError (chat vendor cloud): the disconnect reasons the app handles
// (its MainActivity compares the same numbers).
package com.hyphenate;

public class EMError {

    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}

// Stand-in for Hyphenate's EMCallBack (chat vendor cloud): result of EMClient.login.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

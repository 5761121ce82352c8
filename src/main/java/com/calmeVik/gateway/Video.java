/*
 * Handles any gateway action by logging a fixed error-level message, ignoring the JSON.
 */
package com.calmeVik.gateway;

import android.util.Log;

public class Video implements BaseGateWay{

    @Override
    public void dealAction(String JsonString) {
        Log.e("Video>>>>>","我是Video");
    }
}

/*
 * Runs the cloud login off the main thread and hands its result code back on the main thread
 * through Callback.getResult. doInBackground can first log out, release and re-initialise the
 * XLinkHelper instance, then logs in with the account from SmartConstants.
 */
package com.velrovel.smarthome.utils;

import android.os.AsyncTask;

import com.velrovel.smarthome.common.SmartConstants;
import com.welroLix.util.XLinkHelper;

public class MyAsyncTask extends AsyncTask<Boolean, Integer, Integer> {
    Callback callback;

    public interface Callback {
        public void getResult(Integer code);
    }

    public MyAsyncTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Integer code) {
        this.callback.getResult(code);
        super.onPostExecute(code);
    }

    @Override
    protected Integer doInBackground(Boolean... params) {
        int code;
        LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<","p2pLogin");
        // 为 true 时先登出并重新初始化
        if(params[0]){
            code = XLinkHelper.getIntance().xCloudLogout();
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<","退出登录" + code);
            // The logout code is overwritten here, and the value returned is always the login
            // result.
            code = XLinkHelper.getIntance().unInitXLink();
            LogUtils.e("<<<<<<<<<<<<<<<<<<<<<<<","释放资源" + code);
            XLinkHelper.getIntance().initXLink(SmartConstants.array, SmartConstants.port, SmartConstants.poto);
            LogUtils.e("》》》》》》》》》》》》初始化123","初始化");
        }
        code = XLinkHelper.getIntance().loginXLink(SmartConstants.xloudAccount, SmartConstants.xloudPassword);
        LogUtils.e("》》》》》》》》》》》》LogIn", code + "");
        return code;
    }
}

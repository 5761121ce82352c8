// Stand-in for JPush's InstrumentedActivity (push vendor cloud): an Activity that reports its
// resume and pause to JPushInterface.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
}

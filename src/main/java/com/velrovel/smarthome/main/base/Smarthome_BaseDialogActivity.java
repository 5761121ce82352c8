/*
 * Base for activities shown as centred dialogs, built on Smarthome_BaseActivity's setup, with a
 * fixed window size and no dimming behind.
 */
package com.velrovel.smarthome.main.base;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class Smarthome_BaseDialogActivity extends Smarthome_BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);//点击dialog以外不消失

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度自适应
        // The width is 90% of the display width, truncated: a 1080-pixel screen gives 972.
        // dimAmount 0 leaves the screen behind undimmed.
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.0f;      //设置黑暗度
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.CENTER);//设置居中
    }
}

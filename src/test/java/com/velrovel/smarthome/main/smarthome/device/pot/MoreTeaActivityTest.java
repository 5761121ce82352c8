package com.velrovel.smarthome.main.smarthome.device.pot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velrovel.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 118: the kettle's "more tea" screen switches its four sort pages by the header tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreTeaActivityTest {

    @Test
    public void headerTabOpensItsSortPage() {
        MoreTeaActivity activity = Robolectric.buildActivity(MoreTeaActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);

        activity.findViewById(R.id.ll_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = pager.getChildAt(i).findViewById(R.id.tv_sort);
            shown |= tv != null && "常用茶饮".contentEquals(tv.getText());
        }
        assertEquals(true, shown);
    }
}

/*
 * Builds the kettle's tea screens directly with Robolectric, without the device test base, and
 * drives them by clicks and main-looper idling. The first test checks that the third header tab
 * shows page index 2 and its sort title, and that moving the pager to the last page moves the tab
 * marker. The second checks that delete mode entered on one kettle screen does not carry over to a
 * new one, so a tap there opens the tea detail.
 */
package com.velrovel.smarthome.main.smarthome.device.pot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velrovel.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The kettle's tea grid, and its "more tea" screen switching its four sort pages by the header tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreTeaActivityTest {

    @Test
    public void headerTabOpensItsSortPage() {
        MoreTeaActivity activity = Robolectric.buildActivity(MoreTeaActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);

        // ll_3 is the third tab, so page index 2; idling lets the pager's change and page setup
        // run before the checks.
        activity.findViewById(R.id.ll_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        // The pager keeps several pages as children, so each child is searched for the sort title
        // instead of only the current one.
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = pager.getChildAt(i).findViewById(R.id.tv_sort);
            shown |= tv != null && "常用茶饮".contentEquals(tv.getText());
        }
        assertEquals(true, shown);

        pager.setCurrentItem(3); // where a swipe to the last page ends
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last tab's marker shows after the move; the third's is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_3).getVisibility());
    }

    @Test
    public void reopenedKettleOpensATeaInsteadOfDeletingIt() {
        TeaPotActivity first = Robolectric.buildActivity(TeaPotActivity.class).setup().get();
        GridView grid = first.findViewById(R.id.gv_data);
        // A long press at position 1 puts this first screen's grid into delete mode before the
        // screen is finished.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1); // delete mode
        first.finish();

        TeaPotActivity again = Robolectric.buildActivity(TeaPotActivity.class).setup().get();
        GridView teas = again.findViewById(R.id.gv_data);
        // On the new screen the same position gets a plain tap; the grid still holds 4 teas and a
        // detail screen starts, so no delete happened.
        teas.performItemClick(null, 1, 1);
        assertEquals(4, teas.getAdapter().getCount());
        assertEquals(TeaDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}

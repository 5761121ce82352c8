/*
 * Feeds plate texts to a PlateNumberView built without a layout and reads getTest(), which returns
 * the upper-cased plate when the plate is valid and the literal text "error" otherwise. The
 * required length depends on the new-energy state set through isNewEnergy.
 */
package com.velrovel.community.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * Adding a car sends the plate only when getTest() accepts it (7 characters, 8 for new energy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlateNumberViewTest {

    @Test
    public void acceptsOnlyWellFormedPlates() {
        // A null attribute set is passed because the view is built in code, outside any layout.
        PlateNumberView view = new PlateNumberView(RuntimeEnvironment.getApplication(), null);
        view.switchKeyboard(2, "粤b12345");
        // The lower-case b comes back upper-cased.
        assertEquals("粤B12345", view.getTest());
        view.switchKeyboard(2, "粤B1234");
        // Six characters after the province are one short of a standard plate.
        assertEquals("error", view.getTest());
        view.switchKeyboard(2, "AB12345");
        // The same length fails when the first character is a Latin letter and not a province
        // character.
        assertEquals("error", view.getTest());

        // VISIBLE switches the view into new-energy mode, where the eight-character plate below is
        // accepted.
        view.isNewEnergy(View.VISIBLE);
        view.switchKeyboard(2, "粤BD12345");
        assertEquals("粤BD12345", view.getTest());
        view.isNewEnergy(View.GONE);
        // Going back to GONE re-checks the same eight-character text against the standard length,
        // and it is rejected.
        assertEquals("error", view.getTest());
    }
}

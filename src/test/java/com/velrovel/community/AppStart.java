package com.velrovel.community;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -B -q test -Dtest=AppStart`. Launches the manifest's launcher with the real application
 * and the stand-in backend, follows the hand-over (advert or not) to MainActivity, prints each screen
 * it reaches and then each of the five tabs.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity a = launch();
        print(a);
        while (!a.getClass().getSimpleName().equals("MainActivity")) {
            a = start(nextStarted());
            print(a);
        }
        for (int i = 0; i < 5; i++) {
            tapTab(a, i);
            System.out.println("-- tab " + i);
            print(a);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.cancel_btn) != null) tap(d.findViewById(R.id.cancel_btn));
        }
    }
}

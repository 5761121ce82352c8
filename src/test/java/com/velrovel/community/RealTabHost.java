package com.velrovel.community;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code (Robolectric's default shadow keeps tab indicators out of the TabWidget,
 * so MainActivity's tab set-up fails); named in robolectric.properties so that every test shares one sandbox.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec as Android has it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

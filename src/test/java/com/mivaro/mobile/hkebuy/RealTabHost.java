package com.mivaro.mobile.hkebuy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and TabSpec run (robolectric.properties names these shadows):
 * Robolectric's stand-in of them puts the tab indicators over the whole host instead of into its
 * TabWidget, so the tab bar of the app's tab host would stay empty.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

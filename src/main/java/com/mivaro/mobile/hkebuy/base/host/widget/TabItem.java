package com.mivaro.mobile.hkebuy.base.host.widget;

import android.os.Bundle;
import android.widget.TabHost;

/**
 * One bottom tab: its spec (tag and indicator), the fragment class it shows and the fragment's
 * arguments.
 */
public class TabItem {

    private final TabHost.TabSpec tabSpec;
    private final Class<?> fragmentClass;
    private final Bundle args;

    public TabItem(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        this.tabSpec = tabSpec;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public TabHost.TabSpec getTabSpec() {
        return tabSpec;
    }

    public String getTag() {
        return tabSpec.getTag();
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }
}

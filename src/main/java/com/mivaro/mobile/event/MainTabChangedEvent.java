/*
 * Event carrying a main tab index as a public field.
 */
package com.mivaro.mobile.event;

public class MainTabChangedEvent extends SuningEvent{
    public int tabIndex;

    public MainTabChangedEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}

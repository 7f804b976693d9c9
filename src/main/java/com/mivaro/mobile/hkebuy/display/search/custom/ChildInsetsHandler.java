package com.mivaro.mobile.hkebuy.display.search.custom;

/**
 * Provide a way for a custom view to get a callback when the window insets have been set by the
 * system.
 */
interface ChildInsetsHandler {
    /**
     * windowInsets holds a WindowInsets; drawUnderStatusBar is true when the top inset is
     * positive.
     */
    void setChildInsets(Object windowInsets, boolean drawUnderStatusBar);
}

package com.mivaro.mobile.hkebuy.base.host.widget;

import com.mivaro.mobile.hkebuy.BaseFragment;

/**
 * The fragment of a bottom tab of SuningTabActivity. SuningTabHost calls onShow when the tab is
 * selected and onHide when another tab is.
 */
public class SuningTabFrament extends BaseFragment {

    private boolean pageShown;

    /** Called when the tab that is already shown is selected again. */
    public void refreshTab() {
    }

    /** Returns true when the fragment has handled the back key itself. */
    public boolean goBackIfPossible() {
        return false;
    }

    /** The fragment's own back button: back within the fragment, else the activity's back. */
    public void handleBackClick() {
        if (!goBackIfPossible()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onShow() {
        pageShown = true;
        super.onShow();
    }

    @Override
    public void onHide() {
        pageShown = false;
        super.onHide();
        onHideCleanup();
    }

    /** True from onShow until the next onHide. */
    public boolean isPageShown() {
        return pageShown;
    }

    /** A hook for a tab fragment whose visibility changed; the tab host does not call it. */
    public void onFragmentVisible(boolean visible) {
    }

    /** Called after the fragment's tab has been left. */
    public void onHideCleanup() {
    }
}

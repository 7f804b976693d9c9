package com.mivaro.mobile.hkebuy.base.host.widget;

import com.mivaro.mobile.hkebuy.BaseFragment;

/**
 * The fragment of a bottom tab of SuningTabActivity.
 */
public class SuningTabFrament extends BaseFragment {

    /** Called when the tab that is already shown is selected again. */
    public void refreshTab() {
    }

    /** Returns true when the fragment has handled the back key itself. */
    public boolean handleBackPressed() {
        return false;
    }
}

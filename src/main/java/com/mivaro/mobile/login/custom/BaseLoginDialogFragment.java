/*
 * Base for login dialogs, each of which must supply its title.
 */
package com.mivaro.mobile.login.custom;

import android.app.DialogFragment;

public abstract class BaseLoginDialogFragment extends DialogFragment {
    public abstract String getDialogTitle();
}

package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's dialog fragments: each names itself, and that name is the tag under which it
 * is shown.
 */
public abstract class SuningDialogFragment extends DialogFragment {

    public abstract String getName();
}

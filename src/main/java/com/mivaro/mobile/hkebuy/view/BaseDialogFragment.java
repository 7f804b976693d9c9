package com.mivaro.mobile.hkebuy.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's dialogs: shown by SuningActivity.showDialog under getFragmentTag(). A dialog that
 * gives a layout (getLayoutResId) is laid out with it, placed by getGravity and getContentSize and
 * animated with getWindowAnimation.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** The size of the screen, read when the dialog is attached. */
    protected Point screenSize = new Point();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    /** Shows the dialog unless the manager has already saved its state. */
    public void showIfNotSaved(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    /** The tag the dialog is shown under. */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /** The dialog's layout, 0 when the dialog builds its own view. */
    protected int getLayoutResId() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /** The window animation style, 0 for none. */
    protected int getWindowAnimation() {
        return android.R.style.Animation_InputMethod;
    }

    /** Width and height of the dialog window: the screen's width and the content's height. */
    protected int[] getContentSize() {
        return new int[]{getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResId() != 0) {
            return inflater.inflate(getLayoutResId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (getLayoutResId() == 0 || dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        int[] size = getContentSize();
        params.width = size[0];
        params.height = size[1];
        params.gravity = getGravity();
        params.windowAnimations = getWindowAnimation();
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (getLayoutResId() != 0) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }
}

/*
 * Wraps a single LoadingDialog fragment that is reused for every show and hide. A showing flag on
 * the dialog stops the same fragment from being added twice or dismissed twice. show() sets the
 * flag; hide() and the cancelable back press clear it.
 */
package com.mivaro.mobile.hkebuy.view.loading;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;

/**
 * Shows and hides one loading dialog (a spinner). Backing out of it while it is cancelable hides it
 * and tells the back listener.
 */
public class LoadingController {

    private final LoadingDialog loadingDialog = new LoadingDialog();

    public LoadingController() {
        // The dialog keeps its controller so that a back press goes through hide() and clears the
        // flag.
        loadingDialog.controller = this;
    }

    public void setBackListener(LoadingBackListener listener) {
        loadingDialog.backListener = listener;
    }

    public BaseDialogFragment getLoadingDialog() {
        return loadingDialog;
    }

    public void show(FragmentManager manager) {
        // A second show() while the flag is set does nothing.
        if (!loadingDialog.showing) {
            loadingDialog.showing = true;
            loadingDialog.show(manager, loadingDialog.getFragmentTag());
        }
    }

    public void hide() {
        if (loadingDialog.showing) {
            loadingDialog.showing = false;
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public static class LoadingDialog extends BaseDialogFragment {
        private LoadingController controller;
        private LoadingBackListener backListener;
        private boolean showing;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(getActivity());
            layout.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return layout;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Touches outside never close the loading dialog; only the back key can, and only
            // while the dialog is cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    // Because only key up acts, one back press, which sends a down and an up,
                    // hides the dialog once.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isCancelable()) {
                        if (controller != null) {
                            controller.hide();
                        }
                        if (backListener != null) {
                            backListener.onBackPressed();
                        }
                        return true;
                    }
                    // Every other back event is consumed, including key down and any back press
                    // while not cancelable; other keys pass on.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            return dialog;
        }
    }
}

package com.mivaro.mobile.login.custom;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

/**
 * Loading view of the login screens: a spinner in a dialog. While it is cancelable the back key
 * closes it and is handed to the OnBackPressedListener; otherwise the back key is swallowed.
 */
public class LoadingDialog extends BaseLoginDialogFragment {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private OnBackPressedListener onBackPressedListener;

    @Override
    public String getDialogTitle() {
        return "LoadingDialog";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && isCancelable()) {
                    dismissAllowingStateLoss();
                    if (onBackPressedListener != null) {
                        onBackPressedListener.onBackPressed();
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    /**
     * Keeps one loading dialog per screen: show and dismiss may be called any number of times.
     */
    public static class LoadingDialogBuilder {
        private final LoadingDialog dialog = new LoadingDialog();

        public LoadingDialog getDialog() {
            return dialog;
        }

        public void setOnBackPressedListener(OnBackPressedListener listener) {
            dialog.onBackPressedListener = listener;
        }

        public void show(FragmentManager fragmentManager) {
            fragmentManager.executePendingTransactions();
            if (dialog.isAdded()) {
                return;
            }
            dialog.show(fragmentManager, dialog.getDialogTitle());
            fragmentManager.executePendingTransactions();
        }

        public void dismiss() {
            if (dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}

/*
 * Builder collects texts, colour resources, listeners and cancelability, and create() hands the
 * Builder object to a MessageDialog, which reads it in onCreateDialog to build an AlertDialog. The
 * buttons are added without listeners and are bound only once the dialog shows, when the
 * AlertDialog's buttons exist. Binding replaces their click handling with the fragment's own
 * dismiss-then-notify step.
 */
package com.mivaro.mobile.login.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Two-button message dialog of the login screens. The left button is the negative one, the right
 * the positive one; each closes the dialog before its listener runs. A button colour resource of
 * 0 keeps the default look.
 */
public class DialogBuilder {

    public static class Builder {
        private CharSequence title;
        private CharSequence message;
        private CharSequence leftText;
        private int leftColorRes;
        private View.OnClickListener leftListener;
        private CharSequence rightText;
        private int rightColorRes;
        private View.OnClickListener rightListener;
        private boolean cancelable = true;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Delegates with colour 0; calling either overload again replaces text, colour and
         * listener together.
         */
        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            return setLeftButton(text, 0, listener);
        }

        public Builder setLeftButton(CharSequence text, int colorRes, View.OnClickListener listener) {
            this.leftText = text;
            this.leftColorRes = colorRes;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            return setRightButton(text, 0, listener);
        }

        public Builder setRightButton(CharSequence text, int colorRes, View.OnClickListener listener) {
            this.rightText = text;
            this.rightColorRes = colorRes;
            this.rightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BaseLoginDialogFragment create() {
            MessageDialog dialog = new MessageDialog();
            // The dialog reads this Builder only when its dialog is created, so setter calls made
            // before then still take effect; the reference is not saved with the fragment's state.
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public static class MessageDialog extends BaseLoginDialogFragment {
        private Builder builder;

        @Override
        public String getDialogTitle() {
            return "DialogBuilder";
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (builder == null) {
                // recreated by the system without its builder: nothing to show, so it closes
                builder = new Builder();
                dismissAllowingStateLoss();
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(builder.title);
            alert.setMessage(builder.message);
            // Null or empty text adds no button on that side.
            if (builder.leftText != null && builder.leftText.length() > 0) {
                // The listener is null here; bind sets the click handling once the dialog shows.
                alert.setNegativeButton(builder.leftText, null);
            }
            if (builder.rightText != null && builder.rightText.length() > 0) {
                alert.setPositiveButton(builder.rightText, null);
            }
            final AlertDialog dialog = alert.create();
            // An AlertDialog's buttons are reachable through getButton only after the dialog is
            // shown, so colouring and listeners are applied in onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.leftColorRes, builder.leftListener);
                    bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.rightColorRes, builder.rightListener);
                }
            });
            return dialog;
        }

        private void bind(Button button, int colorRes, final View.OnClickListener listener) {
            if (button == null) {
                return;
            }
            if (colorRes != 0) {
                int color = getResources().getColor(colorRes);
                button.setBackgroundColor(color);
                // dark text on a light button, white text on a dark one
                boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 150000;
                // The weights sum to 1000, so the score runs from 0 to 255000 and the cut sits
                // near 150 per channel. For example, #FF6600 scores 76245 + 59874 + 0 = 136119,
                // below the cut, so it gets white text. #CCCCCC scores 204000 and gets black.
                button.setTextColor(light ? Color.BLACK : Color.WHITE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing with state loss allowed lets a click close the dialog even after
                    // the activity has saved its state; the listener then gets the clicked button.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}

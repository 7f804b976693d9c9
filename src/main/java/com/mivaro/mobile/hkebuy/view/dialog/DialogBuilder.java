/*
 * Collects a dialog's title, message, buttons and cancelability in a builder, then create() hands
 * the builder itself to a MessageDialog, which reads its fields when it builds its view. The
 * builder is passed by reference, so setter calls made after create() but before the view is built
 * still show.
 */
package com.mivaro.mobile.hkebuy.view.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;

/**
 * Builds a dialog of a title, a message and up to two buttons (left and right). A button closes
 * the dialog, then calls its listener, if any.
 */
public class DialogBuilder {

    private CharSequence title;
    private CharSequence message;
    private CharSequence leftText;
    private CharSequence rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setLeftButton(CharSequence text, View.OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
        return this;
    }

    public DialogBuilder setRightButton(CharSequence text, View.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BaseDialogFragment create() {
        MessageDialog dialog = new MessageDialog();
        dialog.builder = this;
        dialog.setCancelable(cancelable);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0); // the window's empty title bar is a dark band
        return dialog;
    }

    public static class MessageDialog extends BaseDialogFragment {
        /**
         * Only create() sets this, and it is not kept in the fragment's arguments, so a dialog the
         * system recreates has it null.
         */
        private DialogBuilder builder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getLayoutResId stays 0 here, so BaseDialogFragment's onStart leaves the window's
            // size, gravity and animation at their defaults.
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, e.g. 32 px at density 2.0.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(Color.WHITE); // the activity's dark text, not the dialog window's dark ground
            // With no builder there is nothing to show, so the recreated dialog closes itself and
            // returns an empty layout.
            if (builder == null) {
                dismissAllowingStateLoss();
                return layout;
            }
            if (!TextUtils.isEmpty(builder.title)) {
                TextView titleView = new TextView(getActivity());
                titleView.setText(builder.title);
                titleView.setTextSize(18);
                layout.addView(titleView);
            }
            if (!TextUtils.isEmpty(builder.message)) {
                TextView messageView = new TextView(getActivity());
                messageView.setText(builder.message);
                layout.addView(messageView);
            }
            // The button row is added even when both button texts are empty, and it then stays
            // empty.
            LinearLayout buttons = new LinearLayout(getActivity());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, builder.leftText, builder.leftListener);
            addButton(buttons, builder.rightText, builder.rightListener);
            layout.addView(buttons);
            return layout;
        }

        /**
         * Null or empty text adds no button, so a side left unset leaves the other button alone in
         * the row.
         */
        private void addButton(LinearLayout buttons, CharSequence text, final View.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(getActivity());
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs, and the listener gets the
                    // clicked button as its view.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: two buttons take half each, and a
            // single button takes the whole row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

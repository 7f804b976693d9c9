/*
 * A message dialog with one or two buttons, styled with the customdialog theme and sized to 88% of
 * the display width. Either button closes it and tells the optional listener which one was
 * pressed: true for the left, false for the right. If no right-button text is given, the right
 * button is hidden and the left one is recoloured, turning the dialog into a single-button notice.
 * Any view setup runs in onCreate from the fields set by the constructors.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

/**
 * Confirm dialog. - 确认对话框
 */

public class ConfirmDialog extends Dialog {

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private ConfirmDialogListener listener;

    public interface ConfirmDialogListener {

        /**
         * isLast is true for the left button and false for the right one.
         */
        void onConfirm(boolean isLast);
    }

    /**
     * This constructor sets neither a listener nor right-button text, so the dialog has a single
     * button whose click only dismisses it.
     */
    public ConfirmDialog(Context context, String title, String message, String leftText, boolean cancelable) {
        super(context, R.style.customdialog);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_custom);
        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The int cast truncates. For example, a 1080 px display gives 1080 * 0.88 = 950.4, so
            // the width is 950 px.
            lp.width = (int) (display.getWidth() * 0.88);
            getWindow().setAttributes(lp);
        }
        setupViews();
    }

    private void dismissIfShowing() {
        // Dismissal is guarded so it runs only while the dialog is on screen.
        if (isShowing()) {
            dismiss();
        }
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) findViewById(R.id.tv_vat_prompt1);
        TextView left = (TextView) findViewById(R.id.btn_dialog_left);
        left.setOnClickListener(clickListener);
        TextView right = (TextView) findViewById(R.id.btn_dialog_right);
        right.setOnClickListener(clickListener);
        // An empty title hides both the title text and its divider line.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            // The message goes through PriceFormatter rather than a plain setText. An empty
            // message leaves whatever text the layout defines.
            PriceFormatter.setFormattedText(tvMessage, message);
        }
        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
        }
        // Without right-button text the right button is hidden, which is the single-button case.
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        } else {
            left.setTextColor(getContext().getResources().getColor(R.color.cart1_text_ff6600));
            right.setVisibility(View.GONE);
        }
    }

    public ConfirmDialog(Context context, String title, String message, String leftText, ConfirmDialogListener listener,
            boolean cancelable) {
        this(context, title, message, leftText, cancelable);
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText,
            ConfirmDialogListener listener, boolean cancelable) {
        this(context, title, message, leftText, cancelable);
        this.rightText = rightText;
        this.listener = listener;
    }

    /**
     * This is initialised as part of construction, so it already exists when onCreate attaches it
     * to both buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_dialog_left) {
                // Dismissal comes before the callback, so the dialog is already closing when the
                // listener runs.
                dismissIfShowing();
                if (listener != null) {
                    listener.onConfirm(true);
                }
            } else if (view.getId() == R.id.btn_dialog_right) {
                dismissIfShowing();
                if (listener != null) {
                    listener.onConfirm(false);
                }
            }
        }
    };
}

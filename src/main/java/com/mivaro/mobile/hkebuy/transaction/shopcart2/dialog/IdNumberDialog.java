/*
 * A dialog that collects a name and an ID number, checks each with PriceFormatter's validators,
 * then passes both to the callback and closes. The ID field holds at most 18 characters, and every
 * non-digit typed or pasted into it is turned into "X". Each time the dialog is shown, a
 * touch-blocking loading overlay sized to the window is attached or resized, and both inputs are
 * cleared. The dialog is 88% of the display width and uses the customdialog theme.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

/**
 * Id number dialog. - 身份证输入对话框
 */

public class IdNumberDialog extends Dialog {

    private EditText nameInput;
    private EditText idInput;

    private View loadingView;

    private IdNumberListener callback;

    public interface IdNumberListener {
        void onSubmit(String name, String id);
    }

    public IdNumberDialog(Context context, IdNumberListener callback) {
        super(context, R.style.customdialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_idnumber);

        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.88);
            getWindow().setAttributes(lp);
        }

        bindViews();
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.et_pay_name);
        idInput = (EditText) findViewById(R.id.et_pay_id_number);
        findViewById(R.id.btn_vd_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_vd_confirm).setOnClickListener(clickListener);
        setOnShowListener(showListener);

        // The overlay is inflated with no parent and added to the window only when the dialog is
        // shown. Returning true from its touch listener consumes every touch, so the inputs
        // underneath cannot be used while it is visible.
        loadingView = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingView.setVisibility(View.GONE);

        // Filters run in array order: non-digits are first converted to "X", then the result is
        // cut to 18 characters. For example, pasting "12a4" inserts "12X4".
        idInput.setFilters(new InputFilter[] { digitFilter, new InputFilter.LengthFilter(18) });
    }

    private void submit() {
        if (!PriceFormatter.isValidName(nameInput.getText().toString())) {
            ToastUtil.showToast(R.string.act_cart2_illegal_name);
            return;
        }
        // Lowercase x is upper-cased before validation, so "123x" is checked and submitted as
        // "123X".
        String id = idInput.getText().toString().replaceAll("x", "X");
        if (!PriceFormatter.isValidIdNumber(id)) {
            ToastUtil.showToast(R.string.act_cart2_illegal_name);
            return;
        }

        // With no callback, valid input does not dismiss the dialog.
        if (callback != null) {
            callback.onSubmit(nameInput.getText().toString(), id);
            dismiss();
        }
    }

    private void clearInputs() {
        nameInput.setText("");
        idInput.setText("");
    }

    private InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null leaves the input as it is, which happens when every character is a
            // digit. At the first non-digit, the whole source range is rebuilt with each non-digit
            // replaced by "X".
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    char[] v = new char[end - start];
                    TextUtils.getChars(source, start, end, v, 0);
                    String s = new String(v).replaceAll("[^\\d]", "X");
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(s);
                        // For styled input, spans are copied onto the rewritten text so its
                        // formatting survives.
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                        return sp;
                    } else {
                        return s;
                    }
                }
            }
            return null;
        }
    };

    private OnShowListener showListener = new OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            if (getWindow() != null) {
                View decorView = getWindow().getDecorView();
                // On the first show the overlay is added to the window. Later shows only update
                // its size when the decor view's size has changed.
                if (loadingView.getParent() == null) {
                    addContentView(loadingView, new ViewGroup.LayoutParams(decorView.getWidth(), decorView.getHeight()));
                } else {
                    ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
                    if (lp.width != decorView.getWidth() || lp.height != decorView.getHeight()) {
                        lp.width = decorView.getWidth();
                        lp.height = decorView.getHeight();
                    }
                }
            }

            // Clearing on every show means a reopened dialog always starts empty.
            clearInputs();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_vd_cancel:
                dismiss();
                break;

            case R.id.btn_vd_confirm:
                submit();
                break;
            }
        }
    };
}

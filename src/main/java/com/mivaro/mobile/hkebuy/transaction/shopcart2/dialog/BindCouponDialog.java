/*
 * A dialog fragment that asks for a coupon code and accepts it only if the code is non-empty and
 * made of ASCII letters and digits. A valid code goes to the listener, and the dialog stays open.
 * The listener then decides whether to dismiss it or to call showMessage with an error. Instances
 * are made through the nested builder, which attaches an empty arguments bundle and the listener.
 * The builder's show method first checks that there is a fragment manager. Cancel tells the
 * listener and then closes the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;

import java.util.regex.Pattern;

/**
 * Bind coupon dialog. - 绑定优惠券弹框
 */

public class BindCouponDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView messageView;
    private EditText codeInput;
    private BindCouponListener listener;

    /**
     * Returns true when any character falls outside A-Z, a-z and 0-9. The "+" also rejects the
     * empty string. For example, "AB12" passes and "AB-12" fails. The pattern is compiled again on
     * each call.
     */
    private boolean isInvalidCode(String code) {
        return !Pattern.compile("^[A-Za-z0-9]+$").matcher(code).matches();
    }

    public void setListener(BindCouponListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_dialog_left:
            listener.cancel();
            dismiss();
            break;

        case R.id.btn_dialog_right:
            String code = codeInput.getText().toString();
            // Empty and malformed codes both show the same hint text in the message view.
            if (!TextUtils.isEmpty(code) && !isInvalidCode(code)) {
                // The dialog is not dismissed here. The listener receives this instance so it can
                // close it or report a server-side error through showMessage.
                listener.onConfirm(this, code);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(getString(R.string.act_cart2_bind_coupon_empty_hint));
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dialog_cart2_bind_coupon, container, false);

        TextView cancelBtn = (TextView) content.findViewById(R.id.btn_dialog_left);
        TextView confirmBtn = (TextView) content.findViewById(R.id.btn_dialog_right);
        messageView = (TextView) content.findViewById(R.id.tv_msg);
        // INVISIBLE rather than GONE keeps the message's space reserved, so showing it later does
        // not shift the buttons.
        messageView.setVisibility(View.INVISIBLE);
        codeInput = (EditText) content.findViewById(R.id.et_pwd);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Asks the soft keyboard to show for the code field. The next lines then drop focus from
        // it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeInput, 0);

        codeInput.clearFocus();
        codeInput.invalidate();

        return content;
    }

    @Override
    public void onStart() {
        // Window attributes are changed before super.onStart, which is where the dialog is
        // actually shown.
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Integer arithmetic gives five sixths of the screen width. For example, a 1080 px
            // screen gives 5 * 1080 / 6 = 900 px.
            params.width = 5 * metrics.widthPixels / 6;
        }
        super.onStart();
    }

    /**
     * Null or empty messages are ignored, leaving any earlier text. This must run after
     * onCreateView has assigned messageView.
     */
    public void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    @Override
    public String getFragmentTag() {
        return "BindCouponDialog";
    }

    public static class BindCouponDialogBuilder {

        private Bundle arguments;
        private BindCouponListener listener;

        public BindCouponDialogBuilder() {
            // The bundle stays empty. The builder's only real input is the listener.
            arguments = new Bundle();
        }

        public BindCouponDialogBuilder setListener(BindCouponListener listener) {
            this.listener = listener;
            return this;
        }

        public BindCouponDialog build() {
            BindCouponDialog dialog = new BindCouponDialog();
            dialog.setArguments(arguments);
            dialog.setListener(listener);
            return dialog;
        }

        public void show(FragmentManager fm) {
            // With no fragment manager, it logs an error and shows nothing.
            if (fm == null) {
                SuningLog.e("BindCouponDialog", "show error : fragment manager is null.");
                return;
            }
            // Each show call builds a fresh dialog instance and registers it under the tag from
            // getFragmentTag.
            BindCouponDialog dialog = build();
            SuningLog.d("BindCouponDialog", "show custom dialog.");
            dialog.show(fm, dialog.getFragmentTag());
        }
    }

    public interface BindCouponListener {

        void cancel();

        void onConfirm(BindCouponDialog dialog, String code);
    }
}

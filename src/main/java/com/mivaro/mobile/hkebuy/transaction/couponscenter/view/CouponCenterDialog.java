/*
 * Shows a non-cancelable confirm dialog with a message and two buttons. onCreate picks a frameless
 * style, and onCreateView inflates the layout once and keeps it. onViewCreated fills in the text
 * and wires both buttons, and onStart sizes the window before the base class shows it. Each button
 * calls its optional listener and then dismisses the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

public class CouponCenterDialog extends SuningDialogFragment implements View.OnClickListener {

    private View rootView;
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    /**
     * Requires arguments to be set, because getString is called on them directly. A missing or
     * empty "content" value falls back to the app name string.
     */
    private void initViews() {
        if (rootView == null) return;

        // Back presses and outside taps do not dismiss it, so it closes through the button
        // handlers.
        setCancelable(false);

        String content = getArguments().getString("content");
        if (content == null || content.isEmpty()) {
            content = getResources().getString(R.string.app_name);
        }
        TextView contentView = rootView.findViewById(R.id.tv_cdialog_content);
        Button cancel = rootView.findViewById(R.id.btn_cdialog_left);
        Button confirm = rootView.findViewById(R.id.btn_cdialog_right);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cdialog_left:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                // The listener runs before dismissal. dismissAllowingStateLoss avoids an exception
                // if the host state has already been saved.
                dismissAllowingStateLoss();
                break;

            case R.id.btn_cdialog_right:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached view instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coupon_center_custom_dialog, container, false);
        }
        return rootView;
    }

    @Override
    public String getName() {
        return "CustomCouponCenterDialog";
    }

    @Override
    public void onStart() {
        // Width is 80% of the display width, so 1080 px becomes 864, and height wraps the content.
        // These are set before super.onStart so they are in place when the dialog appears.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager wm = window.getWindowManager();
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            window.getAttributes().width = (int) (size.x * 0.8f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * Logs and returns when the manager is null; otherwise shows the dialog under the tag from
     * getName.
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            SuningLog.e("CustomCouponCenterDialog", "show error : fragment manager is null.");
            return;
        }

        this.show(fragmentManager, getName());
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

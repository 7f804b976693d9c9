/*
 * Wraps a BottomPopupDialog that holds a slider check panel at three quarters of the screen
 * height. The constructor builds the panel once. show sets the message, resets the slider and
 * shows the dialog if it is hidden. A finished drag passes the slider's answer, along with the
 * isTuanDetail flag fixed at construction, to the VerifyCallback. The close icon dismisses the
 * dialog, and setErrorImage swaps the error icon.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

/**
 * 商详滑块验证码弹窗
 */
public class VerificationCodeDialog {
    /**
     * 滑块view
     */
    private final SlidingButtonLayout slidingLayout;
    /**
     * 错误提示 图片
     */
    private final ImageView errorImage;
    /**
     * 错误提示 文字
     */
    private final TextView errorText;
    /**
     * 回调
     */
    private final VerifyCallback callback;

    /**
     * Callers can reach the wrapped dialog through this field, for example to check isShowing or
     * to dismiss it.
     */
    public final BottomPopupDialog dialog;


    public VerificationCodeDialog(SuningActivity activity,
                                  VerifyCallback callback, final boolean isTuanDetail) {
        dialog = new BottomPopupDialog(activity);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_bar_verification_code_layout, null);
        this.callback = callback;
        errorText = (TextView) view.findViewById(R.id.tv_hua_error_text);
        errorImage = (ImageView) view.findViewById(R.id.iv_hua_error_image);
        ImageView close = (ImageView) view.findViewById(R.id.iv_dialog_hua_shadow);
        // 滑块
        slidingLayout = (SlidingButtonLayout) view.findViewById(R.id.sliding_layout);
        // 点击关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        /**
         * 滑动结束后回调
         */
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {

            @Override
            public void onFinshDragDone(String answer) {
                // A completed drag does nothing when the callback is null. The dialog stays open
                // either way, so the caller decides whether to dismiss it or call show again with
                // a new message.
                if (VerificationCodeDialog.this.callback != null) {
                    VerificationCodeDialog.this.callback.onSlideDone(answer, isTuanDetail);
                }
            }
        });

        // Example: a screen height of 2000 gives a 1500 panel.
        dialog.setContent(view, activity.getScreenHeight() * 3 / 4);
    }

    /**
     * 设置提示文字
     */
    private void setErrorText(String content) {
        errorText.setText(content);
    }

    /**
     * 供外部调用 展示
     */
    public void show(String errorMessage) {
        // Calling show while the dialog is already visible still updates the message and resets
        // the slider, so a failed check can be retried in place.
        setErrorText(errorMessage);
        // 重置滑块
        resetSlider();
        Dialog dialog = this.dialog;
        if (dialog != null && !dialog.isShowing()) {
            this.dialog.show();
        }
    }

    /**
     * 重置滑块
     */
    private void resetSlider() {
        if (slidingLayout != null) {
            slidingLayout.refreshToInitStatus();
        }
    }

    /**
     * 消失掉这个dialog
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public interface VerifyCallback {
        void onSlideDone(String answer, boolean isTuanDetail);
    }

    /**
     * Takes a drawable resource id. show does not reset it, so the image stays across later shows.
     */
    public void setErrorImage(int resId) {
        errorImage.setImageResource(resId);
    }
}

/*
 * A confirm-style dialog with a message area and two text buttons. The constructor inflates the
 * layout and fixes the message area sizes. setupContent then fills in the texts, wraps each
 * listener so the dialog dismisses after it runs, and sizes the window to 80% of the screen width.
 * Touching outside the dialog does not cancel it.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;

public class DoubleButtonDialog extends Dialog {
    private SuningActivity activity;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    public DoubleButtonDialog(SuningActivity context, String msg, String txtLeft,
                              String txtRight, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, R.style.pingo_customdialog);
        this.activity = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.item_public_dialog_double, null);
        messageView = (TextView) dialogView.findViewById(R.id.dialog_double_textview_msg);
        ScrollView scrollView = (ScrollView) dialogView.findViewById(R.id.dialog_double_scrollview);
        // Sizes are converted from dp: the whole view gets a 120 dp minimum height, and the scroll
        // area and the message each get a fixed 75 dp height.
        dialogView.setMinimumHeight(EvaluateHelper.dpToPx(context, 120.0F));
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                EvaluateHelper.dpToPx(context, 75.0F)));
        messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                EvaluateHelper.dpToPx(context, 75.0F)));
        // messageView must be looked up before this call because setupContent sets its text.
        setupContent(dialogView, msg, txtLeft , txtRight, leftListener, rightListener);
    }

    /**
     * 弹框赋值
     */
    private void setupContent(View dialogView, String msg, String txtLeft, String txtRight,
                              final View.OnClickListener leftListener,
                              final View.OnClickListener rightListener) {

        leftButton = (TextView) dialogView.findViewById(R.id.dialog_double_left_textview_click);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_double_right_textview_click);
        messageView.setText(msg);
        leftButton.setText(txtLeft);
        rightButton.setText(txtRight);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs first, then the dialog dismisses; a null listener
                // only dismisses.
                if (null != leftListener) {
                    leftListener.onClick(view);
                }
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != rightListener) {
                    rightListener.onClick(v);
                }
                dismiss();
            }
        });

        setContentView(dialogView);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is getScreenWidth() times 0.8, truncated, so a 1080-pixel width gives 864; the
        // attributes are changed after setContentView.
        params.width = (int) (activity.getScreenWidth() * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * TextView.setTextSize(float) takes scaled pixels (sp), so callers pass sp values.
     */
    public void setMessageTextSize(float textSize) {
        messageView.setTextSize(textSize);
    }

}

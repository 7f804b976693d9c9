/*
 * Shows a floating, centered dialog holding a sliding button and a title. The constructor sizes
 * and styles the window before any content exists. onCreate then inflates the layout and hands the
 * title text and drag listener to its views, so views are only looked up after setContentView.
 */
package com.mivaro.mobile.hkebuy.weex.slider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.hkebuy.R;

public class SliderDialog extends Dialog {
    private String title;
    private SlidingButtonLayout.OnFinshDragListener dragListener;

    public SliderDialog(Context context, String title, SlidingButtonLayout.OnFinshDragListener dragListener) {
        super(context, R.style.dialog_float_up);
        this.title = title;
        this.dragListener = dragListener;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setCanceledOnTouchOutside(true);

            // The dialog width is 640/720 of the display width. Multiplying first keeps integer
            // division from truncating the ratio to zero: a 1080-pixel display gives 1080*640/720
            // = 960.
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() * 640 / 720;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.alpha = 1.0f;
            window.setAttributes(lp);
            // Window features must be requested before content is set, which holds here because
            // onCreate calls setContentView later.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    private void bindViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_weex_slider_title);
        SlidingButtonLayout slidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.weex_sliding_layout);
        if (dragListener != null) {
            slidingButtonLayout.setOnFinshDragListener(dragListener);
        }

        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weex_slider_dialog_layout);
        bindViews();
    }
}

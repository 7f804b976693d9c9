/*
 * Styles a text view as a count badge entirely in code, so no layout attributes are needed.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The unread-message badge: white text on a red rounded mark.
 */
public class MessageTextView extends TextView {

    public MessageTextView(Context context) {
        // Both shorter constructors chain to the three-argument one, so each of them gets the
        // styling.
        this(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable mark = new GradientDrawable();
        mark.setColor(Color.RED);
        // A 100-pixel radius rounds the ends fully for badges up to 200 pixels tall; the
        // single-line setting keeps a long count from wrapping.
        mark.setCornerRadius(100f);
        setBackground(mark);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }
}

package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.commonview.CircleImageView;

/**
 * Adds no behaviour. The constructors pass straight to CircleImageView for code and XML inflation.
 */
public class HeaderImageView extends CircleImageView {
    public HeaderImageView(Context context) {
        super(context);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * A CircleImageView subclass that adds no behavior of its own; each of its three constructors
 * passes its arguments straight to the matching superclass constructor.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.commonview.CircleImageView;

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

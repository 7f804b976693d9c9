/*
 * A circular image view for avatars that adds no behavior of its own, forwarding each of the three
 * standard view constructors so it can be created from code or inflated from XML.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.commonview.CircleImageView;

/**
 * 圆形头像ImageView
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

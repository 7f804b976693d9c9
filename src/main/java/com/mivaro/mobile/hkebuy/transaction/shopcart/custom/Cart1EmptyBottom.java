/*
 * Inflates a fixed bottom layout into itself in each constructor, so the content is present
 * whether the view is built in code or from XML and needs no further setup.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;

public class Cart1EmptyBottom extends LinearLayout {

    public Cart1EmptyBottom(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_bottom_view, this);
    }

    public Cart1EmptyBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_bottom_view, this);
    }

    public Cart1EmptyBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_bottom_view, this);
    }
}

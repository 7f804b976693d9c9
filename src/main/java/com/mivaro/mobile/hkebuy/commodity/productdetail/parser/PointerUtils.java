package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.view.MotionEvent;

public class PointerUtils {

    /**
     * The pointer index carried by a MotionEvent action (ACTION_POINTER_DOWN/UP).
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}

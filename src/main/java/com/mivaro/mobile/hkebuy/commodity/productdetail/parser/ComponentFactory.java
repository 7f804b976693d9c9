/*
 * Builds a TouchDetector suited to the running Android API level and attaches the given gesture
 * listener before returning it.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.content.Context;
import android.os.Build;

/**
 * 组件工厂，根据系统版本，返回合适的组件
 */
public final class ComponentFactory {

	public static TouchDetector create(Context context, OnGestureListener l) {
        TouchDetector instance;

        int version = Build.VERSION.SDK_INT;
        // API levels below 5 get DragGestureDetector, 5 to 7 get MultiPointerDragDetector, and 8
        // or above get ModernCompat.
        if (version < 5) {
            instance = new DragGestureDetector(context);
        } else if (version < 8) {
            instance = new MultiPointerDragDetector(context);
        } else {
            instance = new ModernCompat(context);
        }
        instance.setListener(l);
        return instance;
    }

}

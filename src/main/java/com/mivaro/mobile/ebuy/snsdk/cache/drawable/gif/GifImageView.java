/*
 * Shows a drawable like any ImageView and adds clear, which stops the drawable first when it is
 * Animatable and only then removes it.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows an animated GIF drawable.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the animation and removes the image. */
    public void clear() {
        Drawable drawable = getDrawable();
        // Stopping before removal matters because an animation left running would keep scheduling
        // frames after the view is emptied.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        setImageDrawable(null);
    }
}

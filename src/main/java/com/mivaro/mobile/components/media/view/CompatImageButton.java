/*
 * An ImageButton that swaps the platform's play and pause drawables for this module's own icons
 * whenever those ids are set.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivaro.mobile.components.R;

public class CompatImageButton extends ImageButton {
    public CompatImageButton(Context context) {
        super(context);
    }

    /**
     * When the platform ic_media_pause or ic_media_play id is passed, the module's own drawable is
     * set in its place; every other id is passed through unchanged.
     */
    @Override
    public void setImageResource(int resId) {
        switch (resId){
            case android.R.drawable.ic_media_pause:
                super.setImageResource(R.drawable.ijk_ic_media_pause);
                break;
            case android.R.drawable.ic_media_play:
                super.setImageResource(R.drawable.ijk_ic_media_play);
                break;
            default:
                super.setImageResource(resId);
        }
    }

    public CompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

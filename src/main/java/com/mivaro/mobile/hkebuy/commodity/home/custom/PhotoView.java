/*
 * Every change of picture or fit is routed to a PhotoAttacher created in the constructor, which
 * refits the picture and resets the zoom. Taps and long presses are reported through that attacher
 * too.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose photo can be zoomed and moved (PhotoAttacher).
 */
public class PhotoView extends ImageView {

    private PhotoAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long presses are detected by the attacher's gesture detector, because the attacher is
        // the view's touch listener.
        attacher.setOnLongClickListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor can call this before attacher is assigned. In that case, and for
        // MATRIX, the call goes to ImageView; any other type becomes the attacher's fit while the
        // view stays on MATRIX.
        if (attacher == null || scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture refits and clears the zoom. attacher may still be null when the super
        // constructor sets a drawable from its attributes.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}

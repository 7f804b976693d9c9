package com.mivaro.mobile.hkebuy.base.host.guidesupport.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets a guide page's picture and frees it again when the page is discarded.
 */
public class GuideImageHelper {

    public static void setImage(ImageView imageView, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(), drawableId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(drawableId);
        }
    }

    /** Clears the picture; a bitmap picture is recycled. */
    public static void releaseImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}

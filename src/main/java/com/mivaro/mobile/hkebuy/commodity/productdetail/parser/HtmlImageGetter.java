/*
 * Acts as the image getter of Html text: each img source is read as a resource id and that
 * drawable is loaded from the app's resources.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Draws the images of an HTML text whose sources are drawable resource ids ("<img src=123>"), at
 * their own size.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            // trim allows spaces around the id; a non-numeric source throws NumberFormatException
            // and an unknown id throws Resources.NotFoundException, both caught below.
            Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(source.trim()));
            if (drawable != null) {
                // A drawable without bounds has zero size and wouldn't show in the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        } catch (RuntimeException e) {
            SuningLog.e("HtmlImageGetter", e);
            // Html treats a null result as an image it couldn't load.
            return null;
        }
    }
}

/*
 * Guide page that, besides its own image, toggles an extra ImageView passed in by the caller:
 * visible while the page is shown and gone while hidden, whatever the position.
 */
package com.mivaro.mobile.hkebuy.base.host.guide.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class GuideImagePage extends GuidePage {
    private ImageView pageImage;

    public GuideImagePage(Context context, int drawableId, ImageView pageImage) {
        super(context, drawableId);
        this.pageImage = pageImage;
    }

    @Override
    public void onPageHide(int position) {
        pageImage.setVisibility(View.GONE);

    }

    @Override
    public void onPageShow(int position) {
        pageImage.setVisibility(View.VISIBLE);
    }
}

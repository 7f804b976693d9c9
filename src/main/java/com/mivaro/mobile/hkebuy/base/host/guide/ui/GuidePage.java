/*
 * Pager page for the guide, inflated from guide_pager, whose iv_img view gets the given drawable
 * through GuideImageHelper. Show and hide do nothing here and are overridden by subclasses such as
 * GuideImagePage; release hands the same image view back to GuideImageHelper.releaseImage.
 */
package com.mivaro.mobile.hkebuy.base.host.guide.ui;

import android.content.Context;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.guidesupport.image.GuideImageHelper;
import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;

public class GuidePage extends LayoutPage {
    private ImageView imageView;

    public GuidePage(Context context, int drawableId) {
        super(context);
        imageView = (ImageView) findViewById(R.id.iv_img);
        GuideImageHelper.setImage(imageView, drawableId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.guide_pager;
    }

    @Override
    public void onPageShow(int position) {

    }

    @Override
    public void onPageHide(int position) {
    }

    /**
     * Call when the page is no longer needed, so the image set in the constructor is released
     * through the helper.
     */
    public void release() {
        GuideImageHelper.releaseImage(imageView);
    }

}

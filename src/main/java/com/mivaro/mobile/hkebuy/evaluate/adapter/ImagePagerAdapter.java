/*
 * Backs a ViewPager over a list of review images. instantiateItem builds a fresh PhotoView for
 * each page and adds it full size to the container, and destroyItem removes it again. The picture
 * is loaded through Meteor with a default picture, or that picture is shown straight away when the
 * URL is empty. The view itself is the page key, which isViewFromObject checks by identity.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.review.EvaluateImage;

import java.util.List;

/**
 * The pages of the review picture viewer: one zoomable picture each; a tap closes the viewer.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private List<EvaluateImage> items;

    public ImagePagerAdapter(Activity activity, List<EvaluateImage> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only swaps the list and does not notify the pager. Because getItemPosition answers
     * POSITION_NONE, every page is rebuilt once the pager is notified.
     */
    public void setItems(List<EvaluateImage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The list is taken as non-null here; getCount returns 0 for a null list, so the pager
        // asks for no position then.
        String url = items.get(position).imageUrl;
        if (TextUtils.isEmpty(url)) {
            photoView.setImageResource(R.drawable.default_backgroud);
        } else {
            Meteor.with(activity).loadImage(url, photoView, R.drawable.default_backgroud);
        }
        photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Finishing the hosting activity is how a tap leaves the viewer.
                activity.finish();
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

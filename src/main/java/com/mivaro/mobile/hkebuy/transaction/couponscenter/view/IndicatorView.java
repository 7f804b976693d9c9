package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dots under a banner: one per banner, the dot of the shown banner in the selected picture.
 */
public class IndicatorView extends LinearLayout {

    private final int dotMargin;
    private final int normalRes;
    private final int selectedRes;
    private int realNum;
    private ImageView[] galleryInd = new ImageView[0];

    /**
     * @param dotMargin   the space between two dots, in pixels
     * @param normalRes   the dot of a banner not shown
     * @param selectedRes the dot of the shown banner
     */
    public IndicatorView(Context context, int dotMargin, int normalRes, int selectedRes) {
        super(context);
        this.dotMargin = dotMargin;
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        setOrientation(HORIZONTAL);
    }

    public void setRealNum(int realNum) {
        this.realNum = realNum;
    }

    /** Puts one dot per banner into the container, replacing the dots it had. */
    public void addIndicatorView(LinearLayout container) {
        container.removeAllViews();
        galleryInd = new ImageView[realNum];
        for (int i = 0; i < realNum; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(i == 0 ? 0 : dotMargin, 0, 0, 0);
            dot.setImageResource(normalRes);
            container.addView(dot, params);
            galleryInd[i] = dot;
        }
    }

    /** Selects the dot of the gallery position (positions cycle through the banners). */
    public void updateGalleryEightIndicator(int position) {
        if (realNum <= 0) {
            return;
        }
        int selected = position % realNum;
        for (int i = 0; i < galleryInd.length; i++) {
            galleryInd[i].setImageResource(i == selected ? selectedRes : normalRes);
        }
    }

    public ImageView[] getGalleryInd() {
        return galleryInd;
    }
}

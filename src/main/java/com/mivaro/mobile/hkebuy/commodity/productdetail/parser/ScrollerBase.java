package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.content.Context;

/**
 * The fling scroller of the zoomable photo view, over the platform's OverScroller.
 */
public abstract class ScrollerBase {

    public static ScrollerBase getScroller(Context context) {
        return new IcsScroller(context);
    }

    /**
     * Advances the fling; false once it is over. Scrollers that can't advance report false.
     */
    public boolean computeScrollOffset() {
        return false;
    }

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}

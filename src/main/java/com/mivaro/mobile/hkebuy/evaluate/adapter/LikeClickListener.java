/*
 * Handles a tap on a review's useful button by sending a vote through the adapter's
 * requestConsult. Without a network it only shows a toast. When the user is not logged in, it
 * opens login with a LikeLoginListener that sends the vote afterwards. Taps that
 * DateUtil.isDoubleClick reports are dropped.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.util.DateUtil;

class LikeClickListener implements View.OnClickListener {
    final EvaluateAdapter adapter;
    final int position;
    final ReviewItem item;

    LikeClickListener(EvaluateAdapter adapter, int position, ReviewItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.activity.isNetworkAvailable()) {
            adapter.activity.displayToast(adapter.activity.getResources().getString(
                            R.string.network_withoutnet));

        } else if (!adapter.activity.isLogin()) {
            adapter.activity.gotoLogin(new LikeLoginListener(this));
        } else if (!DateUtil.isDoubleClick()) {
            adapter.requestConsult(position, item.reviewId);

        }

    }
}

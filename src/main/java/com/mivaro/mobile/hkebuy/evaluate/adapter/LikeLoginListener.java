/*
 * Finishes a vote held up by login: when login reports back, it sends the vote for the stored row
 * and review through the adapter, whatever the result code.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import com.mivaro.service.ebuy.service.user.LoginListener;

class LikeLoginListener implements LoginListener {
    final LikeClickListener outer;

    LikeLoginListener(LikeClickListener likeClickListener) {
        this.outer = likeClickListener;
    }

    @Override
    public void onLoginResult(int result) {
        LikeClickListener likeClickListener = outer;
        likeClickListener.adapter.requestConsult(likeClickListener.position, likeClickListener.item.reviewId);
    }
}

package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Intent;
import android.view.View;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;

/**
 * A tap on the order list's header: the always-buy list, or the header's page (always-buy web
 * page, real-name page) for the other jump flags.
 */
class HeadClickListener implements View.OnClickListener {

    private final OrderListHeadView headView;

    HeadClickListener(OrderListHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void onClick(View v) {
        if (headView.jumpFlag == OrderListHeadView.JUMP_ALWAYS_FLAG) {
            headView.mContext.startActivity(new Intent(headView.mContext, AlwaysBuyListNewActivity.class));
        } else if (headView.linkUrl != null && headView.linkUrl.length() > 0) {
            new ActivityNavigator(headView.mContext).openWebView(headView.linkUrl);
        }
    }
}

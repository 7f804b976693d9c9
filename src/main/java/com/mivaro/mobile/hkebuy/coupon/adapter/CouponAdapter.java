/*
 * Supplies the rows of a coupon list to a RecyclerView. getItemType maps each CouponsModel's act
 * type to a view type, createItem inflates the matching layout and holder, and bindItem hands
 * every row except the footer to the CouponItemBinder built in createPresenter. The footer holder
 * is kept in a field when it is created, so bindItem can reveal its layout while the inherited
 * loading flag is set. Rows are bound only after setPresenter has produced the binder; until then
 * only the footer reacts.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponItemBinder;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager;
import com.mivaro.mobile.hkebuy.coupon.receive.CloudCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.LastOneHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveItemHolder;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

import java.util.ArrayList;

public class CouponAdapter extends CouponBaseAdapter {

    /**
     * Set each time createItem builds a footer row and read by bindItem. It holds the most
     * recently created footer holder, so bindItem works on that one rather than on the holder it
     * is passed.
     */
    private LastOneHolder lastItemHolder;

    public CouponAdapter(ArrayList<CouponsModel> items, SuningActivity activity, RecyclerView recyclerView) {
        super(items, activity, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {

        // Each branch matches one value that getItemType returns. Any other value, including
        // 0x1123, falls through to the normal item layout.
        if (viewType == 0x1127) {
            LinearLayout lastItem = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_center_last_item, parent, false);
            lastItemHolder = new LastOneHolder(lastItem);
            return lastItemHolder;
        } else if (viewType == 0x1125) {
            View template = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_jewel_item, parent, false);
            CloudCouponHolder holder = new CloudCouponHolder(template);
            return holder;
        } else if (viewType == 0x1124) {
            View template = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_financial_item, parent, false);
            ReceiveCouponHolder holder = new ReceiveCouponHolder(template);
            return holder;
        } else {
            View template = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_normal_item, parent, false);
            ReceiveItemHolder holder = new ReceiveItemHolder(template);
            return holder;
        }
    }

    @Override
    public CouponItemBinder createPresenter(CouponStateManager presenter) {
        // setPresenter stores the presenter before it calls this, so the field and the argument
        // hold the same object here.
        return new com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponAdapter(activity, this, this.presenter);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int index) {
        CouponsModel info = items.get(index);

        // Footer rows never reach the binder. When no binder exists yet, non-footer rows are left
        // unbound.
        if (callback != null && getItemViewType(index) != 0x1127) {
            callback.bindItem(index, holder, info, trace);
        } else if (getItemViewType(index) == 0x1127) {
            // This only makes the footer visible; when loading is false, the layout keeps whatever
            // visibility it already has.
            if (loading) {
                lastItemHolder.lastLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemType(int index) {
        // The checks run in order with the literal on the left, so a null act type falls through
        // to 0x1123. For example, act type "6" gives 0x1124 and the financial-item layout.
        if ("lastType".equals(items.get(index).getActType())) {
            return 0x1127;
        } else if ("5".equals(items.get(index).getActType())) {
            return 0x1125;
        } else if ("6".equals(items.get(index).getActType())) {
            return 0x1124;
        } else {
            return 0x1123;
        }
    }
}

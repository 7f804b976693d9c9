/*
 * Drives a recommended-coupon RecyclerView that mixes a banner row, coupon rows and static rows.
 * getItemType turns each CouponsModel act type into a view type. createItem builds the banner
 * through BannerController or inflates a layout, and bindItem either feeds the stored banner list
 * to the banner or passes coupon rows to the RecommendCouponBinder from createPresenter. The
 * banner list comes from setBannerList and must be set before the banner row binds, because
 * bindItem forwards only a non-empty list. Banner taps go through itemClickListener, which maps
 * the tapped position back into that same list.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponItemBinder;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.RecommendCouponBinder;
import com.mivaro.mobile.hkebuy.coupon.receive.FinancialCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.LastOneHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.OutProductCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder2;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.AdvertTagModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.BannerController;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class CouponBannerAdapter extends CouponBaseAdapter {


    /**
     * Ads shown in the banner. This list is read both when the banner row binds and when a banner
     * item is tapped, so replacing it changes what later taps open.
     */
    private List<AdvertTagModel> bannerList;
    /**
     * Replaced each time a banner row is created; getBannerView and bindItem use the latest
     * instance.
     */
    private BannerController<AdvertTagModel> bannerView;
    private LinearLayout bannerContainer;

    public CouponBannerAdapter(ArrayList<CouponsModel> items, SuningActivity activity, RecyclerView recyclerView) {
        super(items, activity, recyclerView);
    }

    @Override
    public CouponItemBinder createPresenter(CouponStateManager presenter) {
        return new RecommendCouponBinder(activity, this, this.presenter);
    }

    public BannerController<AdvertTagModel> getBannerView() {
        return bannerView;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        if (viewType == 0x1126) {
            bannerView = new BannerController<>(activity);
            bannerView.setOnItemClickListener(itemClickListener);
            // Builds the banner view with spacing and dot drawables taken from resources. The
            // returned view is cast to LinearLayout, then given full width and a fixed height from
            // ios_public_space_200px.
            bannerContainer = (LinearLayout) bannerView.createView(null,
                    SuningApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ios_public_space_10px),
                     SuningApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ios_public_space_24px),
                     SuningApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.android_public_space_5px), false, R.drawable.dot_unselected, R.drawable.dot_selected);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SuningApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ios_public_space_200px));
            bannerContainer.setLayoutParams(layoutParams);
            return new BannerViewHolder(bannerContainer);
        } else if (viewType == 0x1127) {
            View lastItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_center_last_item, parent, false);
            return new LastOneHolder(lastItem);

        } else if (viewType == 0x1124) {
            View financialItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_recommend_financial_item, parent, false);
            return new FinancialCouponHolder(financialItem);

        } else if (viewType == 0x1125) {
            View jewelItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_recommend_cloud_jewel_item, parent, false);
            return new OutProductCouponHolder(jewelItem);

        } else if (viewType == 0x1130) {
            // Both the exclusive and the recommend layouts use the plain ItemViewHolder because
            // bindItem never binds them. Their content comes from the inflated layout alone.
            View exclusiveItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_exclusive, parent, false);
            return new ItemViewHolder(exclusiveItem);

        } else if (viewType == 0x1131) {
            View exclusiveItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_recommend, parent, false);
            return new ItemViewHolder(exclusiveItem);

        } else {
            View template = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_recommend_normal_item, parent, false);
            ReceiveCouponHolder2 holder = new ReceiveCouponHolder2(template);
            return holder;
        }

    }

    /**
     * Attached to every BannerController created in createItem. It reads bannerList at tap time,
     * not at creation time.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (bannerList != null && !bannerList.isEmpty()) {
                // The banner may report positions past the list size, so the index wraps. For
                // example, with three ads, position 7 maps to ad 1, and the click event is
                // recorded with the number 2.
                int modPosition = position % bannerList.size();
                StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", modPosition + 1));
                // Opens the link in a web view only when the ad exists and its link is non-blank
                // after trimming. The click statistic above is sent either way.
                if (bannerList.get(modPosition) != null
                        && bannerList.get(modPosition).getLinkUrl() != null
                        && !bannerList.get(modPosition).getLinkUrl().trim().isEmpty()) {
                    new ActivityNavigator(activity).openWebView(bannerList.get(modPosition).getLinkUrl());
                }
            }
        }
    };

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int index) {
        // The banner row reads no CouponsModel. An empty or unset banner list leaves the banner
        // with whatever data it last had.
        if (getItemViewType(index) == 0x1126) {
            if(bannerView != null && bannerList != null && !bannerList.isEmpty()){
                bannerView.setData(bannerList);
            }
        } else {
            CouponsModel info = items.get(index);

            // Only coupon rows go to the binder, because footer, exclusive and recommend rows are
            // static. Nothing binds while setPresenter has not yet created the binder.
            if (callback != null && getItemViewType(index) != 0x1127 && getItemViewType(index) != 0x1130 && getItemViewType(index) != 0x1131) {
                callback.bindItem(index, holder, info, trace);
            }
        }
    }

    @Override
    public int getItemType(int index) {
        // Each act type string maps to exactly one view type. Unknown or null act types give
        // 0x1123, which uses the normal recommend layout.
        if ("lastType".equals(items.get(index).getActType())) {
            return 0x1127;
        } else if ("adverType".equals(items.get(index).getActType())) {
            return 0x1126;
        } else if ("5".equals(items.get(index).getActType())) {
            return 0x1125;
        } else if ("6".equals(items.get(index).getActType())) {
            return 0x1124;
        } else if ("exclusiveType".equals(items.get(index).getActType())) {
            return 0x1130;
        } else if ("recommendType".equals(items.get(index).getActType())) {
            return 0x1131;
        } else {
            return 0x1123;
        }
    }


    /**
     * Stores the list by reference and does not notify. The banner picks it up on the next bind of
     * the banner row, so refresh or refreshItem is needed afterwards to show it.
     */
    public void setBannerList(List<AdvertTagModel> data) {
        this.bannerList = data;
    }

    /**
     * Both holders only wrap a view; their state lives in BannerController or in the inflated
     * layout.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}

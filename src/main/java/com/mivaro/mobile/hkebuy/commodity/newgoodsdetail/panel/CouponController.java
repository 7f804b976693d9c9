/*
 * Drives the coupon row on a goods-detail page and the coupon dialog it opens. bindModel stores
 * the model, builds availableCoupons by dropping "V0" entries, and calls refresh, which shows up
 * to two discount amounts and a subtitle. For a logged-in user whose list contained "V0" entries,
 * refresh first queries user info and may show the full list instead. A tap goes to load, which
 * needs login and product data from bindModel. load then opens a web page, fetches coupon details
 * once through a network task, or shows a scratch-only dialog. onResult merges server details with
 * local entries in bindCouponItems and passes the grouped lists to ProductCouponDialog.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.BundleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CloudVoucherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.CouponProgressTask;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponController implements View.OnClickListener, SuningNetTask.OnResultListener {
    private final SuningActivity activity;
    private final BundleCallback callback;
    private final BottomPopupDialog dataSource;
    /**
     * couponList without its "V0" entries; rebuilt in place by filterAvailableCoupons, so it is
     * never null.
     */
    private final ArrayList<BundleInfo> availableCoupons = new ArrayList<>();
    /**
     * When true, the scratch layout is shown and the dialog gets an extra leading item with stock
     * count 6.
     */
    private boolean scrapEnabled;
    /**
     * Cleared only by a successful network result, so later taps reopen the dialog without a
     * request; bindModel sets it again so a new model is fetched afresh.
     */
    private boolean needsFetch = true;
    private CommodityInfo product;
    private GoodsDetailModel detailModel;
    /**
     * Set only when the user-info query in refresh finds the matching level code; otherwise it
     * stays null when passed to the dialog.
     */
    private String customerNumber;
    /**
     * Created lazily by whichever path first needs the dialog, then reused.
     */
    private ProductCouponDialog presenter;
    private View takeCouponView;
    private TextView titleText;
    private TextView couponContentText;
    private TextView newUserText;
    private TextView priceText;
    private TextView priceTwoText;
    private RelativeLayout scrapCouponLayout;
    private RelativeLayout normalCouponLayout;
    private View placeholderView;
    private ArrayList<BundleInfo> couponList;
    /**
     * filterCloudDiamond calls size() on this map, so it must be non-null there; bindCouponItems
     * checks it first.
     */
    private Map<String, CloudVoucherInfo> specMap;

    public CouponController(SuningActivity activity, BundleCallback callback, View root, BottomPopupDialog dataSource) {
        new Object() {};
        this.activity = activity;
        this.callback = callback;
        this.dataSource = dataSource;
        bindViews(root);
    }

    private void bindViews(View view) {
        takeCouponView = view.findViewById(R.id.icd_goodsdetail_take_coupon);
        titleText = (TextView) view.findViewById(R.id.tv_goodsdetail_promotion_coupons_title);
        couponContentText = (TextView) view.findViewById(R.id.gdv_goodsdetail_promotion_coupons_context);
        newUserText = (TextView) view.findViewById(R.id.gdv_goodsdetail_promotion_coupons_newuser);
        priceText = (TextView) view.findViewById(R.id.goodsdetail_promotion_coupons_price);
        priceTwoText = (TextView) view.findViewById(R.id.goodsdetail_promotion_coupons_price_two);
        scrapCouponLayout = (RelativeLayout) view.findViewById(R.id.ll_scrap_coupon_layout);
        normalCouponLayout = (RelativeLayout) view.findViewById(R.id.ll_nomal_coupon_layout);
        placeholderView = view.findViewById(R.id.view_zhanwei_center);
        couponContentText.setOverScrollMode(View.OVER_SCROLL_NEVER);
        takeCouponView.setOnClickListener(this);
        couponContentText.setOnClickListener(this);
    }

    /**
     * Keeps entries whose stock text is "CloundDiamond", but only when the list and specMap are
     * both non-empty and product.promotionFlag is "Y". Otherwise it returns an empty list, never
     * null. Example: three entries with one "CloundDiamond" and flag "Y" give one entry; the same
     * input with flag "N" gives none.
     */
    private List<CouponActivity> filterCloudDiamond(List<CouponActivity> list) {
        int couponCount = list.size();
        List<CouponActivity> filteredList = new ArrayList<>();
        int specCount = specMap.size();
        if (couponCount > 0 && specCount > 0 && "Y".equals(product.promotionFlag)) {
            for (int i = 0; i < couponCount; i++) {
                if ("CloundDiamond".equals(list.get(i).getStockText())) {
                    filteredList.add(list.get(i));
                }
            }
            return filteredList;
        }
        return filteredList;
    }

    public void bindModel(GoodsDetailModel model) {
        detailModel = model;
        product = model.priceInfo;
        specMap = model.getSkuMap();
        couponList = model.evalList;
        // Filtering must come before refresh, because refresh compares the sizes of couponList and
        // availableCoupons.
        filterAvailableCoupons();
        needsFetch = true;
        refresh();
    }

    private boolean isV0Coupon(BundleInfo coupon) {
        return coupon != null && "V0".equals(coupon.kind);
    }

    private void filterAvailableCoupons() {
        // A null couponList counts as zero entries; clearing first keeps repeated binds from
        // piling up entries.
        int count = couponList == null ? 0 : couponList.size();
        availableCoupons.clear();
        for (int i = 0; i < count; i++) {
            if (!isV0Coupon(couponList.get(i))) {
                availableCoupons.add(couponList.get(i));
            }
        }
    }

    private void showAvailableCoupons() {
        if (availableCoupons.size() > 0) {
            // The first two discounts are shown through the group_price format; with one coupon
            // the second price is hidden. With an empty list the price texts are left as they
            // were, but the subtitle below is still set.
            priceText.setText(String.format(activity.getString(R.string.group_price), String.valueOf(availableCoupons.get(0).discountAmount)));
            priceTwoText.setVisibility(View.VISIBLE);
            if (availableCoupons.size() > 1) {
                priceTwoText.setVisibility(View.VISIBLE);
                priceTwoText.setText(String.format(activity.getString(R.string.group_price), String.valueOf(availableCoupons.get(1).discountAmount)));
            } else {
                priceTwoText.setVisibility(View.GONE);
            }
            couponContentText.setText(activity.getResources().getString(R.string.click_goto_coupons));
        }
        // The group-buy subtitle depends only on the product, not on the coupons.
        if (product.isGroupBuy) {
            newUserText.setVisibility(View.VISIBLE);
            newUserText.setText(activity.getResources().getString(R.string.act_commodity_pg_quan_title));
        } else {
            newUserText.setVisibility(View.GONE);
        }
    }

    private void showNewUserCoupons() {
        // Uses the full couponList, "V0" entries included. refresh calls this only when couponList
        // is larger than availableCoupons, so index 0 exists.
        priceText.setText(String.format(activity.getString(R.string.group_price), String.valueOf(couponList.get(0).discountAmount)));
        priceTwoText.setVisibility(View.VISIBLE);
        if (couponList.size() > 1) {
            priceTwoText.setVisibility(View.VISIBLE);
            priceTwoText.setText(String.format(activity.getString(R.string.group_price), String.valueOf(couponList.get(1).discountAmount)));
        } else {
            priceTwoText.setVisibility(View.GONE);
        }
        newUserText.setVisibility(View.VISIBLE);
        newUserText.setText(activity.getResources().getString(R.string.act_goodsdetail_newuser_coupons));
    }

    @Override
    public void onClick(View v) {
        // The content text and the whole row log the same click event and both go to load.
        switch (v.getId()) {
            case R.id.gdv_goodsdetail_promotion_coupons_context:
            case R.id.icd_goodsdetail_take_coupon:
                StatisticsTools.setClickEvent("14000011");
                ClickStatHelper.trackClick("140", "1", "14000011");
                load();
                return;
            default:
                return;
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult netResult) {
        // Results after the activity starts finishing, and results from tasks other than the id
        // set in fetchCouponList, are dropped.
        if (activity != null && !activity.isFinishing() && task.getId() == 10010) {
            if (netResult.isSuccess()) {
                needsFetch = false;
                bindCouponItems((List) netResult.getData());
            } else if ("C0009".equals(netResult.getErrorMessage())) {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 4);
                    callback.deliverBundle(1005, bundle);
                }
            } else {
                activity.displayToast(activity.getString(R.string.act_goods_detail_coupons_list_error));
            }
        }
    }

    private void refresh() {
        // The row stays visible if there is any local coupon or scratching is enabled; otherwise
        // it is hidden.
        if ((couponList != null && couponList.size() != 0) || scrapEnabled) {
            ClickStatHelper.trackExposure("140", "1", "14000011");
            if (activity.isLogin()) {
                // A size difference means at least one "V0" entry was filtered out. Example: three
                // coupons, one "V0", gives sizes 3 and 2, so user info is queried. Users at the
                // level code see all three with the new-user subtitle. Everyone else, including a
                // failed query, sees the filtered two.
                if (couponList != null && availableCoupons != null && couponList.size() != availableCoupons.size()) {
                    activity.getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                        @Override
                        public void onQuerySuccess(UserInfo userInfo) {
                            if (userInfo != null && "161000000100".equals(userInfo.custLevelNum)) {
                                customerNumber = userInfo.custNum;
                                showCouponSection(couponList);
                                showNewUserCoupons();
                                return;
                            }
                            showCouponSection(availableCoupons);
                            showAvailableCoupons();
                        }

                        @Override
                        public void onQueryFail(int failType, String msg) {
                            showCouponSection(availableCoupons);
                            showAvailableCoupons();
                        }
                    });
                    // Returning skips the immediate render below; the callback renders when the
                    // query completes.
                    return;
                }
                showCouponSection(availableCoupons);
                showAvailableCoupons();
                return;
            }
            showCouponSection(availableCoupons);
            showAvailableCoupons();
            return;
        }
        takeCouponView.setVisibility(View.GONE);
    }

    private boolean isVipLevel() {
        // Same level check as in refresh, but it reads the cached user info synchronously; null
        // info counts as not matching.
        UserInfo userInfo = activity.getUserService().getUserInfo();
        return userInfo != null && "161000000100".equals(userInfo.custLevelNum);
    }

    /**
     * Joins activity ids with commas and no trailing comma. Example: ids A, B, C give "A,B,C"; a
     * null or empty list gives "".
     */
    private String buildCouponIds() {
        String couponIds = "";
        if (couponList != null && couponList.size() > 0) {
            int couponCount = couponList.size();
            for (int i = 0; i < couponCount; i++) {
                couponIds = couponIds + couponList.get(i).activityId;
                if (i != couponCount - 1) {
                    couponIds = couponIds + ",";
                }
            }
        }
        return couponIds;
    }

    private void fetchCouponList() {
        // The first call runs the network request, which shows the loading view on start and hides
        // it on finish or cancel; the list arrives in onResult. After a successful result, the
        // existing dialog is refreshed and shown instead.
        if (needsFetch) {
            SuningNetTask<JSONObject> netTask = new CouponProgressTask(buildCouponIds());
            netTask.setId(10010);
            netTask.setOnResultListener(this);
            netTask.setLifecycleCallbacks(new SuningNetTask.LifecycleCallbacks() {
                @Override // com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask.LifecycleCallbacks
                public <T> void onCanceled(SuningNetTask<T> suningNetTask) {
                    activity.hideLoadingView();
                }

                @Override // com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask.LifecycleCallbacks
                public <T> void onFinished(SuningNetTask<T> suningNetTask) {
                    activity.hideLoadingView();
                }

                @Override // com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask.LifecycleCallbacks
                public <T> void onStart(SuningNetTask<T> suningNetTask) {
                    activity.showLoadingView();
                }
            });
            netTask.execute();
        } else {
            if (presenter == null) {
                presenter = new ProductCouponDialog(activity, dataSource, detailModel);
            }
            presenter.refresh();
            presenter.show();
        }
    }

    public void load() {
        // When not logged in, the callback receives flag 4 under code 1005, and nothing else
        // happens.
        if (!activity.isLogin()) {
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 4);
                callback.deliverBundle(1005, bundle);
                return;
            }
            return;
        }
        // Re-renders the row before opening anything.
        refresh();
        if ("0".equals(product.couponPageFlag)) {
            String provinceCode = activity.getLocationService().getProvinceB2CCode();
            // Example shape: the base URL followed by
            // pds-web/coupon/coupon_<shopCode>_<province>_<productCode>_<vendor>_<imageUrl>_<category>_1.html.
            String stringBuilder = SuningUrl.PRODUCT_M_SUNING_COM + "pds-web/coupon/coupon_" + product.couponShopCode + "_" + provinceCode + "_" + product.productCode + "_" + product.vendorCode + "_" + product.imageUrl + "_" + product.categoryCode + "_1.html";
            openCouponUrl(stringBuilder);
            return;
        }
        // Local coupons take priority over scratching. If there are neither, the tap opens
        // nothing.
        if (couponList != null && couponList.size() > 0) {
            fetchCouponList();
        } else if (scrapEnabled) {
            if (presenter == null) {
                presenter = new ProductCouponDialog(activity, dataSource, detailModel);
            }
            // The scratch-only dialog gets null vip and normal lists and a single placeholder item
            // tagged with stock count 6.
            List<CouponActivity> firstGroup = new ArrayList<>();
            CouponActivity emptyCoupon = new CouponActivity();
            emptyCoupon.setStockCount(6);
            firstGroup.add(0, emptyCoupon);
            presenter.bindItems(null, null, firstGroup, product.supplierCode, customerNumber, scrapEnabled);
            presenter.show();
        }
    }

    private void openCouponUrl(String url) {
        ActivityNavigator navigator = new ActivityNavigator(activity, false);
        navigator.openWebViewClearTop(url, false);
    }

    private void bindCouponItems(List<CouponActivity> serverCoupons) {
        // A null or empty server list shows the error toast, and no dialog is opened.
        if (serverCoupons == null || serverCoupons.size() <= 0) {
            activity.displayToast(activity.getString(R.string.act_goods_detail_coupons_list_error));
            return;
        }
        int localCount = couponList.size();
        int serverCount = serverCoupons.size();
        List<CouponActivity> vipCoupons = new ArrayList<>();
        List<CouponActivity> normalCoupons = new ArrayList<>();
        List<CouponActivity> mergedCoupons = new ArrayList<>();
        List<CouponActivity> cloudDiamonds = new ArrayList<>();
        // Each local coupon is paired with the first server entry whose sku code equals its
        // activityId; the break stops at that match. A local coupon with an empty activityId
        // produces nothing. The new item takes sku, brand, name, quantity and shop from the server
        // entry, and text, amount, kind, description, range and image from the local entry.
        for (int i = 0; i < localCount; i++) {
            for (int j = 0; j < serverCount; j++) {
                if (!TextUtils.isEmpty(couponList.get(i).activityId) && couponList.get(i).activityId.equals(serverCoupons.get(j).getSkuCode())) {
                    CouponActivity coupon = new CouponActivity();
                    coupon.setSkuCode(serverCoupons.get(j).getSkuCode());
                    coupon.setBrand(serverCoupons.get(j).getBrand());
                    coupon.setProductName(serverCoupons.get(j).getProductName());
                    coupon.setRemark(String.valueOf(serverCoupons.get(j).getLimitCount()));
                    coupon.setQuantity(serverCoupons.get(j).getQuantity());
                    coupon.setPromotionText(couponList.get(i).text);
                    coupon.setCategory(String.valueOf(couponList.get(i).discountAmount));
                    coupon.setStockText(couponList.get(i).kind);
                    coupon.setRemark(couponList.get(i).description);
                    coupon.setShopName(serverCoupons.get(j).getShopName());
                    coupon.setPriceText(couponList.get(i).couponRange);
                    coupon.setImageUrl(couponList.get(i).imageUrl);
                    coupon.setDescription(couponList.get(i).description);
                    // "CloundDiamond" items are tagged 12 and held back for filtering. "V0" items
                    // are kept only for users passing isVipLevel, and go to the front of
                    // vipCoupons. Every other item is appended in order.
                    if (coupon.getStockText() != null && "CloundDiamond".equals(coupon.getStockText())) {
                        coupon.setStockCount(12);
                        cloudDiamonds.add(coupon);
                    } else if (coupon.getStockText() != null && "V0".equals(coupon.getStockText())) {
                        if (isVipLevel()) {
                            // A product name of "2" puts the item in the vip list with stock count
                            // 1. A non-empty brand other than "0" adds a separate copy with stock
                            // count 2 to the normal list. Example: name "2" and brand "5" put the
                            // coupon in both lists.
                            if ("2".equals(serverCoupons.get(j).getProductName())) {
                                coupon.setStockCount(1);
                                vipCoupons.add(0, coupon);
                            }
                            if (!TextUtils.isEmpty(serverCoupons.get(j).getBrand()) && !"0".equals(serverCoupons.get(j).getBrand())) {
                                CouponActivity brandCoupon = new CouponActivity();
                                brandCoupon.copyFrom(coupon);
                                brandCoupon.setStockCount(2);
                                normalCoupons.add(brandCoupon);
                            }
                        }
                    } else {
                        if ("2".equals(serverCoupons.get(j).getProductName())) {
                            coupon.setStockCount(1);
                            vipCoupons.add(coupon);
                        }
                        if (!TextUtils.isEmpty(serverCoupons.get(j).getBrand()) && !"0".equals(serverCoupons.get(j).getBrand())) {
                            CouponActivity brandCoupon = new CouponActivity();
                            brandCoupon.copyFrom(coupon);
                            brandCoupon.setStockCount(2);
                            normalCoupons.add(brandCoupon);
                        }
                    }
                    break;
                }
            }
        }
        if (presenter == null) {
            presenter = new ProductCouponDialog(activity, dataSource, detailModel);
        }
        // Cloud-diamond items reach the dialog only when specMap is non-empty and the promotion
        // flag is "Y".
        if (specMap != null && specMap.size() > 0) {
            List<CouponActivity> filteredCloudDiamonds = filterCloudDiamond(cloudDiamonds);
            if (filteredCloudDiamonds != null && filteredCloudDiamonds.size() > 0) {
                mergedCoupons.addAll(filteredCloudDiamonds);
            }
        }
        if (scrapEnabled) {
            CouponActivity foldCoupon = new CouponActivity();
            foldCoupon.setStockCount(6);
            // Inserted at index 0 so the scratch placeholder comes before any cloud-diamond items.
            mergedCoupons.add(0, foldCoupon);
        }
        presenter.bindItems(vipCoupons, normalCoupons, mergedCoupons, product.supplierCode, customerNumber, scrapEnabled);
        presenter.show();
    }

    private void showCouponSection(ArrayList<BundleInfo> coupons) {
        // The placeholder is hidden first and shown again only when both the normal and scratch
        // sections are visible.
        placeholderView.setVisibility(View.GONE);
        if (coupons != null && coupons.size() > 0) {
            takeCouponView.setVisibility(View.VISIBLE);
            normalCouponLayout.setVisibility(View.VISIBLE);
            if (scrapEnabled) {
                placeholderView.setVisibility(View.VISIBLE);
                scrapCouponLayout.setVisibility(View.VISIBLE);
            } else {
                scrapCouponLayout.setVisibility(View.GONE);
            }
            titleText.setText(activity.getString(R.string.act_goods_detail_coupons));
            return;
        }
        // With no coupons, the row survives only for scratching and then takes the scratch title.
        normalCouponLayout.setVisibility(View.GONE);
        if (scrapEnabled) {
            takeCouponView.setVisibility(View.VISIBLE);
            scrapCouponLayout.setVisibility(View.VISIBLE);
            titleText.setText(activity.getString(R.string.act_goods_detail_scratch));
        } else {
            takeCouponView.setVisibility(View.GONE);
            scrapCouponLayout.setVisibility(View.GONE);
        }
    }
}

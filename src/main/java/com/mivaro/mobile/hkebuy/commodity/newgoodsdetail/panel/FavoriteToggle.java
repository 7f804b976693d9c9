/*
 * Drives the favourite icon on the goods detail screen. A tap while logged out logs an analytics
 * event and opens login. A successful login sends a status request with id 10088, whose handler
 * sets the icon and then calls refreshCollect. A tap while logged in calls refreshCollect
 * directly, which sends the remove task when collected is true and the add task otherwise. Every
 * request reports to onResult, which switches on the task id to update collected, the icon and the
 * toast, while checkLogin sends a status request with id 10089 that only sets the icon.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.AddFavoriteTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.CheckFavoritedTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.RemoveFavoriteTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.service.ebuy.service.user.LoginListener;

import org.json.JSONObject;

public class FavoriteToggle implements View.OnClickListener, SuningNetTask.OnResultListener {
    
    
    private final SuningActivity activity;
    
    private final CommodityInfo goodsInfo;
    private final ImageView collectIcon;
    /**
     * Shop code is preferred over shop number, with an empty string when both are empty, and it
     * goes with the part number into every request.
     */
    private final String goodsId;
    /**
     * Local favourite state. It stays false until a status, add or remove result sets it, and it
     * decides which request refreshCollect sends.
     */
    private boolean collected;
    
    public FavoriteToggle(SuningActivity activity, CommodityInfo goodsInfo) {
        this.activity = activity;
        this.goodsInfo = goodsInfo;
        
        // The host activity's layout must hold both views, because the calls below use them
        // without a null check.
        collectIcon = (ImageView) activity.findViewById(R.id.iv_goodsdetail_fav);
        
        View line_goodsdetail_twobottom = activity.findViewById(R.id.line_goodsdetail_twobottom);
        collectIcon.setVisibility(View.VISIBLE);
        collectIcon.setOnClickListener(this);
        
        // Location types 1 and 3 hide the bottom line, and any other value, null included, shows
        // it.
        if ("1".equals(goodsInfo.locationType) || "3".equals(goodsInfo.locationType)) {
            line_goodsdetail_twobottom.setVisibility(View.GONE);
        } else {
            line_goodsdetail_twobottom.setVisibility(View.VISIBLE);
        }
        
        // For example, an empty shopCode with shopNo "S1" gives "S1", and both empty or null gives
        // "".
        String goodsShopNo = (TextUtils.isEmpty(goodsInfo.shopCode)) ? ((TextUtils.isEmpty(goodsInfo.shopNo)) ? "" : goodsInfo.shopNo) : goodsInfo.shopCode;
        
        goodsId = goodsShopNo;
    }
    
    
    @Override
    public void onClick(View v) {
        // Login state is read on each tap, so a login made elsewhere takes effect without
        // rebuilding this object.
        boolean isLogin = activity.getUserService().isLogin();
        if (!isLogin) {
            // 用户未登录点击收藏按钮时埋点
            Bundle bundle = new Bundle();
            if (goodsInfo != null) {
                // Fields made only of digits are logged as empty strings.
                String itemId = TextUtils.isDigitsOnly(goodsInfo.partNumber) ? "" : goodsInfo.partNumber;
                String skuId = TextUtils.isDigitsOnly(goodsInfo.skuCode) ? "" : goodsInfo.skuCode;
                String itemName = TextUtils.isDigitsOnly(goodsInfo.itemName) ? "" : goodsInfo.itemName;
                String itemCategory = TextUtils.isDigitsOnly(goodsInfo.categoryName) ? "" : goodsInfo.categoryName;
                String price = TextUtils.isDigitsOnly(goodsInfo.getDisplayImage()) ? "" : goodsInfo.getDisplayImage();
                // The item and SKU are joined with an underscore, so "A" and "B" give "A_B".
                String itemSkuId = itemId + "" + "_" + skuId;
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemSkuId);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
                // Location types 1 and 2 log location id "1", and all others log "2".
                if ("1".equals(goodsInfo.locationType) || "2".equals(goodsInfo.locationType)) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, "1");
                } else {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, "2");
                }
                // A price that does not parse leaves 0.0 in the event.
                double d = 0.0;
                try {
                    d = Double.parseDouble(price);
                } catch (Exception e) {
                }
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, d);
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "");
                
            }
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
            //用户未登录，跳转登录
            activity.gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    // Only a login result of 1 triggers the follow-up, and any other result leaves
                    // the state as it was.
                    if (result == 1) {
                        // The state is fetched first, because collected may not match the server
                        // after a fresh login, and the 10088 handler then toggles.
                        requestCollectAction(10088);
                    }
                }
            });
        } else {
            refreshCollect();
        }
    }
    
    
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // The id set before execute routes the reply, and ids not listed here are ignored.
        int id = task.getId();
        switch (id) {
            case 10086:
                if (result.isSuccess()) {
                    // State and icon change only on success, so after a failure the next tap
                    // repeats the same request.
                    collected = true;
                    collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_collect));
                    activity.displayToast(R.string.act_commodity_collect_success);
                } else {
                    activity.displayToast(R.string.act_commodity_collect_failed);
                }
                break;
            case 1007:
                if (result.isSuccess()) {
                    collected = false;
                    collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_uncollect));
                    activity.displayToast(R.string.act_commodity_delete_collect_success);
                } else {
                    FailStatistics.reportFail("", "", "", "", "", null);
                    activity.displayToast(R.string.act_commodity_collect_failed);
                }
                break;
            case 10088:
                if (result.isSuccess()) {
                    // The data must equal the string "1" to count as collected, and anything else,
                    // null included, counts as not collected.
                    collected = "1".equals(result.getData());
                    if (collected) {
                        collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_collect));
                    } else {
                        collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_uncollect));
                    }
                }
                // This runs whether or not the status call succeeded, so a failed check still
                // toggles from the previous state.
                refreshCollect();
                
                break;
            // This works like 10088 but without the toggle, so it only shows the current state.
            case 10089:
                if (result.isSuccess()) {
                    
                    collected = "1".equals(result.getData());
                    if (collected) {
                        collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_collect));
                    } else {
                        collectIcon.setImageDrawable(getIconDrawable(R.drawable.icon_commodity_uncollect));
                    }
                }
                break;
        }
    }
    
    private Drawable getIconDrawable(int id) {
        return ContextCompat.getDrawable(activity, id);
    }
    
    /**
     * Logged-out users get no request, and the icon keeps whatever the layout shows.
     */
    void checkLogin() {
        boolean isLogin = activity.getUserService().isLogin();
        if (isLogin) {
            requestCollectAction(10089);
        }
    }
    
    /**
     * actionType becomes the task id, which picks the onResult branch that handles the reply.
     */
    private void requestCollectAction(int actionType) {
        SuningNetTask<JSONObject> task = new CheckFavoritedTask(goodsInfo.partNumber, goodsId);
        task.setId(actionType);
        task.setLoadingType(0);
        task.setOnResultListener(this);
        task.execute();
        
    }
    
    /**
     * Collected goods are removed and others are added. The outcome changes collected only in
     * onResult.
     */
    private void refreshCollect() {
        if (collected) {
            requestCollectStatus();
        } else {
            requestDetail();
        }
    }
    
    /**
     * Its reply arrives in onResult as id 10086.
     */
    private void requestDetail() {
        SuningNetTask<JSONObject> task = new AddFavoriteTask(goodsInfo.partNumber, goodsId, goodsInfo.pendingFlag ? "" : "");
        task.setId(10086);
        task.setLoadingType(0);
        task.setOnResultListener(this);
        task.execute();
    }
    
    /**
     * Its reply arrives in onResult as id 1007.
     */
    private void requestCollectStatus() {
        SuningNetTask<JSONObject> task = new RemoveFavoriteTask(goodsInfo.partNumber, goodsId);
        task.setId(1007);
        task.setLoadingType(0);
        task.setOnResultListener(this);
        task.execute();
    }
}

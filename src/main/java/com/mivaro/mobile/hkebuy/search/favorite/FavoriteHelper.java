/*
 * Saves a product to the user's favorites from either of two product representations, GoodsModel
 * or GoodsItem. Both public entry points derive the same values (part number, sales code and three
 * flags), then addAfterLogin either sends at once or first opens login and sends only when the
 * login result is 1. sendFavorite runs an AddFavoriteTask and toasts the returned message on
 * success or a fixed failure string otherwise. The activity from the constructor supplies login
 * state and navigation; when it is null nothing is sent.
 */
package com.mivaro.mobile.hkebuy.search.favorite;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.search.history2.AddFavoriteTask;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.LoginListener;

import org.json.JSONObject;

/**
 * Saving products to favorite
 */
public class FavoriteHelper {

    private SuningActivity activity;

    public FavoriteHelper(SuningActivity activity) {
        this.activity = activity;
    }

    /**
     * Sending request to collect product
     */
    private void sendFavorite(String gn, String snProCode, boolean isTG, boolean isEBS, boolean isFBH) {
        // The flags are passed in the order isTG, isEBS, isFBH, matching the order in which the
        // callers map their own fields.
        SuningNetTask<JSONObject> task = new AddFavoriteTask(gn, snProCode, isTG, isEBS, isFBH);
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // A null result counts as failure. On success the data is cast to String and shown
                // directly, so the task must deliver a String.
                if (result != null && result.isSuccess()) {
                    ToastUtil.showToast((String) result.getData());
                } else {
                    ToastUtil.showToast(R.string.act_search_add_favorite_failter);
                }
            }
        });
        // The task runs asynchronously, and nothing is reported back to the caller of addFromModel
        // or addFromItem.
        task.execute();
    }

    /**
     * Collect product from product model, asking the user to log in first if needed
     */
    public void addFromModel(GoodsModel mItem) {
        if (mItem != null) {
            // With sub-products, specifiedSub wins over subPartNumber; otherwise contractStartInfo
            // replaces partNumber when set. For example, hasSubs false with contractStartInfo "X"
            // sends "X".
            String gn = mItem.partNumber;
            if (mItem.hasSubs) {
                if (!TextUtils.isEmpty(mItem.specifiedSub)) {
                    gn = mItem.specifiedSub;
                } else if (!TextUtils.isEmpty(mItem.subPartNumber)) {
                    gn = mItem.subPartNumber;
                }
            } else {
                if (!TextUtils.isEmpty(mItem.contractStartInfo)) {
                    gn = mItem.contractStartInfo;
                }
            }
            // The equals call on the literal gives false for a null zyhwgText, so isFbh is true
            // only when the field matches exactly.
            boolean isFbh = "".equals(mItem.zyhwgText);
            // hasHwg is passed as isTG and mptm as isEBS.
            addAfterLogin(gn, mItem.salesCode, mItem.hasHwg, mItem.mptm, isFbh);
        }
    }

    /**
     * Collect product from product item, asking the user to log in first if needed
     */
    public void addFromItem(GoodsItem mItem) {
        if (mItem != null) {
            // This is the same selection as addFromModel, but the non-sub fallback is
            // contractPrimary.
            String gn = mItem.partNumber;
            if (mItem.hasSubs) {
                if (!TextUtils.isEmpty(mItem.specifiedSub)) {
                    gn = mItem.specifiedSub;
                } else if (!TextUtils.isEmpty(mItem.subPartNumber)) {
                    gn = mItem.subPartNumber;
                }
            } else {
                if (!TextUtils.isEmpty(mItem.contractPrimary)) {
                    gn = mItem.contractPrimary;
                }
            }
            // isFbh comes from bondedGoods here. overseasFlag and isMptm take the isTG and isEBS
            // positions.
            boolean isFbh = "".equals(mItem.bondedGoods);
            addAfterLogin(gn, mItem.salesCode, mItem.overseasFlag, mItem.isMptm, isFbh);
        }
    }

    /**
     * Add product to favorite after checking whether user is logged in
     */
    private void addAfterLogin(String gn, String snProCode, boolean isTG, boolean isEBS, boolean isFBH) {
        // User has chosen to favorite a product
        if (activity != null) {
            // When the user is not logged in, the request waits for the login listener and is sent
            // only for resultCode 1. Any other result drops it without a message.
            if (!activity.isLogin()) {
                activity.gotoLogin(new LoginListener() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        if (resultCode == 1) {
                            sendFavorite(gn, snProCode, isTG, isEBS, isFBH);
                        }
                    }
                });
            } else {
                // A logged-in user's request is sent immediately.
                sendFavorite(gn, snProCode, isTG, isEBS, isFBH);
            }
        }
    }
}

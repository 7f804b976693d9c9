/*
 * Opens a product page through PageRouterUtils with the fixed arguments 0 and 1115, passing the
 * commodity's routeId or, when that is empty, its shopCode; a null commodity does nothing.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class ProductRouter {

    public static void routeToProduct(SuningActivity activity, CommodityInfo commodity) {
        if (commodity == null) {
            return;
        }

        PageRouterUtils.getInstance().route(
                0,
                1115,
                TextUtils.isEmpty(commodity.routeId) ? commodity.shopCode : commodity.routeId);
    }
}

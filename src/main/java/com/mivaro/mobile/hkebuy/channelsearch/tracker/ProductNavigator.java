/*
 * Opens product pages from the channel search list and records the matching click statistics. One
 * path routes a web detail URL. The other picks product codes and a type flag from a Goods2 and
 * opens the native detail screen through ActivityNavigator.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 商品导航类，用于处理商品列表点击跳转逻辑
 */
public class ProductNavigator {

    /**
     * 打开商品详情页并记录点击
     */
    public static void openProductDetail(String productCode, String supplierCode, ChannelSearchParam searchParams, int index) {
        // The URL is the base constant + "detail/" + code + ".htm". For example, code 123 gives
        // base + "detail/123.htm".
        String url = SuningUrl.SERVE_M_SUNING_COM + "detail/" + productCode + ".htm";
        PageRouterUtils.homeBtnForward(url);

        // With index 3, product 123 and supplier 456, desc is "pro_3_sh_123_456_0", and
        // SearchStatistics adds the page prefix.
        String desc = "pro_" + index + "_sh_" + productCode + "_" + supplierCode + "_0";
        SearchStatistics.trackClickDetail(searchParams, desc);
    }


    /**
     * Navigation happens before tracking, and the click record is written whichever detail path
     * openProductInfo takes.
     */
    public static void trackAndOpenProduct(Context context, int index, Goods2 products, ChannelSearchParam searchParams) {
        openProductInfo(context, products);
        SearchStatistics.trackProductClick(searchParams, index, products);
    }

    public static void openProductInfo(Context context, Goods2 products) {
        String partNum = products.salesCode;
        String cmmdtyCode = products.partNumber;

        ActivityNavigator navigator = new ActivityNavigator(context);
        // specifiedSub is used only when the product has sub-items. Otherwise a non-empty
        // contractInfo switches the code to contractPart1.
        if (products.hasSubs && !TextUtils.isEmpty(products.specifiedSub)) {
            cmmdtyCode = products.specifiedSub;
        } else if (!TextUtils.isEmpty(products.contractInfo)) {
            cmmdtyCode = products.contractPart1;
        }

        // The contract test is repeated on its own, so a product with specifiedSub and
        // contractInfo both set keeps specifiedSub as its code but still opens through the
        // contract path.
        if (!TextUtils.isEmpty(products.contractInfo)) {
            navigator.openGoodsDetailFull(partNum, cmmdtyCode, "", products.contractLast, products.contractSecondLast, "", -1, "", "", 0, "", "", "", "0");
        } else {
            // The type is "2" when isHwg is set, otherwise "1" when isMptm is set, otherwise "0".
            // isHwg wins when both flags are true.
            String type = "0";
            if (products.isHwg) {
                type = "2";
            } else if (products.isMptm) {
                type = "1";
            }
            navigator.openGoodsDetailByProduct(partNum, cmmdtyCode, "", "", type);
        }
    }
}

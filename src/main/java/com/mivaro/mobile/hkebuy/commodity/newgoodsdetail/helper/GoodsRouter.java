/*
 * Opens a screen for a URL. route checks for an ad-type marker built from a format string resource
 * and sends those URLs to openBundleLink. openBundleLink reads the query through ExtendInfo and
 * starts either the image viewer or the goods detail activity. Other URLs are parsed for product
 * ids by UrlUtil and passed to the navigator's goods-detail methods, or to a web view when no ids
 * come back.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.CommodityImageActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;

import java.util.ArrayList;

public class GoodsRouter {
    public static void route(Context context, String url) {
        // Null or empty URLs open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The marker is the resource format filled with "adTypeCode=" and "1013". It is matched by
        // a plain substring check on the whole URL.
        String ipfAdvertImage = String.format(context.getString(R.string.act_commodity_format_str_two_param),
                "adTypeCode=", "1013");
        if (url.contains(ipfAdvertImage)) {
            openBundleLink(context, url);
        } else {
            ArrayList<String> ids = UrlUtil.parseProductIds(url);
            if (ids != null && ids.size() > 0) {
                ActivityNavigator nav = new ActivityNavigator(context, false);
                // The first id is used as the route type. With two ids, the second is the product
                // code. With three ids, the second is bizMode and the third is the product code.
                String type = ids.get(0);
                String bizMode = null;
                String productCode = "";
                // Any other list size leaves productCode as "" and bizMode null. A type other than
                // "1" or "2" opens nothing at all.
                if (ids.size() == 2) {
                    productCode = ids.get(1);
                } else if (ids.size() == 3) {
                    bizMode = ids.get(1);
                    productCode = ids.get(2);
                }

                if ("1".equals(type)) {
                    nav.openGoodsDetail(bizMode, productCode);
                } else if ("2".equals(type)) {
                    nav.openGoodsDetailByChannel(bizMode, productCode);
                }
            } else {
                ActivityNavigator nav = new ActivityNavigator(context);
                nav.openWebView(url);
            }
        }
    }

    private static void openBundleLink(Context context, String url) {
        // A URL with no query string gives a null bundle, and nothing is opened.
        final Bundle bundle = ExtendInfo.parseUrlParams(url);
        if (bundle != null) {
            String adTypeCode = "";
            if (bundle.containsKey("adTypeCode")) {
                adTypeCode = bundle.getString("adTypeCode");
            }
            String adId = "";
            if (bundle.containsKey("adId")) {
                adId = bundle.getString("adId");
            }
            // Both branches need a non-empty adId. For "1205", the adId itself is passed as the
            // image URL, and the width and height query values may be null.
            if ("1205".equals(adTypeCode) && !TextUtils.isEmpty(adId)) {
                openImageViewer(context, adId, bundle.getString("imgWidth"), bundle.getString("imgHeight"));
            } else if ("1013".equals(adTypeCode) && !TextUtils.isEmpty(adId)) {
                String src = bundle.getString("src");
                String productType = bundle.getString("productType");
                // adId is split as productCode_shopCode, so "123_456" opens product 123 of shop
                // 456. An adId without "_" opens nothing, and parts after the second are ignored.
                String[] ids = adId.split("_");
                if (ids.length > 1) {
                    openProductDetail(context, ids[0], ids[1], src, productType);
                }
            }
        }
    }

    /**
     * Wraps one ImageUrlInfo in a list under the "imageUrl" extra and starts the image activity
     * from the given context.
     */
    private static void openImageViewer(Context context, String url, String width, String height) {
        Intent intent = new Intent();
        ArrayList<ImageUrlInfo> images = new ArrayList<ImageUrlInfo>();
        ImageUrlInfo img = new ImageUrlInfo();
        img.setImageUrl(url);
        img.setWidth(width);
        img.setHeight(height);
        images.add(img);
        intent.putParcelableArrayListExtra("imageUrl", images);
        intent.setClass(context, CommodityImageActivity.class);
        context.startActivity(intent);
    }

    private static void openProductDetail(Context context, String productCode, String shopCode, String wapSrc, String productType) {
        Intent intent = new Intent(context, NewGoodsDetailActivity.class);
        intent.putExtra("productCode", productCode);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("wapSrc", wapSrc);
        // wapSrc is always put, even when null, but productType is added only when non-empty.
        if (!TextUtils.isEmpty(productType)) {
            intent.putExtra("productType", productType);
        }
        context.startActivity(intent);
    }
}

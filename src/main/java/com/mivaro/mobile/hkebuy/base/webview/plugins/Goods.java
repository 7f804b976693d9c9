/*
 * Routes web-page requests to native product-detail pages. Pages reach it in two ways: execute
 * dispatches named actions with a JSON argument list to the goToProductDetail methods, and
 * onOverrideUrlLoading intercepts navigations. An intercepted navigation is either a
 * colon-separated bridge URL passed to redirectGoodDetail or a URL that UrlUtil.parseProductIds
 * recognises. pluginInitialize must run first, because every path uses the activity it stores. The
 * isNeedClearTop flag, set through setClearTop, reaches only the bridge-URL path, where it is
 * copied into the route bundle.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Goods extends Plugin {
    protected static final String TAG = "SnappApp";
    Activity activity;
    private boolean isNeedClearTop;

    //网页重定向跳转商品详情
    private void redirectGoodDetail(final String args[]) {
        // args is the URL split on ':', so index 0 is the bridge name and the fields start at 1. A
        // field that a short array does not reach stays null.
        String productId = null;
        String shopCode = null;
        String activityId = null;
        String groupCode = null;
        String groupSource = null;
        String actionUrl = null;
        if (args.length > 1) {
            productId = args[1];
        }
        if (args.length > 2) {
            actionUrl = args[2];
        }
        if (args.length > 3) {
            activityId = args[3];
        }
        if (args.length > 4) {
            groupCode = args[4];
        }
        if (args.length > 5) {
            groupSource = args[5];
        }
        if (args.length > 6) {
            shopCode = args[6];
        }
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        // activityId selects the extras: "1" stores groupCode as xgrppu_id and sets isRush, "2"
        // stores it as actId, and anything else adds neither. For example,
        // callioswebviewcontroller:123:abc:2:G9:wap gives productId 123, actionUrl abc, actId G9
        // and wapViewType wap.
        if ("1".equals(activityId)) {
            bundle.putString("xgrppu_id", groupCode);
            bundle.putString("wapViewType", groupSource);
            bundle.putBoolean("isRush", true);
        } else if ("2".equals(activityId)) {
            bundle.putString("actId", groupCode);
            bundle.putString("wapViewType", groupSource);
        }
        bundle.putBoolean("isNeedClearTop", isNeedClearTop);
        SuningApplication.getInstance().getSaleService();
        // A non-empty shopCode appends '_' and then the code, unless the code matches the fixed
        // ten-zero code ignoring case. So abc with shop 12345 becomes abc_12345, and with the zero
        // code it becomes just abc_.
        if (!TextUtils.isEmpty(shopCode)) {
            actionUrl += "_";
            if (!"0000000000".equalsIgnoreCase(shopCode)) {
                actionUrl += shopCode;
            }
        }
        DefaultPageRouter defaultPageRouter = new DefaultPageRouter(activity);
        defaultPageRouter.route(6, 1013, actionUrl, bundle);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each action needs a non-null array. optString gives empty text for absent entries, so
        // short arrays still call through. Success is sent with empty text, and unmatched actions
        // get no callback.
        if ("goToProductDetail".equals(action) && args != null) {
            goToProductDetail(args.optString(0), args.optString(1), args.optString(2));
            callbackContext.success("");
        } else if ("goBackFreeNessPay".equals(action) && args != null) {
            goBackFreeNessPay(args.optString(0));
            callbackContext.success("");
        } else if ("goToProductDetailTreaty".equals(action) && args != null) {
            goToProductDetailTreaty(args.optString(0), args.optString(1), args.optString(2), args.optString(3), args.optString(4));
            callbackContext.success("");
        } else if ("goToProductDetailSrc".equals(action) && args != null) {
            goToProductDetailSrc(args.optString(0), args.optString(1), args.optString(2), args.optString(3));
            callbackContext.success("");
        } else if ("goToProductDetailTreatySrc".equals(action) && args != null) {
            goToProductDetailTreatySrc(args.optString(0), args.optString(1), args.optString(2), args.optString(3), args.optString(4),args.optString(5));
            callbackContext.success("");
        }
        return false;
    }

    public boolean getClearTop() {
        return isNeedClearTop;
    }

    /** * 免密支付跳回app */
    public void goBackFreeNessPay(String status) {
        // Only status "1" returns result code 100 with the status extra and finishes the activity;
        // any other value does nothing.
        if ("1".equals(status)) {
            Intent intent = new Intent();
            intent.putExtra("status", status);
            activity.setResult(100, intent);
            activity.finish();
        }
    }

    /** * 直接打开商品详情 */
    public void goToProductDetail(String productId, String tenantId, String url) {
        goToProductDetailSrc(productId, tenantId, url, "");
    }

    /** * 直接打开商品详情 */
    public void goToProductDetailSrc(String productId, String tenantId, String url, String src) {
        SuningApplication.getInstance().getSaleService();
        String shopCode = null;
        // An empty tenantId becomes a null shop code. A url equal to "6" uses the by-channel call,
        // which does not take src; any other value, empty included, uses the longer call that
        // carries src.
        if (!TextUtils.isEmpty(tenantId)){
            shopCode = tenantId;
        }
        ActivityNavigator navigator = new ActivityNavigator(activity);
        if ("6".equals(url)) {
            navigator.openGoodsDetailByChannel(shopCode, productId);
        } else {
            navigator.openGoodsDetailWithChannel(shopCode, productId, "", "", "", "", -1, src, "");
        }
    }

    /** * 契约机直接打开商品详情 */
    public void goToProductDetailTreaty(String productId, String url, String days, String monthly, String agreePeriod) {
        // Page argument 1 (url) becomes the shop code and page argument 2 (days) picks the
        // navigation call, as the method below shows.
        goToProductDetailTreatySrc(productId, url, days, monthly, agreePeriod, "");
    }

    /** * 契约机直接打开商品详情 */
    public void goToProductDetailTreatySrc(String productId, String url, String days, String monthly, String agreePeriod, String src) {
        SuningApplication.getInstance().getSaleService();
        String shopCode = null;
        if (!TextUtils.isEmpty(url)){
            shopCode = url;
        }
        ActivityNavigator navigator = new ActivityNavigator(activity);
        // When days equals "6", monthly and agreePeriod are dropped; otherwise they fill the
        // fourth and fifth slots.
        if ("6".equals(days)) {
            navigator.openGoodsDetailByChannel(shopCode, productId);
        } else {
            navigator.openGoodsDetailWithChannel(shopCode, productId, "", monthly, agreePeriod, "", -1, src, "");
        }
    }

    /** * 网页重定向跳转 */
    @Override
    public boolean onOverrideUrlLoading(String url) {
        // The bridge-name match ignores case. Returning true keeps the web view from loading the
        // URL itself.
        String[] args = url.split(":");
        String bridgeMethod = args[0];
        if (bridgeMethod.equalsIgnoreCase("callioswebviewcontroller")) {
            redirectGoodDetail(args);
            return true;
        }
        // parseProductIds gives a mode at element 0 and ids after it. Two elements give only
        // productId, three give tuanId then productId, and any other size returns false so the
        // page loads normally.
        ArrayList<String> arrayList = UrlUtil.parseProductIds(url);
        if (arrayList != null && arrayList.size() > 0) {
            ActivityNavigator navigator = new ActivityNavigator(activity, false);
            String productId = null;
            String tuanId = null;
            if (arrayList.size() == 2) {
                productId = arrayList.get(1);
            } else if (arrayList.size() == 3) {
                tuanId = arrayList.get(1);
                productId = arrayList.get(2);
            } else {
                return false;
            }
            // Mode "1" opens the plain detail page and "2" the by-channel one. Any other mode
            // opens nothing but still consumes the URL.
            if ("1".equals(arrayList.get(0))) {
                navigator.openGoodsDetail(tuanId, productId);
            } else if ("2".equals(arrayList.get(0))) {
                navigator.openGoodsDetailByChannel(tuanId, productId);
            }
            return true;
        }

        return false;
    }

    public void setClearTop(boolean isNeedClearTop) {
        this.isNeedClearTop = isNeedClearTop;
    }

    @Override
    protected void pluginInitialize() {
        this.activity = mWebviewInterface.getActivity();
    }
}

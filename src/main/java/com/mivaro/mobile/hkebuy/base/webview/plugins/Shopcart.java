/*
 * Handles cart and checkout actions for web pages: execute maps each action name to a navigation,
 * flag or storage step and answers success with an empty string, or error for unknown names.
 * Checkout actions open ConfirmOrderInfoActivity with the cart number in the "cart2_no" extra, the
 * refresh actions set a flag on WebViewActivity hosts, and a cipher string is kept in shared
 * preferences. mActivity is set in pluginInitialize and must exist before any action runs.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;

import org.json.JSONException;

public class Shopcart extends Plugin {

    protected static final String TAG = "SnappApp";
    /**
     * Host activity taken from the webview in pluginInitialize; every navigation here starts from
     * it.
     */
    Activity mActivity;

    /**
     * Each known action reports success with an empty string and returns true; an unknown action
     * reports error and returns false.
     */
    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        if ("redirectShopCart".equals(action)) {
            redirectShopCart(args.optString(0));
            callbackContext.success("");
            return true;
        } else if ("gotoCloudCart2V2".equals(action)) {// ABS订单生成
            gotoCloudCart2V2(args.optString(0), args.optInt(1), args.optInt(2));
            callbackContext.success("");
            return true;
        } else if ("enBackRefresh".equals(action)) {// 从订单提交页返回刷新购物车
            enBackRefresh();
            callbackContext.success("");
            return true;
        } else if ("gotoNativeReturn".equals(action)) {//从订单提交页物流配送返回
            gotoNativeReturn(mActivity, args.optString(0));
            callbackContext.success("");
            return true;
        } else if ("gotoCustomizedCloudCart2".equals(action)) {// 定制商品生成ABS订单
            gotoCustomizedCloudCart2(args.optString(0), args.optString(1));
            callbackContext.success("");
            return true;
        } else if ("setTempCartId".equals(action)) { // 保存补差临时购物车id
            setTempCartId(args.optString(0));
            callbackContext.success("");
            return true;
        } else if ("setRedPackCipher".equals(action)) {//添加访问密码
            SuningSP.getInstance().putPreferencesVal("cipher_order", args.optString(0));
            callbackContext.success("");
            return true;
        } else if ("getRedPackCipher".equals(action)) {//获取访问密码
            // Returns the value saved by setRedPackCipher under "cipher_order", or an empty string
            // if none was saved.
            callbackContext.success(SuningSP.getInstance().getPreferencesVal("cipher_order", ""));
            return true;
        } else {
            callbackContext.error("");
        }
        return false;
    }


    @Override
    protected void pluginInitialize() {
        // Must run before execute, since the navigation methods dereference mActivity.
        mActivity = mWebviewInterface.getActivity();
    }

    /**
     * 跳转ABS订单结算页（新）
     */
    public void gotoCloudCart2V2(String actPromotionIds, int perDisplayType, int scodeType) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ConfirmOrderInfoActivity.class);
        // Sends the cart number and scode page type to the order page.
        intent.putExtra("cart2_no", actPromotionIds);
        intent.putExtra("scode_page_type", scodeType);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转订单结算页
     * <p>
     * isOtherPay:是否转他人支付  1：转他人支付
     */
    public void gotoCustomizedCloudCart2(String actPromotionIds, String isOtherPay) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ConfirmOrderInfoActivity.class);
        intent.putExtra("cart2_no", actPromotionIds);
        // The extra is added only for exactly "1"; any other value, including empty, leaves it
        // absent.
        if ("1".equals(isOtherPay)) {//是否代付
            intent.putExtra("is_other_pay", isOtherPay);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 设置返回时刷新的标记
     */
    public void enBackRefresh() {
        // Only a WebViewActivity host has the flag; any other host makes this a no-op while
        // execute still reports success.
        if (mActivity instanceof WebViewActivity) {
            ((WebViewActivity) mActivity).setSmarketFlag(true);
        }
    }

    /**
     * 从订单结算页物流配送返回，不做处理
     */
    public void gotoNativeReturn(Context activity, String productCode) {
    }

    /**
     * 跳转到购物车
     */
    public void redirectShopCart(String isComeSMarket) {
        // The flag is set only for "channel", and the cart opens in every case.
        if ("channel".equals(isComeSMarket)) {
            if (mActivity instanceof WebViewActivity) {
                ((WebViewActivity) mActivity).setSmarketFlag(true);
            }
        }
        (new ActivityNavigator(mActivity)).openShopcart();
    }

    /**
     * 保存补差父订单
     */
    public void setTempCartId(String tempCartId) {
        // Looks up the service registered as "shop_cart" and casts it, so that name must map to a
        // CartService.
        CartService cartService = (CartService) SuningApplication.getInstance().getService("shop_cart");
        cartService.setTempCartId(tempCartId);

    }

}

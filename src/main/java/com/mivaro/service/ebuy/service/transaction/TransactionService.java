/*
 * Declares the transaction operations the host starts from an Activity: adding a product to the
 * cart, submitting a buy request given as a JSON string, listing delivery information, paying
 * orders and getting coupons. No method returns a value, so each result reaches the caller only
 * through the callback type passed with it.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;

import com.mivaro.mobile.service.SuningService;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;

import java.util.List;

/**
 * 交易服务：加入购物车、立即购买、查询收货信息、支付与领券。
 */
public interface TransactionService extends SuningService {

    interface AddCallback {
        void onAddResult(boolean success);
    }

    interface BuyCallback {
        /**
         * A successful buy yields a cart2No string; a failed one yields an ErrorInfo whose checks
         * classify the server's error code.
         */
        void onBuySuccess(String cart2No);

        void onBuyFail(ErrorInfo errorInfo);
    }

    interface QueryDeliveryListCallback {
        void success(List<DeliveryInfo> deliveries);

        void fail(String errorMessage);
    }

    interface PayCallback {
        /**
         * @return 是否已处理支付成功后的页面
         */
        boolean success();

        /**
         * cancel carries no message, unlike fail.
         */
        void cancel();

        void fail(String errorMessage);
    }

    /**
     * AddCallback reports only a boolean, with no error detail.
     */
    void add(Activity activity, String productCode, String shopCode, AddCallback callback);

    void buy(Activity activity, String buyJson, BuyCallback callback);

    void queryDeliveryList(Activity activity, QueryDeliveryListCallback callback);

    void toEppSDKPay(Activity activity, String orderIds, String payMethod, PayCallback callback);

    void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback callback);
}

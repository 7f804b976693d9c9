/*
 * Turns a localized order status label back into its short status code by comparing it with the
 * app's string resources, one branch per status.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.pay;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;

public class OrderStatusMapper {
    /**
     *Map order's statusDesc to statusCode
     */
    public static String mapStatusToCode(String statusDesc) {
        String statusCode;
         // Each branch reads its label from the current resources, so statusDesc must be in the
         // language the app is currently showing. For example, the wait-pay label gives "M".
         if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_wait_pay)).equals(statusDesc)) {
            statusCode = "M";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_wait_take_self)).equals(statusDesc)) {
            statusCode = "SDT";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_wait_recept)).equals(statusDesc)) {
            statusCode = "SDR";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_deal_finish)).equals(statusDesc)) {
            statusCode = "SC";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_return_finish)).equals(statusDesc)) {//退货
            statusCode = "r";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_cancel_finish)).equals(statusDesc)) {//取消
            statusCode = "x";
        } else if ((SuningApplication.getInstance().getResources().getString(R.string.order_new_string_order_exception)).equals(statusDesc)) {//异常
            statusCode = "e";
        } else //订单状态（M:待付款，SDT：待提货，SDR：待收货，SC: 交易完成，r：退货中，x：取消中，e：异常）
               {
            statusCode = "";
        }
        return statusCode;
    }
}

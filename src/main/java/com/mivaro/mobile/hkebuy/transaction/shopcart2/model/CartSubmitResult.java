/*
 * Parses the order submission response: header flags from cartHeadInfo, one OrderInfo per
 * orderItems entry, and error entries. orderItems and errorInfos are always non-null after
 * construction, so the helpers can loop without null checks. getOrderIds and getTotalPayAmount
 * combine the per-order ids and pay amounts, while the flag helpers compare header strings against
 * fixed values.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单生成请求的结果
 */
public class CartSubmitResult extends BaseJsonModel {

    public String success;
    public String payStatus;
    public String dfpTokenStatus;
    public List<OrderInfo> orderItems;
    public List<Cart2ErrorInfo> errorInfos;     // errorInfos

    public CartSubmitResult(JSONObject jsonObject) {
        JSONObject cartHeadInfo = getJsonObject(jsonObject, "cartHeadInfo");
        // When cartHeadInfo is absent, success, payStatus and dfpTokenStatus stay null, and every
        // flag helper then reports false.
        if (cartHeadInfo != null) {
            getString(cartHeadInfo, "customerNo");
            getString(cartHeadInfo, "cart2No");
            this.success = getString(cartHeadInfo, "isSuccess");
            this.payStatus = getString(cartHeadInfo, "payStatus");
            getString(cartHeadInfo, "storeSplitOrderFlag");
            this.dfpTokenStatus = getString(cartHeadInfo, "dfpTokenStatus");
        }

        //子订单列表
        this.orderItems = new ArrayList<>();
        // The local array shadows the field of the same name, so the loop adds to this.orderItems
        // explicitly.
        JSONArray orderItems = getJsonArray(jsonObject, "orderItems");
        if (orderItems != null) {
            for (int i = 0; i < orderItems.length(); ++i) {
                JSONObject itemJson = getJsonObjectAt(orderItems, i);
                if (itemJson != null) {
                    final OrderInfo orderInfo = new OrderInfo(itemJson);
                    this.orderItems.add(orderInfo);
                }
            }
        }
        //错误信息
        this.errorInfos = new ArrayList<>();
        // Entries that are not JSON objects are skipped.
        JSONArray errorInfos = getJsonArray(jsonObject, "errorInfos");
        if (errorInfos != null) {
            for (int i = 0; i < errorInfos.length(); ++i) {
                JSONObject itemJson = getJsonObjectAt(errorInfos, i);
                if (itemJson != null) {
                    final Cart2ErrorInfo errorInfo = new Cart2ErrorInfo(itemJson);
                    this.errorInfos.add(errorInfo);
                }
            }
        }
    }

    public boolean isSuccessful() {
        return "Y".equals(success);
    }

    public boolean isPaid() {
        // Counts as paid only when payStatus is exactly "01"; an empty or null status is unpaid.
        return "01".equals(payStatus);
    }

    public String getFirstErrorMessage() {
        Cart2ErrorInfo error = getFirstError();
        // Gives "" instead of null when there is no error.
        return error == null ? "" : error.errorMessage;
    }

    public Cart2ErrorInfo getFirstError() {
        if (errorInfos != null && !errorInfos.isEmpty()) {
            return errorInfos.get(0);
        }
        return null;
    }

    public String getFirstErrorTitle() {
        Cart2ErrorInfo error = getFirstError();
        return error == null ? "" : error.errorTitle;
    }

    /**
     * Joins order ids with commas in list order and no trailing comma, so ids "A" and "B" give
     * "A,B", and an empty list gives "".
     */
    public String getOrderIds() {
        StringBuffer sb = new StringBuffer();
        final int length = orderItems.size();
        for (int i = 0; i < length; i++) {
            sb.append(orderItems.get(i).orderId);
            if (i != length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Adds the pay amounts as BigDecimal so no binary rounding creeps in. With no orders the
     * result is BigDecimal.ZERO, which prints as "0".
     */
    public String getTotalPayAmount() {
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (OrderInfo orderItem : orderItems) {
            if (orderItem == null) {
                continue;
            }
            totalAmount = totalAmount.add(orderItem.getPayAmountDecimal());
        }
        return totalAmount.toString();
    }

    public boolean isDfpTokenRejected() {
        // Only an explicit "N" counts as rejected, so a missing status, read as an empty string,
        // does not.
        return "N".equals(dfpTokenStatus);
    }


}

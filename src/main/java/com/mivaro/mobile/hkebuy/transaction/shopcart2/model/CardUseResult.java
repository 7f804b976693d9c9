/*
 * Holds the outcome of applying a shopping card: a success flag, amount info, per-card usage
 * entries and errors, with helpers for success and the first error message.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.List;

/**
 * 购物卡使用结果
 */
public class CardUseResult extends BaseJsonModel {

    public String success;
    public Cart2BasicInfo basicInfo;
    public List<Cart2CardUseInfo> cardUseInfos;
    public List<Cart2ErrorInfo> errorInfos;         // errorInfos

    public String getFirstErrorMessage() {
        // An empty or null list yields "" rather than null.
        if (errorInfos != null && errorInfos.size() > 0) {
            return errorInfos.get(0).errorMessage;
        }
        return "";
    }

    public boolean isSuccess() {
        // Only an exact "Y" counts as success, so null or any other value is failure.
        return "Y".equals(success);
    }
}

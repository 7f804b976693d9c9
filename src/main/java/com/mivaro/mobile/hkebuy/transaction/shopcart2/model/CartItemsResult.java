/*
 * Parses the commodity price check response: a success flag from cartHeadInfo, one CommodityPrice
 * per cmmdtyInfos entry, and error entries. Helpers then answer whether any price changed, whether
 * any error is displayable, and which error or message should be shown. commodityList and
 * errorInfos stay null when their keys are absent, so every helper checks for null before looping.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品价格查询结果
 */
public class CartItemsResult extends BaseJsonModel {

    public String success;
    public List<CommodityPrice> commodityList;
    public List<Cart2ErrorInfo> errorInfos;

    public CartItemsResult(JSONObject jsonObject) {
        JSONObject cartHeadInfo = getJsonObject(jsonObject, "cartHeadInfo");
        if (cartHeadInfo != null) {
            // success stays null when cartHeadInfo is missing, which isSuccess treats as failure.
            this.success = getString(cartHeadInfo, "isSuccess");
        }

        JSONArray cmmdtyInfos = getJsonArray(jsonObject, "cmmdtyInfos");
        // Skipped object-less entries mean commodityList can be shorter than the JSON array.
        if (cmmdtyInfos != null) {
            this.commodityList = new ArrayList<>();
            for (int i = 0; i < cmmdtyInfos.length(); ++i) {
                JSONObject item = getJsonObjectAt(cmmdtyInfos, i);
                if (item != null) {
                    this.commodityList.add(new CommodityPrice(item));
                }
            }
        }
        JSONArray errorInfos = getJsonArray(jsonObject, "errorInfos");
        if (errorInfos != null) {
            this.errorInfos = new ArrayList<>();
            for (int i = 0; i < errorInfos.length(); ++i) {
                JSONObject item = getJsonObjectAt(errorInfos, i);
                if (item != null) {
                    this.errorInfos.add(new Cart2ErrorInfo(item));
                }
            }
        }
    }

    public boolean isSuccess() {
        return "Y".equals(success);
    }

    /**
     * Returns true at the first commodity whose current price string differs from its earlier one,
     * and false for a null or empty list.
     */
    public boolean hasPriceChange() {
        if (commodityList != null && !commodityList.isEmpty()) {
            for (CommodityPrice price : commodityList) {
                if (price.hasPriceChange()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as one error passes isDisplayable; a null or empty list gives false.
     */
    public boolean hasDisplayableError() {
        if (errorInfos != null && !errorInfos.isEmpty()) {
            for (Cart2ErrorInfo errorInfo : errorInfos) {
                if (errorInfo.isDisplayable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the first error passing isBlocking in list order, or null when none matches or there
     * are no errors.
     */
    public Cart2ErrorInfo getFlaggedError() {
        if (errorInfos != null && !errorInfos.isEmpty()) {
            for (Cart2ErrorInfo errorInfo : errorInfos) {
                if (errorInfo.isBlocking()) {
                    return errorInfo;
                }
            }
        }
        return null;
    }

    /**
     * Uses isDeliveryError(), a separate test from isBlocking(), so it may pick a different entry
     * than getFlaggedError(). Returns "" when nothing matches.
     */
    public String getFlaggedErrorMessage() {
        if (errorInfos != null && !errorInfos.isEmpty()) {
            for (Cart2ErrorInfo errorInfo : errorInfos) {
                if (errorInfo.isDeliveryError()) {
                    return errorInfo.errorMessage;
                }
            }
        }
        return "";
    }

    public Cart2ErrorInfo getFirstError() {
        // Returns null when there are no errors; the title and message getters below turn that
        // into an empty string.
        return errorInfos != null && !errorInfos.isEmpty() ? errorInfos.get(0) : null;
    }

    public String getFirstErrorTitle() {
        final Cart2ErrorInfo error = getFirstError();
        if (error != null) {
            return error.errorTitle;
        }
        return "";
    }

    public String getFirstErrorMessage() {
        final Cart2ErrorInfo error = getFirstError();
        if (error != null) {
            return error.errorMessage;
        }
        return "";
    }
}
